package com.jaltatia.omada.common.access;

/**
 * AP related APIs
 *
 */
public class EapPaths {

    // Get EAP list
    public static final String eapsLegacy = "/eaps";
    /**
     * eapsLegacy has no /api/v2 prefix and no {siteKey}.
     */
    public static final String eaps = "/api/v2/sites/{siteKey}/eaps";

    // Get EAP
    public static final String eapByMac = "/api/v2/sites/{siteKey}/eaps/{deviceMac}";

    // Get available channels
    public static final String channelInfo = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/channelInfo";

    // Get EAP setting
    public static final String eapSetting = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting";

    // Set EAP WLAN group and get EAP WLAN group
    public static final String wlanGroupSetting = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/wlangroup";

    // Set SSID override config and get SSID override config
    public static final String ssidOverride = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/ssidoverride";

    // Config eaps
    public static final String configEaps = "/api/v2/sites/{siteKey}/cmd/eaps/config";

    // Move eaps in batch
    public static final String moveEaps = "/api/v2/sites/{siteKey}/cmd/eaps/move";


    // Forget eaps
    public static final String forgetEaps = "/api/v2/sites/{siteKey}/cmd/eaps/forget";

    /**
     * Public base with no action suffix, unlike the private command bases in ClientPaths and
     * HotspotClientPaths.
     */
    public static final String eapCommandByMac = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}";

    // EAP mesh APIs
    public static final String meshStatic = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic";
    public static final String meshScan = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan";
    /**
     * validParent is read from the eaps tree, while scan and link sit under cmd.
     */
    public static final String meshValidParent = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent";
    public static final String meshLink = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link";

}
