/*
 * Property-name constants for device limits, the device message thread count and its maximum, and
 * adoption batch size; the private constructor prevents instances.
 */
package com.jaltatia.omada.common.omadac.config;

public class DeviceConfigKeys {
    private DeviceConfigKeys() {}

    /* device configuration */
    public static final String MAX_DEVICE_KEY = "max.device";
    public static final String DEVICE_MSG_THREAD_KEY = "device.msg.thread";
    public static final String MAX_DEVICE_MSG_THREAD_KEY = "max.device.msg.thread";
    public static final String MAX_DEVICE_ADOPT_EACH_BATCH_KEY = "max.device.adopt.each.batch";
}
