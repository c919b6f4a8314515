/*
 * Composes the app API root paths from private segments. Public paths such as appSite are the
 * bases that the other app path classes extend. All values are compile-time constants, so
 * dependent classes pick up a change only when they are recompiled.
 */
package com.jaltatia.omada.common.access;

public abstract class AppBasePaths {
    private static final String apiRoot = "/api";

    private static final String anonSegment = "/anon";

    private static final String cloudSegment = "/cloud";

    private static final String usersSegment = "/users";

    private static final String settingSegment = "/setting";

    private static final String cmdSegment = "/cmd";

    private static final String filesSegment = "/files";

    /**
     * Chains apiRoot into /api/v2 and then /api/v2/app, the base for every path below.
     */
    private static final String apiV2Root = apiRoot + "/v2";

    private static final String appRoot = apiV2Root + "/app";

    private static final String appAnonRoot = appRoot + anonSegment;

    private static final String appFilesRoot = appRoot + filesSegment;

    private AppBasePaths() {
    }

    /**
     * Resolves to /api/v2/app/sites/{siteKey}, and site-scoped app classes append their segments
     * to it.
     */
    public static final String appSite = appRoot + "/sites/{siteKey}";

    public static final String appDiscovery = appRoot + "/discovery";
}
