/*
 * Lists site setting paths as full literals, each taking siteKey and, for settingByKey,
 * settingKey.
 */
package com.jaltatia.omada.common.access;

public class SiteSettingPaths {
    public static final String setting = "/api/v2/sites/{siteKey}/setting";
    public static final String settingByKey = "/api/v2/sites/{siteKey}/setting/{settingKey}";
    /**
     * The hotspot form puts /hotspot before /sites, so it is a separate path from setting and not
     * a child of it.
     */
    public static final String hotspotSetting = "/api/v2/hotspot/sites/{siteKey}/setting";
    public static final String channelInfo = "/api/v2/sites/{siteKey}/info/channelInfo";
}
