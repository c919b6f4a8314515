/*
 * Lists WAN paths for a site: network settings, plus per-gateway ports, networks and speed-test
 * commands.
 */
package com.jaltatia.omada.common.access;

public class WanPaths {
    public static final String wanNetworks = "/api/v2/sites/{siteKey}/setting/wan/networks";

    /**
     * Per-gateway paths take both siteKey and deviceMac.
     */
    public static final String gatewayWanPorts = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/ports";

    public static final String gatewayWanNetworks = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/networks";

    /**
     * The three speed-test commands share the same cmd/gateways/{deviceMac} base and differ only
     * in their last segment.
     */
    public static final String speedTestCommand = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTest";

    public static final String speedTestPureCommand = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTestPure";

    public static final String speedTestResultCommand = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/getSpeedTestResult";
}
