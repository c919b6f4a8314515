/*
 * Holds site setting paths. The item path adds a {settingKey} placeholder, and the channel info
 * path reuses SitePaths.SITE_PATH.
 */
package com.jaltatia.omada.common.access;

public class SiteSettingPaths {

    private SiteSettingPaths() {
    }

    public static final String SITE_SETTING_PATH = "/api/v2/sites/{siteKey}/setting";

    public static final String SITE_SETTING_ITEM_PATH = SITE_SETTING_PATH + "/{settingKey}";

    public static final String HOTSPOT_SETTING_PATH =
            "/api/v2/hotspot/sites/{siteKey}/setting";

    public static final String SITE_CHANNEL_INFO_PATH = SitePaths.SITE_PATH + "/info/channelInfo";

    /**
     * The literal disaster segment has the item template's shape, with settingKey equal to
     * disaster.
     */
    public static final String DISASTER_SETTING_PATH = SITE_SETTING_PATH + "/disaster";
}
