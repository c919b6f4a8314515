/*
 * Lists every dashboard widget with its category, numeric id and display label. Ids are grouped by
 * range: 0 for system, 101 to 117 for network and 200 to 208 for clients. Some numbers in the
 * network range are skipped, such as 107, 113 and 115. DashboardGroup refers to widgets by these
 * ids, so changing an id changes which widgets a group lists.
 */
package com.jaltatia.omada.service.site.dashboard;

public enum DashboardWidget {
    /**
     * The only SYSTEM widget; its id 0 is the first entry of the OVERALL group.
     */
    SYS_OMADAC_SNAPSHOT(DashboardCategory.SYSTEM, 0, "Controller Snapshot"),
    // NETWORK
    NET_ALERT(DashboardCategory.NETWORK, 101, "Alerts"),
    NET_ISP_LOAD(DashboardCategory.NETWORK, 102, "ISP Load"),
    NET_VPNS(DashboardCategory.NETWORK, 103, "VPNs"),
    NET_CHANNEL_DISTRIBUTION(DashboardCategory.NETWORK, 104, "Channel Distribution and Usage"),
    NET_MOST_ACTIVE_AP(DashboardCategory.NETWORK, 105, "Most Active EAPs"), //Most Active AP
    NET_MOST_ACTIVE_OSW(DashboardCategory.NETWORK, 106, "Most Active Switches"), // Most Active Switch,
    NET_WIFI_SUMMARY(DashboardCategory.NETWORK, 108, "WiFi/Switching Summary"),
    NET_TRAFFIC_DISTRIBUTE(DashboardCategory.NETWORK, 109, "Traffic Distribution"),
    NET_TRAFFIC_ACTIVITY(DashboardCategory.NETWORK, 110, "Traffic Activities"),

    NET_CLIENT_DISTRIBUTE(DashboardCategory.NETWORK, 111, "Clients Distribution"),
    NET_RETRY_DROP(DashboardCategory.NETWORK, 112, "Retry Rate/Dropped Rate"),
    NET_TOP_INTERFERENCE(DashboardCategory.NETWORK, 114, "Top Interference"),
    NET_POE_UTILIZATION(DashboardCategory.NETWORK, 116, "Poe Utilization"),
    NET_TOP_CPU_USAGE(DashboardCategory.NETWORK, 117, "Top Device CPU/Memory Usage"),

    //CLIENTS
    CLI_MOST_ACTIVE(DashboardCategory.CLIENTS, 200, "Most Active Clients"),// Most Active Clients
    CLI_LONGEST_UPTIME(DashboardCategory.CLIENTS, 201, "Longest client uptime"),
    CLI_FREQ_DISTRIBUTE(DashboardCategory.CLIENTS, 202, "Clients Freq Distribution"),
    CLI_ACTIVE(DashboardCategory.CLIENTS, 203, "Clients Activities"),
    CLI_ASSOCIATE_ACTIVE(DashboardCategory.CLIENTS, 204, "Clients Association Activities"), // Client Association Activities
    CLI_ASSOCIATE_FAIL(DashboardCategory.CLIENTS, 205, "Association Failures"),
    CLI_ASSOCIATE_DISTRIBUTE(DashboardCategory.CLIENTS, 206, "Clients Association Time Distribution"),
    CLI_SSID_DISTRIBUTE(DashboardCategory.CLIENTS, 207, "Clients SSID Distribution"),
    CLI_RSSI_DISTRIBUTE(DashboardCategory.CLIENTS, 208, "Clients RSSI Distribution");


    /**
     * Ties each widget to one DashboardCategory; all three fields are set once by the constructor
     * and only read afterwards.
     */
    private DashboardCategory category;
    /**
     * Numeric id used in DashboardGroup widget lists; no two constants share an id.
     */
    private int id;
    /**
     * Display title, separate from the constant name, so NET_WIFI_SUMMARY shows as "WiFi/Switching
     * Summary".
     */
    private String label;

    DashboardWidget(DashboardCategory category, int id, String label) {
        this.category = category;
        this.id = id;
        this.label = label;
    }

    public DashboardCategory getCategory() {
        return this.category;
    }

    public int getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }
}
