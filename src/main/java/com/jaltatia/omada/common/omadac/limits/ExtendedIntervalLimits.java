/*
 * Defines int limits and three lookups that map a StatInterval to a limit, with the same FIVE_MIN,
 * HOUR, DAY and default arms as TimeIntervalLimits. It is abstract with a private constructor, so
 * it is used only through its static members.
 */
package com.jaltatia.omada.common.omadac.limits;

import com.jaltatia.omada.common.constant.StatInterval;

public abstract class ExtendedIntervalLimits {

    private ExtendedIntervalLimits() {
        // Private constructor
    }

    public static final int SAMPLE_500 = 500;
    public static final int BATCH_100 = 100;
    public static final int RETRY_100 = 100;

    public static final int QUERY_1009K = 1_009_000;
    public static final int QUERY_202K = 202_600;
    public static final int QUERY_202K_B = 202_600;
    public static final int QUERY_373K = 373_000;
    public static final int QUERY_75K = 75_400;
    public static final int QUERY_75K_B = 75_400;
    public static final int QUERY_184K = 184_000;
    public static final int QUERY_37K = 37_500;
    public static final int QUERY_37K_B = 37_500;
    public static final int QUERY_202K_C = 202_600;
    public static final int QUERY_17K = 17_000;
    public static final int QUERY_202K_D = 202_600;
    public static final int QUERY_75K_C = 75_400;
    public static final int QUERY_37K_C = 37_500;
    public static final int QUERY_11K = 11_000;
    public static final int LIMIT_1831K = 1_831_000;
    public static final int QUERY_101K = 101_000;

    /**
     * For example, FIVE_MIN gives 1,009,000, HOUR gives 373,000, and DAY or any other interval
     * gives 184,000. A null interval throws NullPointerException.
     */
    public static int getApStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_1009K;
            case HOUR -> QUERY_373K;
            case DAY -> QUERY_184K;
            default -> QUERY_184K;
        };
    }

    public static int getOswStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_202K;
            case HOUR -> QUERY_75K;
            // DAY reads QUERY_37K_B while the default reads QUERY_37K. Both hold 37,500, but
            // editing one makes the DAY result differ from the other intervals.
            case DAY -> QUERY_37K_B;
            default -> QUERY_37K;
        };
    }

    public static int getOsgStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_202K_B;
            case HOUR -> QUERY_75K_B;
            case DAY -> QUERY_37K_C;
            // QUERY_37K is also the default in getOswStatLimit, so changing it moves the fallback
            // of both lookups.
            default -> QUERY_37K;
        };
    }
}
