/*
 * Keys for a network entry's id and status, and the network list.
 */
package com.jaltatia.omada.common.access;

public class NetworkListKeys {

    public static final String networkId = "networkId";
    public static final String status = "status";
    public static final String networkList = "networkList";
}
