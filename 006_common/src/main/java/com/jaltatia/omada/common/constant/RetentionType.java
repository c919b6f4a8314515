package com.jaltatia.omada.common.constant;

/**
 * How many auto backup files are kept.
 */
public enum RetentionType {
    FIVE(5),
    TEN(10),
    TWENTY(20),
    THIRTY(30);

    public static final RetentionType DEFAULT = FIVE;

    private final int value;

    RetentionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this value; null and unknown values give null.
     */
    public static RetentionType fromValue(Integer value) {
        if (value == null) {
            return null;
        }
        for (RetentionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
