/*
 * Holds VPN paths in three groups: settings under /setting/vpns, files under
 * /api/v2/files/sites/{siteKey}/vpn, and statistics under /setting/vpn.
 */
package com.jaltatia.omada.common.access;

public class VpnPaths {

    private VpnPaths() {
    }

    public static final String VPNS_PATH = "/api/v2/sites/{siteKey}/setting/vpns";

    public static final String VPN_PATH = VPNS_PATH + "/{vpnId}";

    public static final String VPN_CERTIFICATE_FILE_PATH = "/api/v2/files/sites/{siteKey}/vpn/certificate";

    public static final String VPN_CONFIGURATION_FILE_PATH = "/api/v2/files/sites/{siteKey}/vpn/configuration";

    public static final String VPN_FILE_PATH = "/api/v2/files/sites/{siteKey}/vpn/{vpnId}";

    /**
     * The literal users segment has VPN_PATH's shape with vpnId equal to users. The same holds for
     * userServers and pptpAndL2tp.
     */
    public static final String VPN_USERS_PATH = "/api/v2/sites/{siteKey}/setting/vpns/users";

    public static final String VPN_USER_PATH = VPN_USERS_PATH + "/{id}";

    public static final String VPN_USER_SERVERS_PATH = "/api/v2/sites/{siteKey}/setting/vpns/userServers";

    /**
     * The stats paths use the singular vpn, not vpns.
     */
    public static final String IPSEC_STATS_PATH = "/api/v2/sites/{siteKey}/setting/vpn/stats/ipsec";

    public static final String TUNNEL_STATS_PATH = "/api/v2/sites/{siteKey}/setting/vpn/stats/tunnel";

    /**
     * The terminate command uses /cmd/vpn/stats instead of the /setting prefix.
     */
    public static final String TUNNEL_TERMINATE_PATH = "/api/v2/sites/{siteKey}/cmd/vpn/stats/tunnel/terminate";

    public static final String PPTP_AND_L2TP_PATH = "/api/v2/sites/{siteKey}/setting/vpns/pptpAndL2tp";
}
