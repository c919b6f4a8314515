/*
 * Holds per-site LAN setting paths under /setting/lan, plus wanLanStatus one level up, directly
 * under /setting.
 */
package com.jaltatia.omada.common.access;

public class LanEndpoints {

    public static final String lanNetworks = "/api/v2/sites/{siteKey}/setting/lan/networks";

    public static final String lanNetwork = "/api/v2/sites/{siteKey}/setting/lan/networks/{networkId}";

    /**
     * The literal interface sits where lanNetwork puts {networkId}, so the two paths share a shape
     * and differ only in that segment.
     */
    public static final String lanNetworkInterface = "/api/v2/sites/{siteKey}/setting/lan/networks/interface";

    public static final String lanProfiles = "/api/v2/sites/{siteKey}/setting/lan/profiles";

    public static final String lanProfile = "/api/v2/sites/{siteKey}/setting/lan/profiles/{profileId}";

    public static final String wanLanStatus = "/api/v2/sites/{siteKey}/setting/wanlanstatus";

    public static final String lanSwitchSetting = "/api/v2/sites/{siteKey}/setting/lan/switchsetting";

    private LanEndpoints() {
    }
}
