/*
 * Holds the LAN paths of a site, all under /setting; networks and profiles each have a list path
 * and a by-id path.
 */
package com.jaltatia.omada.common.access;

public class LanUrls {
    private LanUrls() {
    }
    public static final String lanNetworks = "/api/v2/sites/{siteKey}/setting/lan/networks";
    public static final String lanNetworkById = "/api/v2/sites/{siteKey}/setting/lan/networks/{networkId}";
    /**
     * A fixed interface segment after networks, so it has the shape of lanNetworkById and equals
     * it when networkId is interface.
     */
    public static final String lanNetworkInterface = "/api/v2/sites/{siteKey}/setting/lan/networks/interface";
    public static final String lanProfiles = "/api/v2/sites/{siteKey}/setting/lan/profiles";
    public static final String lanProfileById = "/api/v2/sites/{siteKey}/setting/lan/profiles/{profileId}";
    public static final String wanLanStatus = "/api/v2/sites/{siteKey}/setting/wanlanstatus";
    public static final String lanSwitchSetting = "/api/v2/sites/{siteKey}/setting/lan/switchsetting";
}
