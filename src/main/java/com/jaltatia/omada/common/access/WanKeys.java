/*
 * Request keys for a WAN id and a device MAC.
 */
package com.jaltatia.omada.common.access;

public class WanKeys {

    // Request parameter keys
    public static final String wanId = "wanId";
    public static final String deviceMac = "deviceMac";
}
