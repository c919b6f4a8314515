/*
 * Holds four dotted string keys for device count, message threads and adoption batch size, in a
 * class whose private constructor prevents instances.
 */
package com.jaltatia.omada.common.omadac.config;

/**
 * device config keys
 */
public class DeviceKeys {
    private DeviceKeys() {
    }

    /**
     * 最大设备数
     */
    public static final String maxDeviceCount = "max.device";


    /**
     * 处理设备消息线程数
     */
    public static final String deviceMsgThread = "device.msg.thread";


    /**
     * 处理设备消息最大线程数
     */
    public static final String maxDeviceMsgThread = "max.device.msg.thread";


    /**
     * 一次组包中最大adopt的设备数
     */
    public static final String maxDeviceAdoptEachBatch = "max.device.adopt.each.batch";

}
