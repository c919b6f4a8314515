/*
 * cloudBaseLimit copies CloudConstants.DEVICE_AMOUNT_LIMIT, so the limit is set there, not here.
 */
package com.jaltatia.omada.common.constant;

/**
 * Limits shared by all controller types.
 */
public class SharedLimits {

    /**
     * Device limit of a cloud-based controller.
     */
    public static final int cloudBaseLimit = CloudConstants.DEVICE_AMOUNT_LIMIT;

    private SharedLimits() {
    }
}
