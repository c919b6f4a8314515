/*
 * Route templates for site alerts and events; the {siteKey} and {id} placeholders are left for the
 * caller to fill.
 */
package com.jaltatia.omada.common.access;

public abstract class AlertApiPaths {

    public static final String alertsPath = "/api/v2/sites/{siteKey}/alerts";

    public static final String batchAlertsPath = "/api/v2/sites/{siteKey}/batchAlerts";

    /**
     * Acts on the one alert chosen by {id}, while archiveAllAlertsPath takes no id.
     */
    public static final String archiveAlertPath = "/api/v2/sites/{siteKey}/cmd/alerts/archive/{id}";

    public static final String archiveAllAlertsPath = "/api/v2/sites/{siteKey}/cmd/alerts/archiveAll";

    public static final String eventsPath = "/api/v2/sites/{siteKey}/events";

    public static final String batchEventsPath = "/api/v2/sites/{siteKey}/batchEvents";

    public static final String alertCountPath = "/api/v2/sites/{siteKey}/alerts/num";

}
