/*
 * Defines int limits and three lookups that map a StatInterval to a limit, where DAY and any
 * unlisted interval share one value. It is abstract with a private constructor, so only its static
 * members are usable.
 */
package com.jaltatia.omada.common.omadac.limits;

import com.jaltatia.omada.common.constant.StatInterval;

public abstract class TimeIntervalLimits {
    public static final int SAMPLE_100 = 100;
    public static final int BATCH_20 = 20;
    public static final int RETRY_10 = 10;

    public static final int QUERY_202K = 202_600;
    public static final int QUERY_41K = 41_320;
    public static final int QUERY_21K = 21_160;

    public static final int QUERY_75K = 75_400;
    public static final int QUERY_15K = 15_880;
    public static final int QUERY_11K = 11_000;

    public static final int QUERY_37K = 37_500;
    public static final int QUERY_11K_B = 11_000;
    public static final int QUERY_6K = 6_000;

    public static final int QUERY_21K_B = 21_160;
    public static final int QUERY_17K = 17_000;
    public static final int QUERY_11K_C = 11_000;
    public static final int QUERY_202K_B = 202_600;
    public static final int QUERY_75K_B = 75_400;
    public static final int QUERY_37K_B = 37_500;
    public static final int QUERY_11K_D = 11_000;
    public static final int LIMIT_201K = 201_000;

    /**
     * For example, getApStatLimit(HOUR) returns 75,400. A null interval throws
     * NullPointerException from the switch.
     */
    public static int getApStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_202K;
            case HOUR -> QUERY_75K;
            case DAY -> QUERY_37K;
            default -> QUERY_37K;
        };
    }

    public static int getOswStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_41K;
            case HOUR -> QUERY_15K;
            // QUERY_11K is also the HOUR value in getOsgStatLimit, so changing it moves both
            // lookups.
            case DAY -> QUERY_11K;
            default -> QUERY_11K;
        };
    }

    public static int getOsgStatLimit(StatInterval interval) {
        return switch (interval) {
            // The results step down from 21,160 to 11,000 to 6,000, and DAY and the default both
            // read QUERY_6K.
            case FIVE_MIN -> QUERY_21K;
            case HOUR -> QUERY_11K;
            case DAY -> QUERY_6K;
            default -> QUERY_6K;
        };
    }

    /**
     * Together with the abstract modifier, this private constructor keeps any outside class from
     * creating or subclassing instances.
     */
    private TimeIntervalLimits() {
        // Private constructor
    }
}
