/*
 * Holds int and long constants in a final class whose private constructor stops instances;
 * PORT_BASE, PORT_ALT and PORT_ALT_2 all hold 41000.
 */
package com.jaltatia.omada.common.omadac.limits;

public final class BaseLimits {

    private BaseLimits() {}

    public static final int PORT_BASE = 41000;
    public static final int PORT_ALT = 41000;

    public static final int LIMIT_101K = 101_000;
    public static final int LIMIT_201K = 201_000;
    public static final int LIMIT_16K = 16_000;
    public static final int LIMIT_1K = 1_000;
    public static final int LIMIT_40 = 40;

    /**
     * 128 × 1024 × 1024 = 134,217,728, which is a long because of the L factor.
     */
    public static final long CACHE_BYTES = 128 * 1024 * 1024L;
    public static final int PORT_ALT_2 = 41000;
}
