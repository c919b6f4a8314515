/*
 * Gathers per-site insight paths; reads sit under /insight, while scan, export and counter
 * clearing go through /cmd.
 */
package com.jaltatia.omada.common.access;

public class InsightEndpoints {

    private static final String insightRoot = "/api/v2/sites/{siteKey}/insight";

    public static final String neighbors = "/api/v2/sites/{siteKey}/insight/neighbors";

    private static final String switchPortRoot = "/api/v2/sites/{siteKey}/insight/switch/port";

    public static final String neighbor = "/api/v2/sites/{siteKey}/insight/neighbors/{id}";

    public static final String insightClients = "/api/v2/sites/{siteKey}/insight/clients";

    /**
     * The {type} placeholder is the last segment, so a caller picks the port-forwarding type by
     * filling it in.
     */
    public static final String portForwarding = "/api/v2/sites/{siteKey}/insight/portForwarding/{type}";

    public static final String scanNeighbors = "/api/v2/sites/{siteKey}/cmd/neighbors/scan";

    /**
     * Built from switchPortRoot; joining two constants with + yields a compile-time constant, so
     * this is still inlined like the literals.
     */
    public static final String switchPortOverview = switchPortRoot + "/overview";

    public static final String switchPortPoe = switchPortRoot + "/poe";

    public static final String switchPortCounters = switchPortRoot + "/counters";

    /**
     * Not derived from switchPortRoot, because /cmd/ comes before insight here.
     */
    public static final String clearSwitchPortCounters = "/api/v2/sites/{siteKey}/cmd/insight/switch/port/clearCounters";

    public static final String switchDetail = "/api/v2/sites/{siteKey}/insight/switch/detail";

    public static final String exportNeighbors = "/api/v2/sites/{siteKey}/cmd/neighbors/export";

    private InsightEndpoints() {
    }
}
