/*
 * Holds site path constants. sitesPath names the whole collection, and each other path adds a
 * {siteKey} segment, with cmd marking command paths under one site.
 */
package com.jaltatia.omada.common.access;

public abstract class SiteApiPaths {
    private SiteApiPaths() {}

    public static final String sitesPath = "/api/v2/app/sites";
    public static final String sitePath = "/api/v2/app/sites/{siteKey}";
    public static final String siteCmdPath = "/api/v2/app/sites/{siteKey}/cmd";
    public static final String switchCmdPath = "/api/v2/app/sites/{siteKey}/cmd/switch";
    public static final String wlanSsidPath = "/api/v2/app/sites/{siteKey}/wlanSsid";
}
