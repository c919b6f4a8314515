/*
 * Keys for a per-client period entry: client MAC, entry id, period and active flag.
 */
package com.jaltatia.omada.common.access;

public abstract class ClientPeriodKeys {

    // Client mac
    public static final String clientMac = "clientMac";
    public static final String id = "id";
    public static final String period = "period";
    public static final String active = "active";
}
