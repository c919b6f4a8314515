/*
 * Gathers the per-site dashboard API paths as string constants. Each one is
 * /api/v2/sites/{siteKey}/dashboard followed by fixed segments, so siteKey is the only value a
 * caller must fill in, except for dashboardTab, which also needs {tabId}. Because they are
 * compile-time constants, classes compiled against them embed the text, and a changed path reaches
 * those classes only after they are recompiled.
 */
package com.jaltatia.omada.common.access;

public class DashboardEndpoints {

    /**
     * The bare dashboard root; every other constant in this class extends it.
     */
    public static final String dashboard = "/api/v2/sites/{siteKey}/dashboard";

    public static final String dashboardTabs = "/api/v2/sites/{siteKey}/dashboard/tabs";

    /**
     * allTabs is a sibling of tabs rather than a child, so it does not share the {tabId} position.
     */
    public static final String dashboardAllTabs = "/api/v2/sites/{siteKey}/dashboard/allTabs";

    /**
     * With siteKey s1 and tabId 3, the path becomes /api/v2/sites/s1/dashboard/tabs/3.
     */
    public static final String dashboardTab = "/api/v2/sites/{siteKey}/dashboard/tabs/{tabId}";

    /**
     * The literal config sits at the depth where dashboardTab puts {tabId}, so the two paths share
     * a shape and differ only in that segment.
     */
    public static final String dashboardTabsConfig = "/api/v2/sites/{siteKey}/dashboard/tabs/config";

    public static final String overviewDiagram = "/api/v2/sites/{siteKey}/dashboard/overviewDiagram";

    public static final String dashboardSnapshot = "/api/v2/sites/{siteKey}/dashboard/snapshot";

    public static final String dashboardAlerts = "/api/v2/sites/{siteKey}/dashboard/alerts";

    public static final String dashboardChannels = "/api/v2/sites/{siteKey}/dashboard/channels";

    public static final String activeAps = "/api/v2/sites/{siteKey}/dashboard/activeAps";

    /**
     * Like activeAps, this is a plain path with no /cmd/ segment; no constant in this class is a
     * command path.
     */
    public static final String activeSwitches = "/api/v2/sites/{siteKey}/dashboard/activeSwitches";

    public static final String wifiSummary = "/api/v2/sites/{siteKey}/dashboard/wifiSummary";

    public static final String switchingSummary = "/api/v2/sites/{siteKey}/dashboard/switchingSummary";

    public static final String trafficDistribution = "/api/v2/sites/{siteKey}/dashboard/trafficDistribution";

    public static final String trafficActivities = "/api/v2/sites/{siteKey}/dashboard/trafficActivities";

    public static final String clientsDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsDistribution";

    public static final String retryDroppedRate = "/api/v2/sites/{siteKey}/dashboard/retryDroppedRate";

    public static final String activeClients = "/api/v2/sites/{siteKey}/dashboard/activeClients";

    public static final String longestUptime = "/api/v2/sites/{siteKey}/dashboard/longestUptime";

    public static final String clientsFreqDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsFreqDistribution";

    public static final String clientActivity = "/api/v2/sites/{siteKey}/dashboard/clientActivity";

    public static final String associationFailures = "/api/v2/sites/{siteKey}/dashboard/associationFailures";

    /**
     * The top-usage paths name CPU, memory and interference only in their last segment; no query
     * values are encoded in any of these constants.
     */
    public static final String topDeviceCpuUsage = "/api/v2/sites/{siteKey}/dashboard/topDeviceCpuUsage";

    public static final String topDeviceMemoryUsage = "/api/v2/sites/{siteKey}/dashboard/topDeviceMemoryUsage";

    public static final String topInterference = "/api/v2/sites/{siteKey}/dashboard/topInterference";

    public static final String clientsSsidDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsSsidDistribution";

    public static final String clientsRssiDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsRssiDistribution";

    public static final String ispLoad = "/api/v2/sites/{siteKey}/dashboard/ispLoad";

    public static final String clientsAssociationActivities = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationActivities";

    public static final String clientsAssociationTimeDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationTimeDistribution";

    public static final String vpnTunnelStats = "/api/v2/sites/{siteKey}/dashboard/vpnTunnelStats";

    public static final String poeUtilization = "/api/v2/sites/{siteKey}/dashboard/poeUtilization";

    private DashboardEndpoints() {
    }
}
