/*
 * Defines the roots of the app API. Only APP_SITE_PATH and APP_DISCOVERY_PATH are public, and the
 * client, dashboard and device path holders build on APP_SITE_PATH.
 */
package com.jaltatia.omada.common.access;

public abstract class AppSitePaths {
    private AppSitePaths() {
    }

    private static final String APP_API_PREFIX = "/api";

    private static final String ANON_SEGMENT = "/anon";

    private static final String CLOUD_SEGMENT = "/cloud";

    private static final String USERS_SEGMENT = "/users";

    private static final String SETTING_SEGMENT = "/setting";

    private static final String CMD_SEGMENT = "/cmd";

    private static final String FILES_SEGMENT = "/files";

    private static final String API_V2_PREFIX = "/api/v2";

    private static final String APP_PREFIX = API_V2_PREFIX + "/app";

    private static final String APP_ANON_PREFIX = APP_PREFIX + ANON_SEGMENT;

    private static final String APP_FILES_PREFIX = APP_PREFIX + FILES_SEGMENT;

    /**
     * Resolves to /api/v2/app/sites/{siteKey}. Client, dashboard and device paths append to it, so
     * editing it moves all of them.
     */
    public static final String APP_SITE_PATH = APP_PREFIX + "/sites/{siteKey}";

    public static final String APP_DISCOVERY_PATH = APP_PREFIX + "/discovery";
}
