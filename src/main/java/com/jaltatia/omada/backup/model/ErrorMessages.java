/*
 * Holds fixed message strings for restore outcomes: an incompatible file key, an empty unit, an
 * unreadable controller ID, failed network or WLAN group restores and an exceeded device limit.
 */
package com.jaltatia.omada.backup.model;

public final class ErrorMessages {
    public static final String FILE_KEY_INCOMPATIBLE = "File key is not compatible, skip this one";
    public static final String EMPTY_RESTORE_UNIT = "An empty restore unit.";
    public static final String CONTROLLER_ID_UNREADABLE = "can not read controllerID from backup file";
    public static final String HARDWARE_NETWORK_RESTORE_FAILED = "can not restore hareware controller network setting";
    public static final String WLAN_GROUPS_RESTORE_FAILED = "can not restore WLAN groups setting";
    public static final String V310_UNITS_EMPTY = "restore v310 units is empty.";
    public static final String DEVICE_LIMIT_EXCEEDED = "restore devices over limit.";

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its constants.
     */
    private ErrorMessages() {}
}
