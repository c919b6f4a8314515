/*
 * URL templates for hotspot client management under /api/v2/hotspot, where clients are addressed
 * by {id} rather than MAC.
 */
package com.jaltatia.omada.common.access;

public class HotspotClientPaths {

    public static final String clients = "/api/v2/hotspot/sites/{siteKey}/clients";
    public static final String clientById = "/api/v2/hotspot/sites/{siteKey}/clients/{id}";
    /**
     * Private prefix for per-client commands; disconnect and extend each append one action segment
     * to it.
     */
    private static final String clientCommandById = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}";

    public static final String disconnectClient = clientCommandById + "/disconnect";
    public static final String extendClient = clientCommandById + "/extend";

    //ext-portal
    public static final String extPortalAuth = "/api/v2/hotspot/extPortal/auth";

}
