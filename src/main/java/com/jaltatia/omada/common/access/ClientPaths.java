package com.jaltatia.omada.common.access;

/**
 * Client related APIs
 */
public class ClientPaths {

    // Get client list
    public static final String clients = "/api/v2/sites/{siteKey}/clients";
    // Get client
    public static final String clientByMac = "/api/v2/sites/{siteKey}/clients/{clientMac}";

    // Get client history list
    public static final String clientHistory = "/api/v2/sites/{siteKey}/clientHistory";
    // Get client history info
    public static final String clientHistoryByMac = "/api/v2/sites/{siteKey}/clientHistory/{clientMac}";
    // Config clients
    public static final String clientsConfig = "/api/v2/sites/{siteKey}/cmd/clients/config";

    /**
     * Private base for the block, unblock, auth, unauth and reconnect commands; changing it moves
     * all five.
     */
    private static final String clientCommandByMac = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}";

    // Block client
    public static final String blockClient = clientCommandByMac + "/block";
    // Unblock client
    public static final String unblockClient = clientCommandByMac + "/unblock";
    // Authenticate client
    public static final String authClient = clientCommandByMac + "/auth";
    // Un-authenticate client
    public static final String unauthClient = clientCommandByMac + "/unauth";

    // Reconnect client
    public static final String reconnectClient = clientCommandByMac + "/reconnect";

}
