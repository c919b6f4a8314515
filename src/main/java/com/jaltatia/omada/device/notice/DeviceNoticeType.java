package com.jaltatia.omada.device.notice;

/**
 * Kind of a DeviceEventMessage: what the data published with the device macs is.
 */
public enum DeviceNoticeType {
    // list of changed devices
    UPDATE,
    // detail of an AP
    AP_DETAIL,
    // detail of a gateway or switch
    DEVICE_DETAIL,
    // device info read by the app
    DEVICE_INFO
}
