/*
 * Defines dashboard URL paths for a site in the app API. Every constant hangs off one dashboard
 * root built from the app site path, so each one needs a siteKey. Most are single widget segments
 * appended to that root. The tab paths add a second level for listing, fetching and configuring
 * dashboard tabs.
 */
package com.jaltatia.omada.common.access;

public class AppDashboardPaths {

    private AppDashboardPaths() {
    }

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/dashboard, and every other constant in the class
     * extends this string.
     */
    public static final String dashboard = AppBasePaths.appSite + "/dashboard";

    /**
     * Lists the site's current tabs, while allTabs below is a separate sibling segment rather than
     * a child of this one.
     */
    public static final String dashboardTabs = dashboard + "/tabs";

    public static final String allTabs = dashboard + "/allTabs";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/dashboard/tabs/{tabId}, so callers supply siteKey
     * and tabId.
     */
    public static final String tabById = dashboard + "/tabs/{tabId}";

    /**
     * The config action sits directly under dashboard/tabs, not under a /cmd segment as command
     * paths in other classes do.
     */
    public static final String tabsConfigCommand = dashboard + "/tabs/config";

    public static final String overviewDiagram = dashboard + "/overviewDiagram";

    public static final String snapshot = dashboard + "/snapshot";

    public static final String alerts = dashboard + "/alerts";

    public static final String channels = dashboard + "/channels";

    public static final String activeAps = dashboard + "/activeAps";

    public static final String activeSwitches = dashboard + "/activeSwitches";

    public static final String wifiSummary = dashboard + "/wifiSummary";

    public static final String switchSummary = dashboard + "/switchSummary";

    public static final String trafficDistribution = dashboard + "/trafficDistribution";

    public static final String trafficActivities = dashboard + "/trafficActivities";

    public static final String clientsDistribution = dashboard + "/clientsDistribution";

    public static final String retryDroppedRate = dashboard + "/retryDroppedRate";

    public static final String activeClients = dashboard + "/activeClients";

    public static final String longestUptime = dashboard + "/longestUptime";

    public static final String clientsFreqDistribution = dashboard + "/clientsFreqDistribution";

    public static final String clientActivity = dashboard + "/clientActivity";

    public static final String associationFailures = dashboard + "/associationFailures";

    public static final String topApCpuUsage = dashboard + "/topApCpuUsage";

    public static final String topApMemoryUsage = dashboard + "/topApMemoryUsage";

    public static final String topSwitchCpuUsage = dashboard + "/topSwitchCpuUsage";

    public static final String topSwitchMemoryUsage = dashboard + "/topSwitchMemoryUsage";

    public static final String clientsSsidDistribution = dashboard + "/clientsSsidDistribution";

    public static final String clientsRssiDistribution = dashboard + "/clientsRssiDistribution";
}
