/*
 * Defines WLAN and SSID paths for a site. Per-WLAN and per-SSID paths are layered on the wlans
 * list path. The SSID paths offer lookup by id, by index or by name list.
 */
package com.jaltatia.omada.common.access;

public class WlanPaths {
    public static final String wlans = "/api/v2/sites/{siteKey}/setting/wlans";

    public static final String ssids = "/api/v2/sites/{siteKey}/setting/ssids";

    public static final String macAuthSsids = "/api/v2/sites/{siteKey}/setting/macAuthSsids";

    /**
     * Resolves to /api/v2/sites/{siteKey}/setting/wlans/{wlanId}, and the SSID paths extend it.
     */
    public static final String wlanById = wlans + "/{wlanId}";

    public static final String countWlansCommand = "/api/v2/sites/{siteKey}/cmd/countWlans";

    public static final String wlanSsids = wlanById + "/ssids";

    public static final String wlanSsidById = wlanSsids + "/{ssidId}";

    /**
     * Adds a literal /index segment before the index, giving
     * /api/v2/sites/{siteKey}/setting/wlans/{wlanId}/ssids/index/{ssidIndex}.
     */
    public static final String wlanSsidByIndex = wlanSsids + "/index/{ssidIndex}";

    public static final String wlanSsidNames = wlanSsids + "/names";

    /**
     * Sits directly under the site, not under /setting.
     */
    public static final String wlanSsid = "/api/v2/sites/{siteKey}/wlanSsid";
}
