/*
 * Holds the alert and event endpoint path strings for one site. Each path carries a {siteKey}
 * placeholder, and one also carries an {id} placeholder. The class has no state or methods, and
 * its private constructor means it is never instantiated.
 */
package com.jaltatia.omada.common.access;

public abstract class AlertApiPaths {
    private AlertApiPaths() {}

    /**
     * Alert service related.
     */
    public static final String alertsPath = "/api/v2/app/sites/{siteKey}/alerts";
    public static final String batchAlertsPath = "/api/v2/app/sites/{siteKey}/batchAlerts";
    /**
     * Carries two placeholders, {siteKey} and {id}, where the paths around it carry only
     * {siteKey}.
     */
    public static final String archiveAlertPath = "/api/v2/app/sites/{siteKey}/cmd/alerts/archive/{id}";
    public static final String archiveAllAlertsPath = "/api/v2/app/sites/{siteKey}/cmd/alerts/archiveAll";
    public static final String eventsPath = "/api/v2/app/sites/{siteKey}/events";
    public static final String batchEventsPath = "/api/v2/app/sites/{siteKey}/batchEvents";
    /**
     * Adds a num segment under the alerts collection path rather than using a separate resource
     * name.
     */
    public static final String alertCountPath = "/api/v2/app/sites/{siteKey}/alerts/num";
    public static final String archiveAlertsListPath = "/api/v2/app/sites/{siteKey}/alerts/archive";
}
