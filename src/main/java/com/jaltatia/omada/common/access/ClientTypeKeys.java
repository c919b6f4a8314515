/*
 * Type names for client-related record lists; all six strings also appear as module names in
 * SiteModuleKeys, such as knownClient and neighborAp.
 */
package com.jaltatia.omada.common.access;

public abstract class ClientTypeKeys {

    public static final String client  = "client";
    public static final String knownClient  = "knownClient";
    public static final String neighborAp  = "neighborAp";
    public static final String alert  = "alert";
    public static final String event  = "event";
    public static final String authedClient  = "authedClient";
}
