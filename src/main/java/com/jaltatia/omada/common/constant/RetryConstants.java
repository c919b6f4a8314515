package com.jaltatia.omada.common.constant;

/**
 * Six retries five minutes apart span 6 × 300,000 ms = 1,800,000 ms, or 30 minutes.
 */
public abstract class RetryConstants {
    /**
     * The constant MAX_RETRY_COUNT.
     */
    public static final int MAX_RETRY_COUNT = 6;

    /**
     * The constant RETRY_INTERVAL_MS.
     */
    public static final long RETRY_INTERVAL_MS = 300000L; // 5 minutes
}
