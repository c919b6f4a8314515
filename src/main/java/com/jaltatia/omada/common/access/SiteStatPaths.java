/*
 * Lists site statistics paths. Per-device series take deviceMac, with a 5min, hourly or daily
 * suffix.
 */
package com.jaltatia.omada.common.access;

public class SiteStatPaths {
    private SiteStatPaths() {
    }

    public static final String stat = "/api/v2/sites/{siteKey}/stat";

    /**
     * Resolves to /api/v2/sites/{siteKey}/stat/{deviceMac}/5min; the hourly and daily forms differ
     * only in their last segment.
     */
    public static final String fiveMinStat = "/api/v2/sites/{siteKey}/stat/{deviceMac}/5min";

    public static final String hourlyStat = "/api/v2/sites/{siteKey}/stat/{deviceMac}/hourly";

    public static final String dailyStat = "/api/v2/sites/{siteKey}/stat/{deviceMac}/daily";

    public static final String switchStat = "/api/v2/sites/{siteKey}/stat/switches/{deviceMac}";

    public static final String wanSpeeds = "/api/v2/sites/{siteKey}/stat/wanSpeeds";
}
