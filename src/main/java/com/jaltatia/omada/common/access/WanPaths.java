/*
 * Lists WAN paths: a site-wide network setting, gateway reads keyed by {deviceMac}, and speed test
 * commands under /cmd/gateways/{deviceMac}.
 */
package com.jaltatia.omada.common.access;

public class WanPaths {

    private WanPaths() {
    }

    public static final String WAN_NETWORKS_SETTING_PATH = "/api/v2/sites/{siteKey}/setting/wan/networks";

    public static final String GATEWAY_WAN_PORTS_PATH = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/ports";

    public static final String GATEWAY_WAN_NETWORKS_PATH = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/networks";

    public static final String SPEED_TEST_PATH = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTest";

    public static final String SPEED_TEST_PURE_PATH = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTestPure";

    /**
     * Result retrieval also sits under /cmd, next to the commands that start the tests.
     */
    public static final String SPEED_TEST_RESULT_PATH = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/getSpeedTestResult";
}
