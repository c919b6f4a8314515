/*
 * Gives the cloud host, device ID and device limit several names. CLOUD_URL and BASE_URL are the
 * same host, and the four limit constants all equal DEVICE_MAX_NUM.
 */
package com.jaltatia.omada.common.constant;

/**
 * Cloud-based controller address and device limit, read from the environment by CloudConstants.
 */
public class CloudUrlConstant {

    public static final String CLOUD_URL = CloudConstants.CLOUD_HOST;

    public static final String BASE_URL = CloudConstants.CLOUD_HOST;

    public static final String DEVICE_ID = CloudConstants.DEVICE_ID;

    public static final int DEVICE_MAX_NUM = CloudConstants.DEVICE_AMOUNT_LIMIT;

    public static final int DEVICE_LIMIT = DEVICE_MAX_NUM;

    public static final int CLOUD_DEVICE_LIMIT = DEVICE_MAX_NUM;

    public static final int MAX_DEVICE_COUNT = DEVICE_MAX_NUM;

    private CloudUrlConstant() {
    }
}
