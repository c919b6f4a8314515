/*
 * Holds key names for statistics. It starts with a tab id, start and end bounds and a type. It
 * continues with keys for network capacity and utilization, AP, switch and device counts, clients,
 * total traffic, channel utilization, and channel entries for the 2g and 5g bands.
 */
package com.jaltatia.omada.common.access;

public class StatisticsParams {
    private StatisticsParams() {}

    public static final String tabIdKey = "tabId";
    public static final String startKey = "start";
    public static final String endKey = "end";
    public static final String typeKey = "type";
    public static final String netCapacityKey = "netCapacity";
    public static final String netUtilizationKey = "netUtilization";
    public static final String totalApNumKey = "totalApNum";
    public static final String connectedApNumKey = "connectedApNum";
    public static final String clientsKey = "clients";
    public static final String isolatedApNumKey = "isolatedApNum";
    public static final String disconnectedApNumKey = "disconnectedApNum";
    public static final String deviceNumKey = "deviceNum";
    public static final String channelUtilizationKey = "channelUtilization";
    public static final String totalTrafficKey = "totalTraffic";
    /**
     * The band suffixes are lowercase 2g and 5g, while WlanParams spells the max SSID keys with an
     * uppercase G, so the two forms do not match as strings.
     */
    public static final String channels2gKey = "channels2g";
    public static final String channels5gKey = "channels5g";
    public static final String connectedSwitchNumKey = "connectedSwitchNum";
    public static final String clientsAltKey = "clients";
    public static final String portUtilizationKey = "portUtilization";
}
