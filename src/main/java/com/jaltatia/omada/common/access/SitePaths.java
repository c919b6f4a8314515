/*
 * Defines site paths for the controller, hotspot and file prefixes. The command, stat, switch and
 * favorite paths derive from SITE_PATH, so changing SITE_PATH moves them.
 */
package com.jaltatia.omada.common.access;

public class SitePaths {

    private SitePaths() {
    }

    public static final String SITES_PATH = "/api/v2/sites";

    /**
     * Uses remoteSites in place of sites but keeps the {siteKey} placeholder.
     */
    public static final String REMOTE_SITE_PATH = "/api/v2/remoteSites/{siteKey}";

    public static final String SITE_PATH = "/api/v2/sites/{siteKey}";

    public static final String SITE_CMD_PATH = SITE_PATH + "/cmd";

    public static final String SITE_STAT_PATH = SITE_PATH + "/stat";

    public static final String HOTSPOT_SITES_PATH = "/api/v2/hotspot/sites";

    public static final String HOTSPOT_SITE_PATH = "/api/v2/hotspot/sites/{siteKey}";

    public static final String SITE_CMD_SWITCH_PATH = SITE_PATH + "/cmd/switch";

    /**
     * Same string as SiteSettingPaths.SITE_CHANNEL_INFO_PATH, which builds it from SITE_PATH. The
     * two stay equal only if they change together.
     */
    public static final String CHANNEL_INFO_PATH =
            "/api/v2/sites/{siteKey}/info/channelInfo";

    public static final String HOTSPOT_SITE_CMD_PATH =
            "/api/v2/hotspot/sites/{siteKey}/cmd";

    public static final String SITE_FILES_PATH = "/api/v2/files/sites/{siteKey}";

    public static final String HOTSPOT_SITE_FILES_PATH =
            "/api/v2/files/hotspot/sites/{siteKey}";

    public static final String SITE_FAVORITE_PATH = SITE_PATH + "/cmd/favorite";

    /**
     * Chains from the favorite path, giving /api/v2/sites/{siteKey}/cmd/favorite/cancel.
     */
    public static final String SITE_FAVORITE_CANCEL_PATH = SITE_FAVORITE_PATH + "/cancel";
}
