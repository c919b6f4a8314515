package com.jaltatia.omada.common.access;

/**
 * Defines if it is a request from hotspot or controller, or an anonymous operation.
 */
public enum ServiceType {
    /**
     * The codes 0, 1 and 2 follow declaration order, but getValue carries the code, not ordinal.
     */
    ANON(0),
    HOTSPOT(1),
    CONTROLLER(2),
    /**
     * A request from the phone app, whose users may hold app permissions only.
     */
    APP(3);

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    ServiceType(int value) {
        this.value = value;
    }
}
