/*
 * Collects time constants and static helpers for timeout checks, rounding to five-minute slots,
 * date formatting and uptime text. Each timeout helper subtracts a stored past value from the
 * current clock in its own unit (milliseconds, seconds or minutes) and compares the absolute gap.
 * A past value lying ahead of the clock by the timeout therefore also counts as timed out.
 * Formatting uses Locale.ROOT and the JVM default time zone, and the day-of-week lookup uses a
 * calendar in that zone.
 */
package com.jaltatia.omada.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeUtil {
    private static final Logger logger = LoggerFactory.getLogger(TimeUtil.class);
    public static final int FIVE_MINUTES_SECONDS = 300;
    public static final int FIVE_MINUTES_MILLIS = 300000;
    public static final int HALF_FIVE_MINUTES_SECONDS = 150;
    public static final long HALF_FIVE_MINUTES_NANOS = TimeUnit.SECONDS.toNanos(TimeUtil.HALF_FIVE_MINUTES_SECONDS);
    public static final long ONE_MINUTE_MILLIS = 60000L;
    public static final long ONE_HOUR_SECONDS = 3600L;
    public static final long ONE_HOUR_MILLIS = 60L * 60 * 1000;
    public static final long HALF_HOUR_SECONDS = 1800L;
    public static final long ONE_HOUR_NANOS = TimeUnit.SECONDS.toNanos(TimeUtil.ONE_HOUR_SECONDS);
    public static final long ONE_DAY_SECONDS = 24 * 60 * 60;
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final long THIRTY_DAYS_MILLIS = 30L * 24 * 60 * 60 * 1000;
    public static final long ONE_DAY_NANOS = TimeUnit.SECONDS.toNanos(TimeUtil.ONE_DAY_SECONDS);
    public static final long ONE_WEEK_NANOS = 7 * TimeUtil.ONE_DAY_NANOS;
    /**
     * hh with a yields a 12-hour clock followed by the AM/PM marker.
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd hh:mm:ss a";

    private TimeUtil() { }

    public static boolean isTimedOut(long pastTimeMs, int timeoutMs) {
        long timeTemp = System.currentTimeMillis() - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}",
                pastTimeMs, timeoutMs, timeTemp);
        // Example: now 10000, pastTimeMs 4000 and timeoutMs 5000 give a gap of 6000, so the result
        // is true; a gap equal to the timeout also counts.
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isTimedOutMillis(long pastTimeMs, long timeoutMs) {
        long timeTemp = System.currentTimeMillis() - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}",
                pastTimeMs, timeoutMs, timeTemp);
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isTimedOutSeconds(long pastTimeMs, int timeoutMs) {
        // Only the clock is converted to seconds, so pastTimeMs and timeoutMs are compared as
        // seconds here.
        long timeTemp = System.currentTimeMillis() / 1000 - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}",
                pastTimeMs, timeoutMs, timeTemp);
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isTimedOutMinutes(long pastTime, int timeout) {
        // Both pastTime and the clock are whole epoch minutes, so this check has one-minute
        // granularity.
        long timeTemp = System.currentTimeMillis() / ONE_MINUTE_MILLIS - pastTime;
        logger.trace("compare timeout: pastTime is {}, timeout is {}, timeTemp is {}", pastTime, timeout, timeTemp);
        return Math.abs(timeTemp) >= timeout;
    }

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long currentMinutes() {
        return System.currentTimeMillis() / ONE_MINUTE_MILLIS;
    }

    public static long roundToNearestFiveMinutes() {
        long now = currentSeconds();
        // Floor division gives the slot start. For example, now 1051 gives 900, and being 151
        // seconds past it rounds up to 1200, while 1050 (150 past) stays at 900.
        long slotStart = FIVE_MINUTES_SECONDS * (now / FIVE_MINUTES_SECONDS);
        return (now - slotStart) <= HALF_FIVE_MINUTES_SECONDS ? slotStart : (slotStart + FIVE_MINUTES_SECONDS);
    }

    public static long nextFiveMinuteMillis(long timestamp) {
        // Moves to the next boundary even from one: 600000 gives 900000, and 650000 also gives
        // 900000.
        return (timestamp / FIVE_MINUTES_MILLIS + 1l) * FIVE_MINUTES_MILLIS;
    }

    public static String formatTimestamp(Long timestamp) {
        // The boxed Long is formatted as epoch milliseconds, and a new formatter per call keeps
        // the non-thread-safe SimpleDateFormat unshared.
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ROOT).format(timestamp);
    }

    public static String reformatTimestamp(Long timestamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        try {
            // The timestamp is formatted with the pattern, parsed back and formatted again; if the
            // text cannot be parsed, the ParseException is logged at trace level and null is
            // returned.
            Date date = format.parse(format.format(timestamp));
            return format.format(date);
        } catch (ParseException e) {
            logger.trace("Timestamp {} failed to convert to date.", timestamp);
            return null;
        }
    }

    public static Integer getIsoDayOfWeek(long timestamp) {
        // The calendar is in the JVM default zone, so the same instant can map to different days
        // on servers in different zones.
        Calendar calendar = startOfDayCalendar(timestamp);
        // Maps Calendar's Sunday-first numbering to ISO numbering, Monday 1 through Sunday 7.
        Integer isoDay = 0;
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            isoDay = 6;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            isoDay = 7;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            isoDay = 1;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            isoDay = 2;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            isoDay = 3;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            isoDay = 4;
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            isoDay = 5;
        }
        return isoDay;
    }

    private static Calendar startOfDayCalendar(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        clearTimeOfDay(calendar);
        return calendar;
    }

    private static void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public static Object formatDuration(long seconds) {
        int h = (int) seconds / 3600;
        int m = (int) seconds % 3600 / 60;
        int s = (int) seconds % 3600 % 60;
        if (h > 0) {
            return h + "h " + m + "m " + s + "s";
        }
        if (m > 0) {
            return m + "m " + s + "s";
        }
        return s + "s";
    }

    /**
     * convertUpTIme eg. 1 days 8:49:58 --> 60*60*24*1 + 60*60*8 + 60*49  + 58
     */
    public static long parseUpTime(String upTime) {
        try {
            if (StringUtil.isBlank(upTime)) {
                return 0;
            }

            // Example: "1 days 8:49:58" splits into "1" and "8:49:58", giving 86400 + 28800 + 2940
            // + 58 = 118198 seconds.
            String[] upTimeArr0 = upTime.split(" days ");
            int days = Integer.parseInt(upTimeArr0[0]);
            String[] upTimeArr = upTimeArr0[1].split(":");
            return ONE_DAY_SECONDS * days + (ONE_HOUR_SECONDS * Integer.parseInt(upTimeArr[0]))
                    + (60 * Integer.parseInt(upTimeArr[1])) + Integer.parseInt(upTimeArr[2]);
        } catch (Exception e) {
            logger.warn("convertUpTIme failed, upTime {}", upTime, e);
            return 0;
        }
    }

    public static String formatUptimeDhm(Long uptime) {
        try {
            if (uptime == null) {
                return "0m";
            }

            // Example: 90061 seconds gives 1 day, 1 hour and 1 minute, "1d 1h 1m". Leftover
            // seconds are dropped, so 30 gives an empty string, not "0m".
            long days = uptime / ONE_DAY_SECONDS;
            long hours = uptime % ONE_DAY_SECONDS / ONE_HOUR_SECONDS;
            long min = uptime % ONE_HOUR_SECONDS / 60;

            StringBuilder res = new StringBuilder();
            if (days != 0) {
                res.append(days).append("d ");
            }
            if (hours != 0) {
                res.append(hours).append("h ");
            }
            if (min != 0) {
                res.append(min).append("m");
            }
            // trim removes the trailing space left when the minute part is zero, as in "2h".
            return res.toString().trim();
        } catch (Exception e) {
            logger.warn("convertUpTIme failed, upTime {}", uptime, e);
            return "0m";
        }
    }
    /**
     * True only when both bounds are positive and start is not after end; equal bounds pass.
     */
    public static boolean isValidRange(Long startTime, Long endTime) {
        if (startTime == null || endTime == null) {
            return false;
        }

        if (startTime > endTime) {
            return false;
        }

        return endTime > 0 && startTime > 0;
    }
}
