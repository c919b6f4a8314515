package com.jaltatia.omada.common.omadac.a;

/**
 * Property key names only; defaults and limits are applied wherever these keys are read.
 */
public class DeviceConfigKeys {
    // count of device max
    public static final String MAX_DEVICE = "max.device";
    // thread of device msg default
    public static final String DEVICE_MSG_THREAD = "device.msg.thread";
    // max thread of device msg
    public static final String MAX_DEVICE_MSG_THREAD = "max.device.msg.thread";
    public static final String MAX_DEVICE_ADOPT_EACH_BATCH = "max.device.adopt.each.batch";
    public static final String MAX_DEVICE_UPGRADE_EACH_BATCH = "max.device.upgrade.each.batch";
    public static final String DEVICE_UPGRADE_FILE_TIMEOUT = "device.upgrade.file.timeout";

}
