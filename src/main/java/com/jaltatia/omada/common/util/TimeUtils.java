/*
 * Holds time-unit constants and static helpers that compare stored timestamps with the system
 * clock and round the current time to five-minute slots. The expiry checks differ only in the unit
 * both arguments share: milliseconds, seconds or minutes since the epoch. Each uses the absolute
 * difference, so a timestamp lying in the future by at least the timeout also counts as expired.
 */
package com.jaltatia.omada.common.util;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeUtils {
    private static final Logger logger = LoggerFactory.getLogger(TimeUtils.class);

    public static final int FIVE_MINUTES_SECONDS = 300;
    public static final int FIVE_MINUTES_MILLIS = 300000;
    public static final int HALF_FIVE_MINUTES_SECONDS = FIVE_MINUTES_SECONDS / 2;
    /**
     * 150 seconds in nanoseconds, half a five-minute slot.
     */
    public static final long HALF_FIVE_MINUTES_NANOS = TimeUnit.SECONDS.toNanos(HALF_FIVE_MINUTES_SECONDS);

    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    public static final long HALF_HOUR_SECONDS = ONE_HOUR_SECONDS / 2;
    public static final long ONE_HOUR_NANOS = TimeUnit.HOURS.toNanos(1);
    public static final long ONE_DAY_SECONDS = TimeUnit.DAYS.toSeconds(1);
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long ONE_DAY_NANOS = TimeUnit.DAYS.toNanos(1);
    public static final long ONE_WEEK_NANOS = ONE_DAY_NANOS * 7;

    public static boolean isExpiredMs(long pastTimeMs, int timeoutMs) {
        long timeTemp = System.currentTimeMillis() - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}", pastTimeMs,
            timeoutMs, timeTemp);
        // Equality counts as expired: a pastTimeMs exactly 10000 ms before now with timeoutMs
        // 10000 returns true.
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isExpiredMsLong(long pastTimeMs, long timeoutMs) {
        long timeTemp = System.currentTimeMillis() - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}", pastTimeMs,
            timeoutMs, timeTemp);
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isExpiredSeconds(long pastTimeMs, int timeoutMs) {
        // pastTimeMs is compared with epoch seconds here, so it and timeoutMs must both be given
        // in seconds.
        long timeTemp = System.currentTimeMillis()/1000 - pastTimeMs;
        logger.trace("compare timeout: pastTimeMs is {}, timeoutMs is {}, timeTemp is {}", pastTimeMs,
            timeoutMs, timeTemp);
        return Math.abs(timeTemp) >= timeoutMs;
    }

    public static boolean isExpiredMinutes(long pastTime, int timeout) {
        // Whole minutes since the epoch, truncated, so pastTime and timeout are in minutes.
        long timeTemp = System.currentTimeMillis()/ONE_MINUTE_MILLIS - pastTime;
        logger.trace("compare timeout: pastTime is {}, timeout is {}, timeTemp is {}", pastTime,
            timeout, timeTemp);
        return Math.abs(timeTemp) >= timeout;
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long nowMinutes() {
        return System.currentTimeMillis() / ONE_MINUTE_MILLIS;
    }

    public static long nearestFiveMinuteSlot() {
        // current time in seconds
        long now = nowSeconds();
        // index of the slot that contains the current time
        long slot = now / FIVE_MINUTES_SECONDS;

        long slotStart = slot * FIVE_MINUTES_SECONDS;

        // if the elapsed time on the slot is no more than half the slot length, return it.
        if ((now - slotStart) <= HALF_FIVE_MINUTES_SECONDS) {
            return slotStart;
        }

        // otherwise return the slot in the future
        return (slot+1) * FIVE_MINUTES_SECONDS;
    }

    public static long nextFiveMinuteBoundary(long pastTimeMs) {
        // For non-negative input this is the next multiple of 300000 strictly after pastTimeMs:
        // 450000 gives 600000, and 600000, already on a boundary, gives 900000.
        return (pastTimeMs / FIVE_MINUTES_MILLIS + 1) * FIVE_MINUTES_MILLIS;
    }



}
