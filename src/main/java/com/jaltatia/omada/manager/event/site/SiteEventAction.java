/*
 * Four values, and a SiteEvent holds exactly one, set at construction.
 */
package com.jaltatia.omada.manager.event.site;

/**
 * Kind of change carried in SiteEvent.eventType.
 */
public enum SiteEventAction {
	ADD,//新建站点

	DELETE,//删除站点

	CHANGE,//站点配置变更（站点复制、导入）

	SCHEDULE_RESTART,//站点时区变更后重启站点计划任务
}
