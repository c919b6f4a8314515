/*
 * Holds the neighbor and client insight paths of a site, with reads under /insight and scan or
 * export actions under /cmd/neighbors.
 */
package com.jaltatia.omada.common.access;

public class InsightUrls {
    private InsightUrls() {
    }

    private static final String insightRoot = "/api/v2/sites/{siteKey}/insight";

    public static final String neighbors = "/api/v2/sites/{siteKey}/insight/neighbors";

    /**
     * With siteKey s1 and id n1, this expands to /api/v2/sites/s1/insight/neighbors/n1.
     */
    public static final String neighborById = "/api/v2/sites/{siteKey}/insight/neighbors/{id}";

    public static final String insightClients = "/api/v2/sites/{siteKey}/insight/clients";

    public static final String neighborScan = "/api/v2/sites/{siteKey}/cmd/neighbors/scan";

    public static final String neighborExport = "/api/v2/sites/{siteKey}/cmd/neighbors/export";
}
