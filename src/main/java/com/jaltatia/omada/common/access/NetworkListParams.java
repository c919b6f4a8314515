/*
 * Holds key names for a network id, its status and a network list.
 */
package com.jaltatia.omada.common.access;

public class NetworkListParams {
    private NetworkListParams() {}

    public static final String networkIdKey = "networkId";
    public static final String statusKey = "status";
    public static final String networkListKey = "networkList";
}
