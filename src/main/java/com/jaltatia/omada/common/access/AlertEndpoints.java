/*
 * Groups the per-site alert, event and log API paths as string constants, each starting at
 * /api/v2/sites/{siteKey} with braced segments left for the caller to fill in.
 */
package com.jaltatia.omada.common.access;

public abstract class AlertEndpoints {

    public static final String alerts = "/api/v2/sites/{siteKey}/alerts";

    public static final String batchAlerts = "/api/v2/sites/{siteKey}/batchAlerts";

    /**
     * With siteKey s1 and id 7, this becomes /api/v2/sites/s1/cmd/alerts/archive/7.
     */
    public static final String archiveAlert = "/api/v2/sites/{siteKey}/cmd/alerts/archive/{id}";

    public static final String archiveAllAlerts = "/api/v2/sites/{siteKey}/cmd/alerts/archiveAll";

    public static final String events = "/api/v2/sites/{siteKey}/events";

    public static final String batchEvents = "/api/v2/sites/{siteKey}/batchEvents";

    public static final String alertCount = "/api/v2/sites/{siteKey}/alerts/num";

    public static final String logs = "/api/v2/sites/{siteKey}/logs";

    public static final String archiveAlerts = "/api/v2/sites/{siteKey}/alerts/archive";

    private AlertEndpoints() {
    }
}
