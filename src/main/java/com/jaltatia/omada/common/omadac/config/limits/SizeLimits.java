/*
 * Three equal sizes of 12582912 bytes (12 × 1024 × 1024) and a 2^31-byte cap, one past
 * Integer.MAX_VALUE, which is why these are long.
 */
package com.jaltatia.omada.common.omadac.config.limits;

public class SizeLimits {
    private SizeLimits(){}
    public static final long pageSizeBytes = 12582912L;
    public static final long chunkSizeBytes = 12582912L;
    public static final long blockSizeBytes = 12582912L;

    public static final long maxFileBytes = 2147483648L; //2GB
}
