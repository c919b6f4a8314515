/*
 * Holds type name strings for resources. All eleven values also appear in EntityTypeNames, but as
 * separate constants, so a change in one class does not reach the other.
 */
package com.jaltatia.omada.common.access;

public class ResourceTypeNames {
    private ResourceTypeNames() {}

    public static final String clientType = "client";
    public static final String knownClientType = "knownClient";
    public static final String neighborApType = "neighborAp";
    public static final String alertType = "alert";
    public static final String eventType = "event";
    public static final String authedClientType = "authedClient";
    public static final String switchPortOverviewType = "switchPortOverview";
    public static final String voucherType = "voucher";
    public static final String clientHistoryType = "clientHistory";
    public static final String vpnUserType = "vpnUser";
    public static final String licenseLogType = "licenseLog";
}
