/*
 * Lists the request paths for the site dashboard and its widgets, each a fixed string under
 * /api/v2/sites/{siteKey}/dashboard. A caller picks the constant for the widget it needs and
 * replaces {siteKey} before sending. tabById is the only path with a second placeholder, {tabId}.
 * The tab paths share the /dashboard/tabs prefix: expanding tabById with tabId set to config gives
 * exactly the tabConfig string. The two differ only in whether the last segment is fixed or filled
 * in.
 */
package com.jaltatia.omada.common.access;

/**
 * The field alerts here and AlertUrls.alerts share a name but not a path. With siteKey s1, this
 * one becomes /api/v2/sites/s1/dashboard/alerts, while the other becomes /api/v2/sites/s1/alerts.
 * Static imports of both would clash, so a qualified reference picks the right one.
 */
public class DashboardUrls {
    /**
     * The private constructor stops instances from being made. The public static final strings
     * initialised from literals are compile-time constants, so Java inlines them into the classes
     * that read them, and changing a value needs those classes recompiled too.
     */
    private DashboardUrls() {
    }

    // 获取所有页面信息
    public static final String dashboard = "/api/v2/sites/{siteKey}/dashboard";
    //获取tab列表信息
    public static final String tabs = "/api/v2/sites/{siteKey}/dashboard/tabs";
    //获取所有tab列表
    public static final String allTabs = "/api/v2/sites/{siteKey}/dashboard/allTabs";
    //获取某个tab的配置
    public static final String tabById = "/api/v2/sites/{siteKey}/dashboard/tabs/{tabId}";
    //修改tab配置
    public static final String tabConfig = "/api/v2/sites/{siteKey}/dashboard/tabs/config";
    //获取网络概览
    public static final String overviewDiagram = "/api/v2/sites/{siteKey}/dashboard/overviewDiagram";
    //获取snapshot内容
    public static final String snapshot = "/api/v2/sites/{siteKey}/dashboard/snapshot";
    //获取alerts信息
    public static final String alerts = "/api/v2/sites/{siteKey}/dashboard/alerts";
    //获取Channel utilization信息
    public static final String channels = "/api/v2/sites/{siteKey}/dashboard/channels";
    //获取Active AP设备信息
    public static final String activeAps = "/api/v2/sites/{siteKey}/dashboard/activeAps";
    //获取Active Switch设备信息
    public static final String activeSwitches = "/api/v2/sites/{siteKey}/dashboard/activeSwitches";
    //获取WiFi Summary 信息
    public static final String wifiSummary = "/api/v2/sites/{siteKey}/dashboard/wifiSummary";
    //获取Switch Summary 信息
    public static final String switchingSummary = "/api/v2/sites/{siteKey}/dashboard/switchingSummary";
    // 获取Traffic distribution信息
    public static final String trafficDistribution = "/api/v2/sites/{siteKey}/dashboard/trafficDistribution";
    // 获取Traffic activities信息
    public static final String trafficActivities = "/api/v2/sites/{siteKey}/dashboard/trafficActivities";
    // 获取Clients Distribution信息
    public static final String clientsDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsDistribution";
    // 获取Retries & Dropped rates 信息
    public static final String retryDroppedRate = "/api/v2/sites/{siteKey}/dashboard/retryDroppedRate";
    // 获取Client Activity信息
    public static final String clientActivity = "/api/v2/sites/{siteKey}/dashboard/clientActivity";
    // 获取活跃用户信息
    public static final String activeClients = "/api/v2/sites/{siteKey}/dashboard/activeClients";
    // 获取longest uptime clients信息
    public static final String longestUptime = "/api/v2/sites/{siteKey}/dashboard/longestUptime";
    // 获取Clients Freq Distribution信息
    public static final String clientsFreqDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsFreqDistribution";
    // 获取Association Failures信息
    public static final String associationFailures = "/api/v2/sites/{siteKey}/dashboard/associationFailures";
    // 获取top devices cpu usage信息
    public static final String topDeviceCpuUsage = "/api/v2/sites/{siteKey}/dashboard/topDeviceCpuUsage";
    // 获取top devices mem usage信息
    public static final String topDeviceMemoryUsage = "/api/v2/sites/{siteKey}/dashboard/topDeviceMemoryUsage";
    // 获取topInterference信息
    public static final String topInterference = "/api/v2/sites/{siteKey}/dashboard/topInterference";
    // 获取Clients SSID Distribution信息
    public static final String clientsSsidDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsSsidDistribution";
    // 获取Clients RSSI Distribution信息
    public static final String clientsRssiDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsRssiDistribution";
    // 获取Isp Load信息
    public static final String ispLoad = "/api/v2/sites/{siteKey}/dashboard/ispLoad";
    // 获取Clients Association Activities信息
    public static final String clientsAssociationActivities = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationActivities";
    // 获取Clients Association Time Distribution信息
    public static final String clientsAssociationTimeDistribution = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationTimeDistribution";
}
