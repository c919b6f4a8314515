/*
 * Aliases of ClientType constants. WIRED maps to ClientType.WIRED_USER, while the wireless names
 * match ClientType's own.
 */
package com.jaltatia.omada.common.constant;

/**
 * How a client is connected, as ClientType values.
 */
public class ConnectType {

    public static final ClientType WIRELESS_GUEST = ClientType.WIRELESS_GUEST;

    public static final ClientType WIRELESS_USER = ClientType.WIRELESS_USER;

    public static final ClientType WIRED = ClientType.WIRED_USER;

    private ConnectType() {
    }
}
