package com.jaltatia.omada.common.access;

/**
 * WLAN related APIs
 */
public class AppWlanPaths {

    // Get wlan list
    public static final String wlans = "/api/v2/app/sites/{siteKey}/setting/wlans";
    // Get wlan config
    public static final String wlanById = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}";
    // Count wlans
    public static final String countWlans = "/api/v2/app/sites/{siteKey}/cmd/countWlans";
    // Create ssid
    public static final String ssids = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids";
    // Get ssid config
    public static final String ssidById = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}";

    /**
     * These paths sit under /api/v2/app; {wlanId} and {ssidId} share their names with
     * WlanKeys.wlanId and WlanKeys.ssidId.
     */
    private AppWlanPaths() {
    }
}
