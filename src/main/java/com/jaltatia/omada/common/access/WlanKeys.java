/*
 * Keys for WLAN and SSID data: ids, names, passwords, indexes, band labels, per-band SSID limits,
 * an exceeded flag and WLAN group counts.
 */
package com.jaltatia.omada.common.access;

public class WlanKeys {

    // Request param keys
    public static final String wlanList = "wlanList";

    // Response data keys
    public static final String wlanId = "wlanId";
    public static final String ssidName = "ssidName";
    public static final String ssidPassword = "ssidPassword";
    public static final String ssidList = "ssidList";
    public static final String ssidIndex = "ssidIndex";
    public static final String band2g = "2g";
    public static final String band5g = "5g";
    /**
     * ssidId and wlanId have the same text as the {ssidId} and {wlanId} placeholders in
     * AppWlanPaths.
     */
    public static final String ssidId = "ssidId";
    /**
     * Text ends in uppercase 2G and 5G, unlike the lowercase band labels above; lookups are
     * case-sensitive.
     */
    public static final String maxSsids2g = "maxSsids2G";
    public static final String maxSsids5g = "maxSsids5G";
    public static final String exceeded = "exceeded";
    public static final String wlanGroupNum = "wlanGroupNum";
    public static final String maxWlanGroups = "maxWlanGroups";
    public static final String wlanGroupId = "wlanGroupId";
    public static final String macFilterId = "macFilterId";
    public static final String ssids = "ssids";
}
