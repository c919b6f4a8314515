/*
 * Holds the devices' factory credentials as string literals. The batch limits alias
 * DeviceConstants values, so they always match them.
 */
package com.jaltatia.omada.common.constant;

/**
 * Factory account of devices and adoption batch limits.
 */
public class DefaultAccount {

    public static final String DEFAULT_USERNAME = "admin";

    public static final String DEFAULT_PASSWORD = "admin";

    /**
     * Devices adopted in one batch.
     */
    public static final int ADOPT_BATCH_COUNT = DeviceConstants.MAX_BATCH_LIMIT;

    /**
     * Devices that may be in adopting state at the same time.
     */
    public static final int MAX_ADOPTING_NUM = DeviceConstants.MAX_ADOPT_BATCH_SIZE;

    private DefaultAccount() {
    }
}
