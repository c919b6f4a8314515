/*
 * Holds key names for client status queries: client MAC, id, period and an active flag. The class
 * cannot be instantiated.
 */
package com.jaltatia.omada.common.access;

public abstract class ClientStatusParams {
    private ClientStatusParams() {}

    public static final String clientMacKey = "clientMac";
    public static final String idKey = "id";
    public static final String periodKey = "period";
    public static final String activeKey = "active";
}
