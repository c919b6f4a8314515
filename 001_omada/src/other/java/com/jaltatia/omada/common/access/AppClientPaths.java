/*
 * Defines per-client URL paths under the app site root. The abstract modifier and private
 * constructor together keep the class from being instantiated. Reads use /clients, and actions use
 * a /cmd/clients/{clientMac} base with an action segment appended.
 */
package com.jaltatia.omada.common.access;

public abstract class AppClientPaths {

    private AppClientPaths() {
    }

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/clients, so callers must supply both siteKey and,
     * for the by-MAC form, clientMac.
     */
    public static final String clients = AppBasePaths.appSite + "/clients";

    public static final String clientByMac = clients + "/{clientMac}";

    /**
     * Commands sit under a /cmd segment, not under /clients, so /block gives
     * /api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/block.
     */
    public static final String clientCommand = AppBasePaths.appSite 
        + "/cmd/clients/{clientMac}";

    public static final String blockClientCommand = clientCommand + "/block";

    public static final String unblockClientCommand = clientCommand + "/unblock";

    public static final String reconnectClientCommand = clientCommand + "/reconnect";

    public static final String authClientCommand = clientCommand + "/auth";

    public static final String unauthClientCommand = clientCommand + "/unauth";

    public static final String clientHistory = AppBasePaths.appSite + "/clientHistory/{clientMac}";
}
