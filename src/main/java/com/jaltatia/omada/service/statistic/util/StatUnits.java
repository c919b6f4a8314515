/*
 * Binary byte-unit constants, with helpers that round values, snap times to five-minute, hour and
 * day boundaries, and render sizes as text.
 */
package com.jaltatia.omada.service.statistic.util;

import java.math.BigDecimal;

public final class StatUnits {

    public static final double KILOBYTE = 1024D;

    public static final double MEGABYTE = 1024D * 1024D;

    public static final double GIGABYTE = 1024D * 1024D * 1024D;

    /**
     * BigDecimal.valueOf works from the double's decimal string, so 2.345 rounds half up to 2.35.
     */
    public static double roundTwoDecimals(double d) {
        return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Floors by integer division, so 1000 becomes 900; the ceil variants below give 1200 for 1000
     * and leave exact multiples unchanged.
     */
    public static long alignToFiveMin(long time) {
        return time / 300 * 300;
    }

    public static long alignToHour(long time) {
        return time / 3600 * 3600;
    }

    public static long alignToDay(long time) {
        return time / 86400 * 86400;
    }

    public static long ceilToFiveMin(long time) {
        return (long) Math.ceil(1D * time / 300) * 300;
    }

    public static long ceilToHour(long time) {
        return (long) Math.ceil(1D * time / 3600) * 3600;
    }

    public static long ceilToDay(long time) {
        return (long) Math.ceil(1D * time / 86400) * 86400;
    }

    /**
     * The thresholds are strict, so exactly 1024 prints as "1024 Bytes" while 1536 prints as "1.5
     * KB".
     */
    public static Object formatBytes(long l) {
        if (l > GIGABYTE) {
            return roundTwoDecimals(l / GIGABYTE) + " GB";
        } else if (l > MEGABYTE) {
            return roundTwoDecimals(l / MEGABYTE) + " MB";
        } else if (l > KILOBYTE) {
            return roundTwoDecimals(l / KILOBYTE) + " KB";
        } else {
            return l + " Bytes";
        }
    }

    /**
     * The input is already in KB, so dividing by MEGABYTE yields GB; 2048 prints as "2.0 MB".
     */
    public static Object formatKb(long l) {
        if (l > MEGABYTE) {
            return roundTwoDecimals(l / MEGABYTE) + " GB";
        } else if (l > KILOBYTE) {
            return roundTwoDecimals(l / KILOBYTE) + " MB";
        } else {
            return l + " KB";
        }
    }

    private StatUnits() {
    }
}
