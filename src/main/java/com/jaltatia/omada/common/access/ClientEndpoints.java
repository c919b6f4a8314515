/*
 * Lists the per-site client API paths as constants: reads sit under /api/v2/sites/{siteKey}, while
 * actions on one client go through the /cmd/clients/{clientMac} branch with a verb as the last
 * segment.
 */
package com.jaltatia.omada.common.access;

public class ClientEndpoints {

    public static final String clients = "/api/v2/sites/{siteKey}/clients";

    /**
     * Takes the MAC in the {clientMac} placeholder, the same name every per-client path here uses.
     */
    public static final String clientDetail = "/api/v2/sites/{siteKey}/clients/{clientMac}";

    public static final String clientHistory = "/api/v2/sites/{siteKey}/clientHistory";

    public static final String clientHistoryDetail = "/api/v2/sites/{siteKey}/clientHistory/{clientMac}";

    public static final String clientsConfig = "/api/v2/sites/{siteKey}/cmd/clients/config";

    private static final String clientCommand = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}";

    /**
     * For siteKey s1 and clientMac aa-bb, the path becomes
     * /api/v2/sites/s1/cmd/clients/aa-bb/block.
     */
    public static final String blockClient = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/block";

    public static final String unblockClient = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unblock";

    public static final String authClient = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/auth";

    public static final String unauthClient = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unauth";

    public static final String reconnectClient = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/reconnect";

    public static final String clientList = "/api/v2/sites/{siteKey}/clientList";

    public static final String pastConnection = "/api/v2/sites/{siteKey}/insight/pastConnection";

    private ClientEndpoints() {
    }
}
