package com.jaltatia.omada.common.access;

/**
 * Holds string names for entity types, including sites, users, vouchers, networks and profiles,
 * routing and forwarding rules, clients, operators, alerts and events, schedules and logs. Every
 * value is a single camelCase word, and every constant name ends in Type.
 */
public class EntityTypeNames {
    private EntityTypeNames() {}

    public static final String siteType = "site";
    public static final String localUserType = "localUser";
    public static final String voucherType = "voucher";
    public static final String lanNetworkType = "lanNetwork";
    public static final String lanProfileType = "lanProfile";
    public static final String switchSettingType = "switchSetting";
    public static final String staticRoutingType = "staticRouting";
    public static final String portForwardingType = "portForwarding";
    /**
     * Each value in ResourceTypeNames also appears in this class, but as a separate constant, so
     * changing a value here leaves that class unchanged.
     */
    public static final String clientType = "client";
    public static final String operatorType = "operator";
    public static final String authedClientType = "authedClient";
    public static final String clientHistoryType = "clientHistory";
    public static final String knownClientType = "knownClient";
    public static final String neighborApType = "neighborAp";
    public static final String alertType = "alert";
    public static final String eventType = "event";
    /**
     * admins is the only plural value in this list.
     */
    public static final String adminsType = "admins";
    public static final String ddnsType = "ddns";
    public static final String rebootSchType = "rebootSch";
    public static final String poeSchType = "poeSch";
    public static final String switchPortOverviewType = "switchPortOverview";
    public static final String planningHistoryType = "planningHistory";
    public static final String vpnUserType = "vpnUser";
    public static final String licenseLogType = "licenseLog";
}
