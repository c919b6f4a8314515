/*
 * Holds key names for WLAN groups and their SSIDs, such as lists, ids, names, passwords, indexes
 * and limit and exceeded fields. Two band value strings sit among them.
 */
package com.jaltatia.omada.common.access;

public class WlanParams {
    private WlanParams() {}

    public static final String wlanListKey = "wlanList";
    public static final String wlanIdKey = "wlanId";
    public static final String ssidNameKey = "ssidName";
    public static final String ssidPasswordKey = "ssidPassword";
    public static final String ssidListKey = "ssidList";
    public static final String ssidIndexKey = "ssidIndex";
    /**
     * band2gValue and band5gValue are values rather than keys, and they use a lowercase g, while
     * maxSsids2gKey and maxSsids5gKey hold strings ending in an uppercase G.
     */
    public static final String band2gValue = "2g";
    public static final String band5gValue = "5g";
    public static final String ssidIdKey = "ssidId";
    public static final String maxSsids2gKey = "maxSsids2G";
    public static final String maxSsids5gKey = "maxSsids5G";
    public static final String exceededKey = "exceeded";
    /**
     * Group count, group limit and group id use wlanGroup in their strings, separate from the
     * wlanId and wlanList keys above.
     */
    public static final String wlanGroupNumKey = "wlanGroupNum";
    public static final String maxWlanGroupsKey = "maxWlanGroups";
    public static final String wlanGroupIdKey = "wlanGroupId";
    public static final String macFilterIdKey = "macFilterId";
    public static final String ssidsKey = "ssids";
}
