/*
 * Holds WLAN group and SSID paths nested under a site's setting path. The SSID detail path needs
 * both {wlanId} and {ssidId}, and the count path sits under cmd instead of setting.
 */
package com.jaltatia.omada.common.access;

public class WlanApiPaths {
    private WlanApiPaths() {}

    public static final String wlansPath = "/api/v2/app/sites/{siteKey}/setting/wlans";
    public static final String wlanPath = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}";
    public static final String countWlansPath = "/api/v2/app/sites/{siteKey}/cmd/countWlans";
    public static final String wlanSsidsPath = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids";
    public static final String wlanSsidPath = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}";
}
