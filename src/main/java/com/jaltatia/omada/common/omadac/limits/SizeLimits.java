/*
 * Collects int constants in groups separated by blank lines, plus one boxed Integer. The values 8,
 * 16, 32 and 64 recur under letter-suffixed names, so each name can be changed on its own.
 */
package com.jaltatia.omada.common.omadac.limits;

public class SizeLimits {
    public static final int SAMPLE_500 = 500;
    public static final int TIMEOUT_3000 = 3_000;
    /**
     * As an Integer and not an int, this is not a compile-time constant. It is not inlined into
     * other classes, it cannot be a switch case label, and it is unboxed wherever an int is
     * needed.
     */
    public static final Integer RETRY_100 = 100;

    public static final int LEN_16 = 16;
    public static final int LEN_5 = 5;
    public static final int LEN_32 = 32;

    public static final int LEN_32_B = 32;
    public static final int LEN_64 = 64;
    public static final int LEN_128 = 128;

    public static final int LEN_32_C = 32;
    public static final int LEN_32_D = 32;
    public static final int LEN_16_B = 16;
    public static final int LEN_64_B = 64;

    public static final int LEN_10 = 10;
    public static final int LEN_32_E = 32;
    public static final int LEN_16_C = 16;
    public static final int LEN_64_C = 64;
    public static final int LEN_64_D = 64;

    public static final int LEN_32_F = 32;
    public static final int LEN_16_D = 16;
    public static final int LEN_64_E = 64;
    public static final int LEN_64_F = 64;

    public static final int LEN_8 = 8;
    public static final int LEN_8_B = 8;
    public static final int LEN_16_E = 16;
    public static final int LEN_16_F = 16;
    public static final int LEN_32_G = 32;
}
