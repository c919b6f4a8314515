/*
 * String keys for dashboard request parameters and response fields: tab id, time range, type,
 * network snapshot counts, channel utilization, and the WiFi and switch summaries. Keys are
 * grouped by the dashboard section that uses them, alongside the endpoints in DashboardPaths.
 */
package com.jaltatia.omada.common.access;

public class DashboardParamKeys {


    /**
     * Same text as the {tabId} placeholder in DashboardPaths.tabById.
     */
    public static final String tabId = "tabId";

    // Request and response param keys
    public static final String start = "start";
    public static final String end = "end";

    public static final String type = "type";

    // Snapshot params
    public static final String netCapacity ="netCapacity";
    public static final String netUtilization ="netUtilization";
    public static final String totalApNum ="totalApNum";
    public static final String connectedApNum = "connectedApNum";
    public static final String clients = "clients";
    public static final String isolatedApNum = "isolatedApNum";
    public static final String disconnectedApNum = "disconnectedApNum";
    public static final String deviceNum = "deviceNum";

    public static final String channelUtilization = "channelUtilization";

    //====================================================
    // WiFi summary
    //====================================================
    public static final  String totalTraffic = "totalTraffic";
    // Channels in 2G band
    public static final  String channels2g = "channels2g";
    // Channels in 5G band
    public static final String channels5g = "channels5g";

    //====================================================
    // Switch summary
    //====================================================
    public static final String connectedSwitchNum = "connectedSwitchNum";
    /**
     * Holds the same text as clients above, so both constants name one map key, and a single map
     * cannot hold separate snapshot and switch client values under them.
     */
    public static final String clientsSummary = "clients";

    public static final String portUtilization = "portUtilization";

    private DashboardParamKeys() {
    }
}
