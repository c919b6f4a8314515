/*
 * Lists cloud paths in the app API: reads under /cloud, and bind and unbind under /cmd/cloud.
 */
package com.jaltatia.omada.common.access;

public class AppCloudPaths {

    private AppCloudPaths() {
    }

    public static final String cloudUser = "/api/v2/app/cloud/user";

    public static final String cloudStatus = "/api/v2/app/cloud/status";

    /**
     * Commands take no site and sit under /api/v2/app/cmd.
     */
    public static final String bindCloudCommand = "/api/v2/app/cmd/cloud/bind";

    public static final String unbindCloudCommand = "/api/v2/app/cmd/cloud/unbind";
}
