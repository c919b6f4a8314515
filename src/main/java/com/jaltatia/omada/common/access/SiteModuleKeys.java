/*
 * Module names for site-scoped features, from sites, local users, vouchers and LAN settings
 * through clients, alerts, events, admins, DDNS, and reboot and PoE schedules. Each constant name
 * is its string plus a Module suffix, which the string itself drops.
 */
package com.jaltatia.omada.common.access;

public class SiteModuleKeys {

    public static final String siteModule  = "site";
    public static final String localUserModule = "localUser";
    public static final String voucherModule  = "voucher";
    public static final String lanNetworkModule  = "lanNetwork";
    public static final String lanProfileModule  = "lanProfile";
    public static final String switchSettingModule  = "switchSetting";
    public static final String staticRoutingModule  = "staticRouting";
    public static final String portForwardingModule  = "portForwarding";
    /**
     * client, knownClient, neighborAp, alert, event and authedClient have the same text as the
     * matching ClientTypeKeys constants.
     */
    public static final String clientModule = "client";

    public static final String operatorModule  = "operator";
    public static final String authedClientModule  = "authedClient";
    public static final String clientHistoryModule  = "clientHistory";

    public static final String knownClientModule = "knownClient";

    public static final String neighborApModule  = "neighborAp";
    public static final String alertModule  = "alert";
    public static final String eventModule  = "event";
    public static final String adminsModule  = "admins";

    public static final String ddnsModule = "ddns";
    public static final String rebootSchModule = "rebootSch";
    public static final String poeSchModule = "poeSch";

    /**
     * Private constructor blocks instantiation; only the static constants are used.
     */
    private SiteModuleKeys() {
    }
}
