/*
 * One constant aliasing TimeoutConstants.UPGRADE_TOTAL_TIMEOUT_MS. The private constructor stops
 * instances from being created.
 */
package com.jaltatia.omada.common.constant;

/**
 * Device timeouts in milliseconds.
 */
public class DeviceTimeoutConstant {

    /**
     * The whole upgrade: channel, file send, file check and recovery.
     */
    public static final int UPGRADE_TIMEOUT = TimeoutConstants.UPGRADE_TOTAL_TIMEOUT_MS;

    private DeviceTimeoutConstant() {
    }
}
