package com.jaltatia.omada.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum representing data retention periods for storing settings and other information.
 * Each period specifies the number of days to retain data, with special values for
 * settings-only retention and unlimited retention.
 */
public enum RetentionPeriod {
    /**
     * Only retain settings, not historical data
     */
    SETTINGS_ONLY(-1),

    /**
     * No time limit for data retention
     */
    NO_LIMIT(0),

    /**
     * Retain data for 7 days
     */
    SEVEN_DAYS(7),

    /**
     * Retain data for 30 days (1 month)
     */
    THIRTY_DAYS(30),

    /**
     * Retain data for 60 days (2 months)
     */
    SIXTY_DAYS(60),

    /**
     * Retain data for 90 days (3 months)
     */
    NINETY_DAYS(90),

    /**
     * Retain data for 180 days (6 months)
     */
    HALF_YEAR(180),

    /**
     * Retain data for 365 days (1 year)
     */
    ONE_YEAR(365);

    private int days;
    /**
     * Keyed by days, and every days value is unique, so no entry overwrites another. A new
     * constant that reuses a days value would replace the earlier one.
     */
    private static Map<Integer, RetentionPeriod> daysLookup = new HashMap<Integer, RetentionPeriod>(16);

    static {
        for (RetentionPeriod period : RetentionPeriod.values()) {
            // Enum static blocks run after all constants are constructed, so values() is complete
            // at this point.
            daysLookup.put(period.days, period);
        }
    }

    RetentionPeriod(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public static RetentionPeriod fromDays(Integer days) {
        // Returns null for any unmapped count, for example fromDays(14), and for a null argument.
        // -1 maps to SETTINGS_ONLY and 0 maps to NO_LIMIT.
        return daysLookup.get(days);
    }
}
