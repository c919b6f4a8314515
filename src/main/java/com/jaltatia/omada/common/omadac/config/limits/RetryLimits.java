/*
 * Fixed limits kept as constants; attemptCount is derived as retryCount + 1, so 3 gives 4, and
 * editing retryCount changes both.
 */
package com.jaltatia.omada.common.omadac.config.limits;

public class RetryLimits {
    private RetryLimits() {
    }

    public static final int batchLimit = 500;
    public static final long byteLimit = 50000;
    public static final long sizeLimit = 50000;
    public static final int retryCount = 3;
    public static final int attemptCount = retryCount + 1;
}
