package com.jaltatia.omada.common.constant;

/**
 * Enum representing different connection states for devices.
 * Each state has a description and a corresponding code value.
 */
public enum ConnectionState {
    /**
     * Device is not currently connected to the network
     */
    DISCONNECTED("Disconnected", 0),

    /**
     * Device is actively connected to the network
     */
    CONNECTED("Connected", 1),

    /**
     * Device connection request is pending or in process
     */
    PENDING("Pending", 2),

    /**
     * Device has missed heartbeat signals, possibly indicating connection issues
     */
    HEARTBEAT_MISSED("Heartbeat Missed", 3),

    /**
     * Device is isolated from the network
     */
    ISOLATED("Isolated", 4);

    /**
     * The description is display text with spaces (for example "Heartbeat Missed"), not the
     * constant name.
     */
    private String description;
    /**
     * Codes 0..4 currently match declaration order. This enum offers no lookup from code back to a
     * constant.
     */
    private int code;

    ConnectionState(String description, int code) {
        this.description = description;
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }
}
