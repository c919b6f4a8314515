/*
 * Defines EAP paths for a site in the app API. Reads extend /eaps/{deviceMac}, and actions extend
 * /cmd/eaps/{deviceMac}. The move action takes no device MAC. Mesh reads and mesh actions are
 * split across those two bases.
 */
package com.jaltatia.omada.common.access;

public class AppEapPaths {

    private AppEapPaths() {
    }

    /**
     * The shared segment, reused by both the read base and the command base.
     */
    public static final String eapsRoot = "/eaps";

    public static final String eaps = AppBasePaths.appSite + eapsRoot;

    public static final String eapByMac = eaps + "/{deviceMac}";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/cmd/eaps, and the move action appends directly to
     * it.
     */
    public static final String eapCommand = AppBasePaths.appSite + "/cmd" + eapsRoot;

    public static final String eapCommandByMac = eapCommand + "/{deviceMac}";

    public static final String eapBriefInfo = eapByMac + "/briefInfo";

    public static final String eapUplinkInfo = eapByMac + "/uplinkInfo";

    public static final String eapDownlinkInfo = eapByMac + "/downlinkInfo";

    public static final String eapIpSetting = eapByMac + "/ipSetting";

    public static final String eapLbRssiSetting = eapByMac + "/lbRssiSetting";

    public static final String eapRadioInfo = eapByMac + "/radioInfo";

    /**
     * The segment text is sent exactly as written, giving
     * /api/v2/app/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic.
     */
    public static final String eapMeshStatistics = eapByMac + "/mesh/stastic";

    /**
     * Scan and link are actions, so they use the cmd base while validParent uses the read base.
     */
    public static final String eapMeshScanCommand = eapCommandByMac + "/mesh/scan";

    public static final String eapMeshValidParent = eapByMac + "/mesh/validParent";

    public static final String eapMeshLinkCommand = eapCommandByMac + "/mesh/link";

    public static final String moveEapCommand = eapCommand + "/move";
}
