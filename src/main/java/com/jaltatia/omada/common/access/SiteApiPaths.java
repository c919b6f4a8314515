package com.jaltatia.omada.common.access;

/**
 * Site paths chain from sitesPath, e.g. siteSwitchCmdPath is /api/v2/sites/{siteKey}/cmd/switch;
 * remote and hotspot site paths use their own prefixes.
 */
public class SiteApiPaths {

    /** The constant sitesPath. */
    public static final String sitesPath = "/api/v2/sites";

    /** The constant remoteSitePath. */
    public static final String remoteSitePath = "/api/v2/remoteSites/{siteKey}";

    /** The constant sitePath. */
    public static final String sitePath = sitesPath + "/{siteKey}";

    /** The constant siteCmdPath. */
    public static final String siteCmdPath = sitePath + "/cmd";

    /** The constant siteStatPath. */
    public static final String siteStatPath = sitePath + "/stat";

    /** The constant hotspotSitesPath. */
    public static final String hotspotSitesPath = "/api/v2/hotspot/sites";

    /** The constant hotspotSitePath. */
    public static final String hotspotSitePath = hotspotSitesPath + "/{siteKey}";

    /** The constant siteSwitchCmdPath. */
    public static final String siteSwitchCmdPath = sitePath + "/cmd/switch";

    /**
     * Built on sitePath, giving /api/v2/sites/{siteKey}/info/channelInfo.
     */
    public static final String channelInfoPath = sitePath + "/info/channelInfo";

    /** The constant hotspotSiteCmdPath. */
    public static final String hotspotSiteCmdPath = hotspotSitePath + "/cmd";

    /** The constant siteFilesPath. */
    public static final String siteFilesPath = "/api/v2/files/sites/{siteKey}";

}
