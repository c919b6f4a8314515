/*
 * Holds the key names shared by device requests and responses. They cover device identity by id or
 * MAC, credentials, switch ports and LAGs, type and status, radio and channel width, locate,
 * timing and firmware version fields, and network and static routing ids. The class has only
 * static constants.
 */
package com.jaltatia.omada.common.access;

public class DeviceParams {
    private DeviceParams() {}

    public static final String deviceIdKey = "deviceId";
    public static final String deviceMacKey = "deviceMac";
    /**
     * macKey, deviceMacKey and switchMacKey are three distinct strings and cannot stand in for
     * each other; use the one the receiving code reads.
     */
    public static final String macKey = "mac";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
    public static final String switchMacKey = "switchMac";
    public static final String portKey = "port";
    public static final String lagIdKey = "lagId";
    public static final String typeKey = "type";
    /**
     * The plural keys macs, deviceMacs and ports differ from their singular forms only by a
     * trailing s, so a single letter selects one value or a collection.
     */
    public static final String macsKey = "macs";
    public static final String statusKey = "status";
    public static final String statusCategoryKey = "statusCategory";
    public static final String deviceMacsKey = "deviceMacs";
    public static final String portsKey = "ports";
    public static final String radioIdKey = "radioId";
    public static final String chanWidthKey = "chanWidth";
    public static final String locateEnableKey = "locateEnable";
    public static final String timeStampKey = "timeStamp";
    public static final String restTimeKey = "restTime";
    public static final String curFwVerKey = "curFwVer";
    public static final String lastFwVerKey = "lastFwVer";
    public static final String fwReleaseLogKey = "fwReleaseLog";
    public static final String deviceResultKey = "deviceResult";
    public static final String networkIdKey = "networkId";
    public static final String staticRoutingIdKey = "staticRoutingId";
}
