/*
 * Lists site VPN paths: settings under /setting/vpns and VPN files under the /api/v2/files tree.
 */
package com.jaltatia.omada.common.access;

public class VpnPaths {

    public static final String vpns = "/api/v2/sites/{siteKey}/setting/vpns";

    public static final String vpnById = "/api/v2/sites/{siteKey}/setting/vpns/{vpnId}";

    /**
     * The files tree puts /files before /sites, so these paths do not share a prefix with vpns.
     */
    public static final String vpnCertificateFiles = "/api/v2/files/sites/{siteKey}/vpn/certificate";

    public static final String vpnConfigurationFiles = "/api/v2/files/sites/{siteKey}/vpn/configuration";

    public static final String vpnFileById = "/api/v2/files/sites/{siteKey}/vpn/{vpnId}";
}
