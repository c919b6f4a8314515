/*
 * Holds hotspot endpoint paths under /api/v2/hotspot rather than /api/v2/app. The client paths are
 * site-scoped and address one client through {id}, and disconnect and extend are command paths
 * under cmd.
 */
package com.jaltatia.omada.common.access;

public class HotspotApiPaths {
    private HotspotApiPaths() {}

    public static final String hotspotClientsPath = "/api/v2/hotspot/sites/{siteKey}/clients";
    public static final String hotspotClientPath = "/api/v2/hotspot/sites/{siteKey}/clients/{id}";
    private static final String hotspotClientCmdPath = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}";
    public static final String disconnectClientPath = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/disconnect";
    public static final String extendClientPath = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/extend";
    /**
     * This path has no {siteKey}, while every other path in the class is scoped to one site.
     */
    public static final String extPortalAuthPath = "/api/v2/hotspot/extPortal/auth";
    public static final String authedClientListPath = "/api/v2/hotspot/sites/{siteKey}/authedClientList";
}
