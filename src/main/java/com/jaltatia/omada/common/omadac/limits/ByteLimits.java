/*
 * Three long constants, each 12 × 1024 × 1024 = 12,582,912.
 */
package com.jaltatia.omada.common.omadac.limits;

public class ByteLimits {
    public static final long SIZE_12M = 12 * 1024 * 1024L;
    public static final long SIZE_12M_B = 12 * 1024 * 1024L;
    public static final long SIZE_12M_C = 12 * 1024 * 1024L;
}
