/*
 * The idle timeout is read from DeviceConstants, so the two timeouts cannot drift apart; change
 * the value there.
 */
package com.jaltatia.omada.common.constant;

/**
 * Timeouts in seconds.
 */
public class TimeoutConfig {

    /**
     * An upgrade channel idle this long is closed; the same as the file send timeout.
     */
    public static final Integer UPGRADE_IDLE_TIMEOUT = DeviceConstants.UPGRADE_SEND_TIMEOUT_SECONDS;

    private TimeoutConfig() {
    }
}
