/*
 * Groups int and long constants. With no constructor declared, it keeps Java's public default one,
 * though it has no instance state.
 */
package com.jaltatia.omada.common.omadac.limits;

public class BufferConfig {
    public static final int SAMPLE_500 = 500;
    public static final long SIZE_50K = 50_000L;
    public static final long SIZE_50K_B = 50_000L;
    public static final int BATCH_50 = 50;
    public static final int BATCH_100 = 100;
    public static final int RETRY_3 = 3;
    public static final int RETRY_4 = 4;
    public static final int POOL_100 = 100;
}
