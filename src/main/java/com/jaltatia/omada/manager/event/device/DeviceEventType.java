/*
 * Event kinds carried in DeviceEventData, alongside its parameter map.
 */
package com.jaltatia.omada.manager.event.device;

public enum DeviceEventType {
	DEVICE_COLLECT,  //采集任务事件
	DEVICE_UPGRADE,  //设备固件升级事件
	DEVICE_CONFIG_MISS; //设备配置缺失事件
}
