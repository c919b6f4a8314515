/*
 * Holds endpoint paths for EAP devices in a site. Read paths take the form
 * /api/v2/app/sites/{siteKey}/eaps/{deviceMac}/..., and command paths insert cmd before eaps. Mesh
 * scan and link are commands, while mesh statistics and valid parent are read paths.
 */
package com.jaltatia.omada.common.access;

public class EapsApiPaths {
    private EapsApiPaths() {}

    /**
     * This is a bare relative segment with no /api prefix and no placeholders, unlike every other
     * path in the class.
     */
    public static final String eapsPath = "/eaps";
    public static final String eapsListPath = "/api/v2/app/sites/{siteKey}/eaps";
    public static final String eapsDetailPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}";
    public static final String eapsCmdPath = "/api/v2/app/sites/{siteKey}/cmd/eaps";
    public static final String eapsCmdDetailPath = "/api/v2/app/sites/{siteKey}/cmd/eaps/{deviceMac}";
    public static final String eapsBriefInfoPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/briefInfo";
    public static final String eapsUplinkInfoPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/uplinkInfo";
    public static final String eapsDownlinkInfoPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/downlinkInfo";
    public static final String eapsIpSettingPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/ipSetting";
    public static final String eapsLbRssiSettingPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/lbRssiSetting";
    public static final String eapsRadioInfoPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/radioInfo";
    public static final String eapsMeshStatPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic";
    /**
     * A command path, with cmd before eaps, even though it sits among the mesh read paths.
     */
    public static final String eapsMeshScanPath = "/api/v2/app/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan";
    public static final String eapsMeshValidParentPath = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent";
    public static final String eapsMeshLinkPath = "/api/v2/app/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link";
    /**
     * Move takes no {deviceMac}, unlike the other command paths here, so it addresses the site as
     * a whole.
     */
    public static final String eapsMovePath = "/api/v2/app/sites/{siteKey}/cmd/eaps/move";
}
