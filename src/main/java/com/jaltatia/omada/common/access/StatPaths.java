/*
 * Builds per-device and switch statistic paths from a private site stat base,
 * /api/v2/sites/{siteKey}/stat.
 */
package com.jaltatia.omada.common.access;

public class StatPaths {

    private StatPaths() {
    }

    private static final String SITE_STAT_BASE_PATH = "/api/v2/sites/{siteKey}/stat";

    /**
     * Device paths put {deviceMac} directly after stat and then an interval segment: 5min, hourly
     * or daily.
     */
    public static final String DEVICE_5MIN_STAT_PATH = SITE_STAT_BASE_PATH + "/{deviceMac}/5min";

    public static final String DEVICE_HOURLY_STAT_PATH = SITE_STAT_BASE_PATH + "/{deviceMac}/hourly";

    public static final String DEVICE_DAILY_STAT_PATH = SITE_STAT_BASE_PATH + "/{deviceMac}/daily";

    public static final String SWITCH_STAT_PATH = SITE_STAT_BASE_PATH + "/switches/{deviceMac}";

    public static final String WAN_SPEEDS_STAT_PATH = SITE_STAT_BASE_PATH + "/wanSpeeds";
}
