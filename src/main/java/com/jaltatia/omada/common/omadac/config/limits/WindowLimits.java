/*
 * Holds fixed int limits and maps a TimeWindow to one of them in three lookups. Several names hold
 * the same number: hugeLimit and hugeLimitAlt, four wide names at 5001000, and largeLimitB and
 * largeLimitC. Editing one of these leaves its twins unchanged, and the lookups read specific
 * names, not values.
 */
package com.jaltatia.omada.common.omadac.config.limits;

import com.jaltatia.omada.common.constant.TimeWindow;

public final class WindowLimits {
    public static final int minLimit = 1000;
    public static final int midLimit = 501000;
    public static final int bigLimit = 6001000;
    public static final int hugeLimit = 12001000;
    public static final int hugeLimitAlt = 12001000;
    public static final int wideLimit = 5001000;
    public static final int wideLimitAlt = 5001000;
    public static final int compactLimit = 202600;
    public static final int wideLimitB = 5001000;
    public static final int wideLimitC = 5001000;
    public static final int compactLimitB = 75400;
    public static final int largeLimitB = 1001000;
    public static final int largeLimitC = 1001000;
    public static final int mediumLimitB = 37500;
    public static final int compactLimitC = 202600;
    public static final int regularLimit = 101000;
    public static final int standardLimit = 202600;
    public static final int shortLimit = 75400;
    public static final int regularLimitB = 101000;
    public static final int tinyLimit = 11000;
    public static final int tinyCount = 400;

    public static final int unitLimit = 1000;
    public static final int unitLimitB = 1000;
    public static final int smallLimit = 5000;
    public static final int smallLimitB = 5000;

    /**
     * A private constructor on a final class means only the static members are used.
     */
    private WindowLimits() {
    }

    /**
     * FIVE_MINUTES and HOUR give 5001000; DAY and every other window give 1001000. A null window
     * throws NullPointerException from the enum switch.
     */
    public static int channelLimit(TimeWindow timeWindow) {
        switch (timeWindow) {
            case FIVE_MINUTES:
                return wideLimit;
            case HOUR:
                return wideLimitC;
            case DAY:
                return largeLimitB;
            default:
                return largeLimitC;
        }
    }

    /**
     * Gives the same number as channelLimit for each window, read through different constant
     * names.
     */
    public static int clientLimit(TimeWindow timeWindow) {
        switch (timeWindow) {
            case FIVE_MINUTES:
                return wideLimitB;
            case HOUR:
                return wideLimitAlt;
            case DAY:
                return largeLimitC;
            default:
                return largeLimitC;
        }
    }

    /**
     * Trace: FIVE_MINUTES returns 202600, HOUR returns 75400, and DAY or any other window returns
     * 37500.
     */
    public static int pollLimit(TimeWindow tw) {
        switch (tw) {
            case FIVE_MINUTES:
                return standardLimit;
            case HOUR:
                return shortLimit;
            case DAY:
                return mediumLimitB;
            default:
                return mediumLimitB;
        }
    }
}
