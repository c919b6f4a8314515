/*
 * One long constant, 33,554,432, which equals 32 × 1024 × 1024.
 */
package com.jaltatia.omada.common.omadac.limits;

public class MemoryLimits {
    public static final long BUFFER_32M = 33_554_432L;
}
