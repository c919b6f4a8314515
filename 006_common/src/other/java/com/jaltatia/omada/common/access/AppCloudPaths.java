/*
 * Holds fixed URL path strings for the app's cloud account endpoints. The private constructor
 * blocks instances, so callers use the constants statically.
 */
package com.jaltatia.omada.common.access;

public class AppCloudPaths {
    private AppCloudPaths() {
    }

    public static final String APP_CLOUD_USER_PATH = "/api/v2/app/cloud/user";

    public static final String APP_CLOUD_STATUS_PATH = "/api/v2/app/cloud/status";

    /**
     * Bind and unbind are commands, so they put /cmd before /cloud, unlike the user and status
     * paths.
     */
    public static final String APP_CLOUD_BIND_PATH = "/api/v2/app/cmd/cloud/bind";

    public static final String APP_CLOUD_UNBIND_PATH = "/api/v2/app/cmd/cloud/unbind";
}
