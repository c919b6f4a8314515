/*
 * Edit operation kinds, each with an int code from 1 to 5 and a lowercase label. fromLabel and
 * fromValue map either form back to the constant. UPGRADE is a static alias for the same UPDATE
 * instance, so it cannot serve as a switch case label.
 */
package com.jaltatia.omada.common.constant;

public enum OperationType {
    ADD(1, "add"),//增加
    DELETE(2, "delete"),//删除
    EDIT(3, "edit"),//编辑
    UPDATE(4, "update"),
    MODIFY(5, "modify");

    /**
     * A firmware download flag pushed for a listed device is an update of that device.
     */
    public static final OperationType UPGRADE = UPDATE;

    private int value;

    private String label;

    OperationType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Compares each label with case-sensitive equals, so "Add" or null finds nothing and returns
     * null.
     */
    public static OperationType fromLabel(String label) {
        for (OperationType operationType : OperationType.values()) {
            if (operationType.label.equals(label)) {
                return operationType;
            }
        }
        return null;
    }

    /**
     * Codes begin at 1, so 0 or any value over 5 returns null.
     */
    public static OperationType fromValue(int value) {
        for (OperationType operationType : OperationType.values()) {
            if (operationType.value == value) {
                return operationType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
