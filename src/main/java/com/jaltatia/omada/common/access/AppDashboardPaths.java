/*
 * Names the dashboard endpoints of the app API. Each is built as AppSitePaths.APP_SITE_PATH plus a
 * literal suffix starting with /dashboard, so all of them resolve under
 * /api/v2/app/sites/{siteKey}/dashboard. The /dashboard segment is written out in every constant
 * rather than taken from a shared base, so renaming it means editing each line. The private
 * constructor at the end of the class blocks instantiation.
 */
package com.jaltatia.omada.common.access;

public class AppDashboardPaths {
    /**
     * The base dashboard path is /api/v2/app/sites/{siteKey}/dashboard. The constants below repeat
     * its text and do not reference it.
     */
    public static final String APP_DASHBOARD_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/dashboard/tabs, a separate segment from allTabs
     * below.
     */
    public static final String APP_DASHBOARD_TABS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/tabs";

    public static final String APP_DASHBOARD_ALL_TABS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/allTabs";

    /**
     * Single-tab path with a {tabId} placeholder. The literal /dashboard/tabs/config path below
     * has the same shape as this template with tabId set to config.
     */
    public static final String APP_DASHBOARD_TAB_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/tabs/{tabId}";

    /**
     * This fixed config segment sits at the same depth as {tabId} in APP_DASHBOARD_TAB_PATH.
     */
    public static final String APP_DASHBOARD_TABS_CONFIG_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/tabs/config";

    public static final String APP_DASHBOARD_OVERVIEW_DIAGRAM_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/overviewDiagram";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/dashboard/snapshot.
     */
    public static final String APP_DASHBOARD_SNAPSHOT_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/snapshot";

    public static final String APP_DASHBOARD_ALERTS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/alerts";

    public static final String APP_DASHBOARD_CHANNELS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/channels";

    public static final String APP_DASHBOARD_ACTIVE_APS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/activeAps";

    public static final String APP_DASHBOARD_ACTIVE_SWITCHES_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/activeSwitches";

    public static final String APP_DASHBOARD_WIFI_SUMMARY_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/wifiSummary";

    public static final String APP_DASHBOARD_SWITCHING_SUMMARY_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/switchingSummary";

    public static final String APP_DASHBOARD_TRAFFIC_DISTRIBUTION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/trafficDistribution";

    public static final String APP_DASHBOARD_TRAFFIC_ACTIVITIES_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/trafficActivities";

    public static final String APP_DASHBOARD_CLIENTS_DISTRIBUTION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsDistribution";

    /**
     * The segment is retryDroppedRate, written as one camel-case word.
     */
    public static final String APP_DASHBOARD_RETRY_DROPPED_RATE_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/retryDroppedRate";

    public static final String APP_DASHBOARD_ACTIVE_CLIENTS_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/activeClients";

    public static final String APP_DASHBOARD_LONGEST_UPTIME_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/longestUptime";

    public static final String APP_DASHBOARD_CLIENTS_FREQ_DISTRIBUTION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsFreqDistribution";

    public static final String APP_DASHBOARD_CLIENT_ACTIVITY_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientActivity";

    public static final String APP_DASHBOARD_ASSOCIATION_FAILURES_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/associationFailures";

    /**
     * The segment is /dashboard/topDeviceCpuUsage, which is longer than the constant name
     * suggests.
     */
    public static final String APP_DASHBOARD_TOP_CPU_USAGE_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/topDeviceCpuUsage";

    /**
     * The segment is /dashboard/topDeviceMemoryUsage, which also includes Device.
     */
    public static final String APP_DASHBOARD_TOP_MEMORY_USAGE_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/topDeviceMemoryUsage";

    public static final String APP_DASHBOARD_TOP_INTERFERENCE_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/topInterference";

    public static final String APP_DASHBOARD_CLIENTS_SSID_DISTRIBUTION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsSsidDistribution";

    public static final String APP_DASHBOARD_CLIENTS_RSSI_DISTRIBUTION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsRssiDistribution";

    public static final String APP_DASHBOARD_ISP_LOAD_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/ispLoad";

    public static final String APP_DASHBOARD_CLIENTS_ASSOCIATION_ACTIVITIES_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsAssociationActivities";

    /**
     * The segment ends in clientsAssociationTimeDistribution, although the constant name ends in
     * TIME_PATH.
     */
    public static final String APP_DASHBOARD_CLIENTS_ASSOCIATION_TIME_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/clientsAssociationTimeDistribution";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/dashboard/poeUtilization.
     */
    public static final String APP_DASHBOARD_POE_UTILIZATION_PATH =
            AppSitePaths.APP_SITE_PATH + "/dashboard/poeUtilization";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private AppDashboardPaths() {
    }
}
