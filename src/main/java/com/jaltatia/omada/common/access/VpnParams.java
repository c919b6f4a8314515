/*
 * Holds key names for a VPN id, a generic id, a server list and a type.
 */
package com.jaltatia.omada.common.access;

public class VpnParams {
    private VpnParams() {}

    public static final String vpnIdKey = "vpnId";
    public static final String idKey = "id";
    public static final String serversKey = "servers";
    public static final String typeKey = "type";
    public static final String typeAltKey = "type";
}
