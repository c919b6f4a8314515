package com.jaltatia.omada.common.constant;

/**
 * describe the port type This enum include three kinds of port types
 */
public enum PortType {

    COPPER(1),

    COMBO(2),

    SFP(3);

    /**
     * Codes start at 1 and so differ from ordinal().
     */
    public final int value;

    private PortType(int value) {
        this.value = value;
    }
}
