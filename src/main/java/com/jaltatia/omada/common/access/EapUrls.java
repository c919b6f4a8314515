/*
 * Holds the access point paths of a site. It splits them between /eaps paths that address one
 * device's data and /cmd/eaps paths for actions, including mesh and RF scan tools keyed by
 * {deviceMac}.
 */
package com.jaltatia.omada.common.access;

public class EapUrls {
    private EapUrls() {
    }
    /**
     * Unlike every other constant here, this is a bare segment with neither the /api/v2 prefix nor
     * a site, so it cannot be sent as a path by itself.
     */
    public static final String eapsRoot = "/eaps";
    public static final String eaps = "/api/v2/sites/{siteKey}/eaps";
    public static final String eapDevice = "/api/v2/sites/{siteKey}/eaps/{deviceMac}";
    public static final String eapChannelInfo = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/channelInfo";
    public static final String eapSetting = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting";
    public static final String eapWlanGroupSetting = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/wlangroup";
    public static final String eapSsidOverride = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/ssidoverride";
    public static final String eapConfig = "/api/v2/sites/{siteKey}/cmd/eaps/config";
    public static final String moveEaps = "/api/v2/sites/{siteKey}/cmd/eaps/move";
    public static final String forgetEaps = "/api/v2/sites/{siteKey}/cmd/eaps/forget";
    public static final String eapCommand = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}";

    public static final String meshStatistics = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic";
    public static final String meshScan = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan";
    public static final String meshValidParent = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent";
    public static final String meshLink = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link";
    /**
     * The scan command and result paths differ only by the /cmd segment; with siteKey s1 and
     * deviceMac m, the command is /api/v2/sites/s1/cmd/eaps/m/tools/rfScan.
     */
    public static final String rfScanCommand = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/tools/rfScan";
    public static final String rfScanResult = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/tools/rfScan";
}
