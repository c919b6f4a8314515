/*
 * URL templates for the per-site dashboard API. Every path starts with
 * /api/v2/sites/{siteKey}/dashboard, where {siteKey} is a placeholder filled per request, and
 * tabById also carries {tabId}. Paths are grouped by widget: tabs, overview diagram, snapshot,
 * alerts, channels, active devices, WiFi and switch summaries, traffic, clients, and top CPU and
 * memory usage.
 */
package com.jaltatia.omada.common.access;

/**
 * Dash board APIs
 *
 */
public class DashboardPaths {

    /**
     * Root of the dashboard tree; the paths below repeat this prefix as literal text rather than
     * concatenating it, so renaming it means editing each one.
     */
    public static final String dashboard = "/api/v2/sites/{siteKey}/dashboard";
    /**
     * Tabs collection; tabById and tabsConfig add one segment beneath it.
     */
    public static final String dashboardTabs = "/api/v2/sites/{siteKey}/dashboard/tabs";
    public static final String allTabs = "/api/v2/sites/{siteKey}/dashboard/allTabs";
    /**
     * The {tabId} placeholder has the same text as DashboardParamKeys.tabId.
     */
    public static final String tabById = "/api/v2/sites/{siteKey}/dashboard/tabs/{tabId}";
    /**
     * Its last segment, config, sits in the same position as {tabId} in tabById, so both templates
     * have the same path shape.
     */
    public static final String tabsConfig = "/api/v2/sites/{siteKey}/dashboard/tabs/config";
    // Overview diagram
    public static final String overviewDiagram = "/api/v2/sites/{siteKey}/dashboard/overviewDiagram";

    // Snapshot
    public static final String snapshot = "/api/v2/sites/{siteKey}/dashboard/snapshot";

    public static final String alerts = "/api/v2/sites/{siteKey}/dashboard/alerts";
    public static final String channels = "/api/v2/sites/{siteKey}/dashboard/channels";

    /**
     * Active APs and active switches are separate endpoints, one per device kind.
     */
    public static final String activeAps = "/api/v2/sites/{siteKey}/dashboard/activeAps";

    public static final String activeSwitches = "/api/v2/sites/{siteKey}/dashboard/activeSwitches";


    //====================================================
    // AP traffic
    //====================================================
    public static final String wifiSummary = "/api/v2/sites/{siteKey}/dashboard/wifiSummary";
    //====================================================
    // Switch
    //====================================================
    public static final String switchSummary = "/api/v2/sites/{siteKey}/dashboard/switchSummary";

    //====================================================
    // Traffic
    //====================================================
    public static final String trafficDistribution= "/api/v2/sites/{siteKey}/dashboard/trafficDistribution";
    public static final String trafficActivities= "/api/v2/sites/{siteKey}/dashboard/trafficActivities";

    //====================================================
    // Clients
    //====================================================
    public static final String clientsDistribution= "/api/v2/sites/{siteKey}/dashboard/clientsDistribution";
    public static final String retryDroppedRate= "/api/v2/sites/{siteKey}/dashboard/retryDroppedRate";
    public static final String activeClients= "/api/v2/sites/{siteKey}/dashboard/activeClients";
    public static final String longestUptime= "/api/v2/sites/{siteKey}/dashboard/longestUptime";
    public static final String clientsFreqDistribution= "/api/v2/sites/{siteKey}/dashboard/clientsFreqDistribution";
    public static final String clientActivity= "/api/v2/sites/{siteKey}/dashboard/clientActivity";
    public static final String associationFailures= "/api/v2/sites/{siteKey}/dashboard/associationFailures";

    //====================================================
    // CPU and Memory Utilization
    //====================================================
    public static final String topApCpuUsage= "/api/v2/sites/{siteKey}/dashboard/topApCpuUsage";
    public static final String topApMemoryUsage= "/api/v2/sites/{siteKey}/dashboard/topApMemoryUsage";
    /**
     * Switch variants mirror the AP ones above, differing only in Ap versus Switch in the final
     * segment.
     */
    public static final String topSwitchCpuUsage= "/api/v2/sites/{siteKey}/dashboard/topSwitchCpuUsage";
    public static final String topSwitchMemoryUsage= "/api/v2/sites/{siteKey}/dashboard/topSwitchMemoryUsage";


    /**
     * Client distributions by SSID and by RSSI, kept apart from the Clients group above.
     */
    public static final String clientsSsidDistribution= "/api/v2/sites/{siteKey}/dashboard/clientsSsidDistribution";
    public static final String clientsRssiDistribution= "/api/v2/sites/{siteKey}/dashboard/clientsRssiDistribution";


    /**
     * Private constructor blocks instantiation; the class serves only its static constants.
     */
    private DashboardPaths() {

    }
}
