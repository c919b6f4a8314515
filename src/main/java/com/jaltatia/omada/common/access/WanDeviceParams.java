package com.jaltatia.omada.common.access;

/**
 * Holds key names for a WAN id and a device MAC.
 */
public class WanDeviceParams {
    private WanDeviceParams() {}

    public static final String wanIdKey = "wanId";
    public static final String deviceMacKey = "deviceMac";
}
