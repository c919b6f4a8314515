/*
 * Defines site-level URL paths in the app API. Each path extends the sites list, first with
 * {siteKey} and then with command or WLAN segments.
 */
package com.jaltatia.omada.common.access;

public abstract class AppSitePaths {

    private AppSitePaths() {
    }

    public static final String sites = "/api/v2/app/sites";
    
    public static final String siteByKey = sites + "/{siteKey}";
    
    /**
     * Here /cmd follows the site key, so switchCommand resolves to
     * /api/v2/app/sites/{siteKey}/cmd/switch.
     */
    public static final String siteCommand = siteByKey + "/cmd";

    public static final String switchCommand = siteCommand + "/switch";

    public static final String siteWlanSsid = siteByKey + "/wlanSsid";
}
