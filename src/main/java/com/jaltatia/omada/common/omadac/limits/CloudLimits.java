/*
 * Holds int limits and three lookups that turn a StatInterval into a limit with a switch.
 * FIVE_MIN, HOUR and DAY are matched, and any other interval gets the DAY value. The class is
 * final with a private constructor, so only its static members are usable.
 */
package com.jaltatia.omada.common.omadac.limits;

import com.jaltatia.omada.common.constant.StatInterval;

public final class CloudLimits {

    private CloudLimits() {}

    /**
     * Several constants repeat a value under a letter suffix. Each constant is read by one lookup
     * only, so editing it changes that lookup and no other.
     */
    public static final int LIMIT_1K = 1_000;
    public static final int LIMIT_501K = 501_000;
    public static final int LIMIT_6001K = 6_001_000;
    public static final int LIMIT_12001K = 12_001_000;
    public static final int LIMIT_12001K_B = 12_001_000;
    public static final int LIMIT_5001K = 5_001_000;
    public static final int LIMIT_5001K_B = 5_001_000;
    public static final int QUERY_202K = 202_600;
    public static final int LIMIT_5001K_C = 5_001_000;
    public static final int LIMIT_5001K_D = 5_001_000;
    public static final int QUERY_75K = 75_400;
    public static final int LIMIT_1001K = 1_001_000;
    public static final int LIMIT_1001K_B = 1_001_000;
    public static final int QUERY_37K = 37_500;
    public static final int QUERY_202K_B = 202_600;
    public static final int LIMIT_101K = 101_000;
    public static final int QUERY_202K_C = 202_600;
    public static final int QUERY_75K_B = 75_400;
    public static final int LIMIT_101K_B = 101_000;
    public static final int QUERY_11K = 11_000;

    public static int getApStatLimit(StatInterval interval) {
        // A null interval makes this switch throw NullPointerException. For example, HOUR gives
        // 5,001,000 and DAY gives 1,001,000.
        return switch (interval) {
            case FIVE_MIN -> LIMIT_5001K;
            case HOUR -> LIMIT_5001K_B;
            case DAY -> LIMIT_1001K;
            default -> LIMIT_1001K;
        };
    }

    /**
     * Same values as getApStatLimit but from separate constants, so the two tables can
     * diverge.
     */
    public static int getOswStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> LIMIT_5001K_C;
            case HOUR -> LIMIT_5001K_D;
            // DAY and the default arm both read LIMIT_1001K_B, so any interval other than FIVE_MIN
            // and HOUR gets 1,001,000.
            case DAY -> LIMIT_1001K_B;
            default -> LIMIT_1001K_B;
        };
    }

    /**
     * Same numbers as the OC200_V1 AP statistics table: 202,600, 75,400, then 37,500 for DAY and
     * anything else.
     */
    public static int getOsgStatLimit(StatInterval interval) {
        return switch (interval) {
            case FIVE_MIN -> QUERY_202K_C;
            case HOUR -> QUERY_75K_B;
            case DAY -> QUERY_37K;
            default -> QUERY_37K;
        };
    }
}
