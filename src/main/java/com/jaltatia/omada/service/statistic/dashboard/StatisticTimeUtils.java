/*
 * Static helpers that classify a time window by its length and split a window into day, hour and
 * five-minute parts.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.constant.stat.StatPeriod;

public final class StatisticTimeUtils {

    /**
     * An end in the future is clamped to the current time in seconds. The period is then chosen by
     * absolute duration: up to 1 day FIVE_MINUTE, up to 10 days HOURS, up to 120 days DAILY,
     * otherwise LONG_TERM.
     */
    public static StatPeriod getTimeRangeType(long startTime, long endTime) {

        long curTime = System.currentTimeMillis() / 1000;

        if (endTime > curTime) {
            endTime = curTime;
        }

        long duration = Math.abs(endTime - startTime);
        if (duration <= 86400L) {
            return StatPeriod.FIVE_MINUTE;

        } else if (duration <= 86400L * 10) {
            return StatPeriod.HOURS;

        } else if (duration <= 86400L * 10 * 12) {
            return StatPeriod.DAILY;

        } else {
            return StatPeriod.LONG_TERM;

        }
    }

    /**
     * Example: an interval of 94650 seconds gives 1 day, 2 hours and 3 five-minute steps, with the
     * last 150 seconds dropped. dayTimeStamp is start+86400 and hourTimeStamp is start+93600.
     */
    public static StatisticTimeInfo buildStatTimeInfo(long startTime, long endTime) {
        int days, hours, fiveMinutes;
        long dayTimeStamp, hourTimeStamp;

        long interval = endTime - startTime;

        days = (int) (interval / 86400L);
        hours = (int) ((interval % 86400L) / 3600);
        fiveMinutes = (int) (((interval % 86400L) % 3600) / 300);

        dayTimeStamp = startTime + days * 86400L;
        hourTimeStamp = dayTimeStamp + hours * 3600L;

        return new StatisticTimeInfo(days, hours, fiveMinutes, startTime,
                dayTimeStamp, hourTimeStamp, endTime);
    }

    private StatisticTimeUtils() {
    }
}
