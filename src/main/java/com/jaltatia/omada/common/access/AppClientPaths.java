/*
 * Derives the app client paths from AppSitePaths.APP_SITE_PATH, so each one carries its {siteKey}
 * placeholder. Read paths sit under /clients and action paths under /cmd/clients.
 */
package com.jaltatia.omada.common.access;

public abstract class AppClientPaths {
    private AppClientPaths() {
    }

    public static final String APP_CLIENTS_PATH =
            AppSitePaths.APP_SITE_PATH + "/clients";

    public static final String APP_CLIENT_PATH =
            APP_CLIENTS_PATH + "/{clientMac}";

    /**
     * The action paths below share this base. For example, APP_CLIENT_BLOCK_PATH becomes
     * /api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/block.
     */
    public static final String APP_CLIENT_CMD_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd/clients/{clientMac}";

    public static final String APP_CLIENT_BLOCK_PATH = APP_CLIENT_CMD_PATH + "/block";

    public static final String APP_CLIENT_UNBLOCK_PATH = APP_CLIENT_CMD_PATH + "/unblock";

    public static final String APP_CLIENT_RECONNECT_PATH = APP_CLIENT_CMD_PATH + "/reconnect";

    public static final String APP_CLIENT_AUTH_PATH = APP_CLIENT_CMD_PATH + "/auth";

    public static final String APP_CLIENT_UNAUTH_PATH = APP_CLIENT_CMD_PATH + "/unauth";

    /**
     * Client history has its own /clientHistory segment and does not derive from APP_CLIENTS_PATH.
     */
    public static final String APP_CLIENT_HISTORY_PATH = AppSitePaths.APP_SITE_PATH + "/clientHistory/{clientMac}";
}
