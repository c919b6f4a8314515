/*
 * Shared constants for statistics backup and restore: the page size used when reading records from
 * the database or writing them back, string names for statistic kinds by source and granularity,
 * and a default limit.
 */
package com.jaltatia.omada.service.statistic.backup.device;

/**
 * Holds only static constants; the private constructor prevents instances.
 */
public final class StatConstants {
    //page size for restore/backup data from DB
    public static final int PAGE_SIZE = 1000;

    //stat data type names
    public static final String AP_5MIN_TYPE = "ap5Min";
    /**
     * Each name joins a source (AP, OSG, OSW, client or association time) with a granularity:
     * 5-minute, hour, day and, for client and association statistics, week.
     */
    public static final String AP_HOUR_TYPE = "apHour";
    public static final String AP_DAILY_TYPE = "apDaily";
    public static final String OSG_5MIN_TYPE = "osg5Min";
    public static final String OSG_HOUR_TYPE = "osgHour";
    public static final String OSG_DAILY_TYPE = "osgDaily";
    public static final String OSW_5MIN_TYPE = "osw5Min";
    public static final String OSW_HOUR_TYPE = "oswHour";
    public static final String OSW_DAILY_TYPE = "oswDaily";
    public static final String CLIENT_STAT_5MIN_TYPE = "clientStat5Min";
    public static final String CLIENT_STAT_HOURLY_TYPE = "clientStatHourly";
    public static final String CLIENT_STAT_DAILY_TYPE = "clientStatDaily";
    public static final String CLIENT_STAT_WEEKLY_TYPE = "clientStatWeekly";
    public static final String ASSOCIATION_TIME_STAT_5MIN_TYPE = "associationTimeStat5Min";
    public static final String ASSOCIATION_TIME_STAT_HOURLY_TYPE = "associationTimeStatHourly";
    public static final String ASSOCIATION_TIME_STAT_DAILY_TYPE = "associationTimeStatDaily";
    public static final String ASSOCIATION_TIME_STAT_WEEKLY_TYPE = "associationTimeStatWeekly";

    public static final int DEFAULT_LIMIT = 10;

    private StatConstants() {

    }
}
