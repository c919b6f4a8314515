package com.jaltatia.omada.manager.event.device;

/**
 * Kind of change carried in DeviceNotice.action.
 */
public enum DeviceEventAction {
	DISCONNECTED,//设备下线

	ADOPT_SUCCESS,//添加设备

	FORGET,//忘记设备

	MOVE_SITE,//移动设备到站点
}
