/*
 * Orders inform handlers: a smaller value sorts first, so HIGH (0) runs before MID (5) and LOW
 * (10).
 */
package com.jaltatia.omada.device.monitor.device.inform.handler;

public enum HandlerPriority {
    HIGH(0),
    MID(5),
    LOW(10);

    private int value;

    private HandlerPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
