/*
 * Gathers the controller's size limits behind static getters. Most delegate to OmadacLimits at
 * call time, and many are plain aliases, so callers that use different names get identical
 * figures. Statistics quotas take a StatPeriod or a RestoreDataType and turn it into a
 * StatInterval before the lookup. A few small per-site lists are decided here instead, with a
 * smaller number when OmadacType.isHardware() is true. Nothing is cached, so the next call
 * reflects any change in OmadacType or OmadacLimits.
 */
package com.jaltatia.omada.common.omadac.limit.quota;

import com.jaltatia.omada.common.constant.RestoreDataType;
import com.jaltatia.omada.common.constant.StatInterval;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limits.OmadacLimits;

/**
 * How many records, devices, sites and so on the running controller type keeps. Every getter is
 * read at call time from the per-type table OmadacLimits, so the values follow OmadacType.
 */
public final class ClientQuota {

    /**
     * Records removed in one pass when a table is over its limit.
     */
    private static final int CLEAR_COUNT = 1000;

    private ClientQuota() {
    }

    public static int getClearCount() {
        // Unlike the other figures, this count is the same on every controller type.
        return CLEAR_COUNT;
    }

    // devices: OC200 100, OC300 500, cloud base its licensed amount, local without limit

    public static int getDeviceLimit() {
        // The device, AP, switch and gateway getters all return the one overall device maximum;
        // none of them is a per-kind limit.
        return OmadacLimits.getMaxDevices();
    }

    public static int getMaxApNum() {
        return OmadacLimits.getMaxDevices();
    }

    public static int getMaxApCount() {
        return OmadacLimits.getMaxDevices();
    }

    public static int getMaxSwitchNum() {
        return OmadacLimits.getMaxDevices();
    }

    public static int getSwitchLimit() {
        return OmadacLimits.getMaxDevices();
    }

    public static int getMaxGatewayNum() {
        return OmadacLimits.getMaxDevices();
    }

    public static int getGatewayLimit() {
        return OmadacLimits.getMaxDevices();
    }

    // sites: OC200 10, OC300 100

    public static int getMaxSiteNum() {
        // getMaxSiteNum, getMaxSiteCount and getQuota() are interchangeable.
        return OmadacLimits.getMaxSites();
    }

    public static int getMaxSiteCount() {
        return OmadacLimits.getMaxSites();
    }

    public static int getQuota() {
        return OmadacLimits.getMaxSites();
    }

    public static int getMaxSiteScenarioNum() {
        return OmadacLimits.getMaxClients();
    }

    public static int maxOperators() {
        return OmadacLimits.getMaxClients();
    }

    // stored clients and their history

    public static int getMaxClientCount() {
        // Known clients and client histories are separate limits; the two getters in each pair are
        // aliases.
        return OmadacLimits.getMaxKnownClients();
    }

    public static int getMaxKnownClients() {
        return OmadacLimits.getMaxKnownClients();
    }

    public static int getMaxClientHistories() {
        return OmadacLimits.getMaxClientHistories();
    }

    public static int getMaxCount() {
        return OmadacLimits.getMaxClientHistories();
    }

    public static int getAuthRecordLimit() {
        return OmadacLimits.getMaxAuthRecords();
    }

    public static int getMaxLogCount() {
        return OmadacLimits.getMaxLogEntries();
    }

    public static int getNeighborApLimit() {
        return OmadacLimits.getMaxNeighborAps();
    }

    /**
     * Alias of getNeighborApLimit().
     */
    public static int getMax() {
        return OmadacLimits.getMaxNeighborAps();
    }

    // small per-site lists: hardware types keep fewer

    public static int getMaxMapCount() {
        // Hardware controllers keep 50 maps and others keep 1000; the choice is made on every
        // call.
        return OmadacType.isHardware() ? 50 : 1000;
    }

    /**
     * Hardware allows 500 WLAN groups and other types 5000; getMaxWlanGroups() returns the same
     * figure.
     */
    public static int getMaxWlanGroupCount() {
        return OmadacType.isHardware() ? 500 : 5000;
    }

    public static int getMaxWlanGroups() {
        return getMaxWlanGroupCount();
    }

    /**
     * Hardware keeps 100 speed test records and other types 1000.
     */
    public static int getSpeedTestDataLimit() {
        return OmadacType.isHardware() ? 100 : 1000;
    }

    // statistics, per device type and granularity

    public static int getApStatLimit(StatPeriod period) {
        // All three device-kind getters share toInterval, so an unmapped period falls back to the
        // daily limit for each.
        return OmadacLimits.getApStatLimit(toInterval(period));
    }

    public static int getOswStatLimit(StatPeriod period) {
        return OmadacLimits.getOswStatLimit(toInterval(period));
    }

    public static int getOsgStatLimit(StatPeriod period) {
        return OmadacLimits.getOsgStatLimit(toInterval(period));
    }

    /**
     * These fixed-granularity quotas always read the AP statistics limits, never the switch or
     * gateway ones.
     */
    public static int getFiveMinStatQuota() {
        return OmadacLimits.getApStatLimit(StatInterval.FIVE_MIN);
    }

    public static int getHourlyStatQuota() {
        return OmadacLimits.getApStatLimit(StatInterval.HOUR);
    }

    public static int getDailyStatQuota() {
        return OmadacLimits.getApStatLimit(StatInterval.DAY);
    }

    public static int getWeeklyStatQuota() {
        return OmadacLimits.getApStatLimit(StatInterval.WEEK);
    }

    public static int get5MinQuota() {
        return getFiveMinStatQuota();
    }

    public static int getHourlyQuota() {
        return getHourlyStatQuota();
    }

    public static int getDailyQuota() {
        return getDailyStatQuota();
    }

    public static int getWeeklyQuota() {
        return getWeeklyStatQuota();
    }

    /**
     * Association-time statistics reuse the AP statistics quotas of the matching granularity.
     */
    public static int getAssociationTimeStat5MinLimit() {
        return getFiveMinStatQuota();
    }

    public static int getAssociationTimeStatHourlyLimit() {
        return getHourlyStatQuota();
    }

    public static int getAssociationTimeStatDailyLimit() {
        return getDailyStatQuota();
    }

    public static int getAssociationTimeStatWeeklyLimit() {
        return getWeeklyStatQuota();
    }

    /**
     * The quota of the statistics table a restore writes to. The name of the data type tells the
     * device table (OSW switch, OSG gateway, otherwise AP) and the granularity.
     */
    public static int getQuota(RestoreDataType type) {
        // Classification goes by case-sensitive substrings of the enum constant's name, so
        // renaming a RestoreDataType constant can move it to another table or granularity without
        // any error.
        String name = type.name();
        // The granularity tests run in the order 5MIN/FIVE, HOUR, WEEK; a name with none of these
        // tokens gets DAY.
        StatInterval interval = name.contains("5MIN") || name.contains("FIVE") ? StatInterval.FIVE_MIN
                : name.contains("HOUR") ? StatInterval.HOUR
                : name.contains("WEEK") ? StatInterval.WEEK : StatInterval.DAY;
        // OSW is tested before OSG, so a name containing both goes to the switch limits. A name
        // containing OSG and HOUR gives getOsgStatLimit(HOUR).
        if (name.contains("OSW")) {
            return OmadacLimits.getOswStatLimit(interval);
        }
        if (name.contains("OSG")) {
            return OmadacLimits.getOsgStatLimit(interval);
        }
        // Any name without OSW or OSG, including one that is not a statistics type, uses the AP
        // limits.
        return OmadacLimits.getApStatLimit(interval);
    }

    public static int getQuotaOfType(RestoreDataType type) {
        return getQuota(type);
    }

    /**
     * The quota of a restored table whose type is not given: the daily AP statistics.
     */
    public static int getDefaultQuota() {
        return OmadacLimits.getApStatLimit(StatInterval.DAY);
    }

    private static StatInterval toInterval(StatPeriod period) {
        // A null period throws NullPointerException at this switch; every constant other than the
        // three listed, daily included, maps to DAY.
        switch (period) {
            case FIVE_MINUTE:
                return StatInterval.FIVE_MIN;
            case HOURS:
                return StatInterval.HOUR;
            case WEEKLY:
                return StatInterval.WEEK;
            default:
                return StatInterval.DAY;
        }
    }
}
