/*
 * Lists per-site EAP API paths: settings and reads under /eaps/{deviceMac}, commands under
 * /cmd/eaps, and eapsRoot as a bare /eaps segment without the /api/v2 prefix.
 */
package com.jaltatia.omada.common.access;

public class EapEndpoints {

    public static final String eapsRoot = "/eaps";

    public static final String eaps = "/api/v2/sites/{siteKey}/eaps";

    public static final String eap = "/api/v2/sites/{siteKey}/eaps/{deviceMac}";

    public static final String eapChannelInfo = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/channelInfo";

    public static final String eapSetting = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting";

    /**
     * Sub-paths of eapSetting; each extends it by one segment.
     */
    public static final String eapWlanGroup = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/wlangroup";

    public static final String eapSsidOverride = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/setting/ssidoverride";

    public static final String eapsConfig = "/api/v2/sites/{siteKey}/cmd/eaps/config";

    public static final String moveEaps = "/api/v2/sites/{siteKey}/cmd/eaps/move";

    public static final String forgetEaps = "/api/v2/sites/{siteKey}/cmd/eaps/forget";

    public static final String eapCommand = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}";

    public static final String meshStatic = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic";

    /**
     * Mesh paths split between the two branches: scan and link go through /cmd/, while validParent
     * does not.
     */
    public static final String meshScan = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan";

    public static final String meshValidParent = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent";

    public static final String meshLink = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link";

    /**
     * rfScanCmd and rfScan share the tools/rfScan tail and differ only by the /cmd/ segment.
     */
    public static final String rfScanCmd = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/tools/rfScan";

    public static final String rfScan = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/tools/rfScan";

    private EapEndpoints() {
    }
}
