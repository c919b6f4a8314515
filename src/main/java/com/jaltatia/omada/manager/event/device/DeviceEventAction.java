package com.jaltatia.omada.manager.event.device;

/**
 * Kind of change carried in DeviceNotice.action.
 */
public enum DeviceEventAction {
	DISCONNECTED,//设备下线

	ADOPT_SUCCESS,//添加设备

	FORGET,//忘记设备

	MOVE_SITE,//移动设备到站点

	DELETE,//删除设备

	RESET,//设备恢复出厂设置

	REBOOT,//设备重启

	PUSH_FAIL,//配置下发失败

	BIND_NETWORK,//网关绑定网络

	UNBIND_NETWORK,//网关解绑网络

	STATISTICS_RESET,//清除设备统计数据

	SCHEDULED,//设备计划任务

	MODEL_CHANGE,//设备型号变更
}
