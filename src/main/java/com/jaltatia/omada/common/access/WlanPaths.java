/*
 * Builds wireless network and SSID paths. The per-WLAN SSID paths chain from WLAN_PATH, so any
 * change there reaches all of them.
 */
package com.jaltatia.omada.common.access;

public class WlanPaths {
    private WlanPaths() {
    }

    public static final String WLANS_PATH =
            "/api/v2/sites/{siteKey}/setting" + "/wlans";

    public static final String SSIDS_PATH =
            "/api/v2/sites/{siteKey}/setting/ssids";

    public static final String MAC_AUTH_SSIDS_PATH =
            "/api/v2/sites/{siteKey}/setting/macAuthSsids";

    public static final String WLAN_PATH = WLANS_PATH + "/{wlanId}";

    public static final String COUNT_WLANS_PATH =
            "/api/v2/sites/{siteKey}/cmd/countWlans";

    public static final String WLAN_SSIDS_PATH = WLAN_PATH + "/ssids";

    public static final String WLAN_SSID_PATH = WLAN_PATH + "/ssids/{ssidId}";

    /**
     * The extra /index segment keeps this path apart from WLAN_SSID_PATH's single {ssidId}
     * segment.
     */
    public static final String WLAN_SSID_BY_INDEX_PATH = WLAN_PATH + "/ssids/index/{ssidIndex}";

    /**
     * The names segment has WLAN_SSID_PATH's shape with ssidId equal to names.
     */
    public static final String WLAN_SSID_NAMES_PATH = WLAN_PATH + "/ssids/names";

    public static final String SITE_WLAN_SSID_PATH = "/api/v2/sites/{siteKey}/wlanSsid";
}
