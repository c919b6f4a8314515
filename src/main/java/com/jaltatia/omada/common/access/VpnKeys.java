package com.jaltatia.omada.common.access;

public class VpnKeys {

    // Request param keys
    public static final String vpnId = "vpnId";
}
