/*
 * String keys for device requests and responses: device identity, login credentials, switch port
 * and LAG selectors, status, locate flag, timing and firmware version fields, grouped into request
 * and response sections.
 */
package com.jaltatia.omada.common.access;

public class DeviceParamKeys {

    // Request param keys
    public static final String deviceId  = "deviceId";
    public static final String deviceMac  = "deviceMac";
    /**
     * mac and deviceMac are distinct keys; DevicePaths uses {deviceMac} in command paths and {mac}
     * in its other per-device paths.
     */
    public static final String mac  = "mac";
    public static final String username  = "username";
    public static final String password  = "password";
    public static final String switchMac  = "switchMac";
    public static final String port  = "port";
    public static final String lagId  = "lagId";
    public static final String type  = "type";

    public static final String macs  = "macs";

    // Response data param keys
    public static final String status  = "status";
    public static final String statusCategory  = "statusCategory";
    /**
     * Plural deviceMacs in responses, separate from the request key macs.
     */
    public static final String deviceMacs  = "deviceMacs";
    public static final String ports  = "ports";
    public static final String locateEnable = "locateEnable";

    public static final String timeStamp = "timeStamp";
    public static final String restTime  = "restTime";

    public static final String curFwVer =  "curFwVer";
    public static final String lastFwVer =  "lastFwVer";
    public static final String fwReleaseLog =  "fwReleaseLog";

    public static final String deviceResult =  "deviceResult";

    private DeviceParamKeys() {
    }
}
