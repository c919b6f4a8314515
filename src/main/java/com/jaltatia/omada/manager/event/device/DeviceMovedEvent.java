/*
 * Carries a move between two sites. Note that the arguments run macs, newSite, oldSite, and that
 * later changes the caller makes to the list show through the getter.
 */
package com.jaltatia.omada.manager.event.device;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * Published on DEVICE_MOVE_TO_NEW_SITE with the devices that were moved from one site to
 * another. The mac list is kept as passed.
 */
@Getter
@ToString
public class DeviceMovedEvent {
	private final List<String> macs; //已移动的设备mac列表

	private final String newSite; //目标站点

	private final String oldSite; //源站点

	public DeviceMovedEvent(List<String> macs, String newSite, String oldSite) {
		this.macs = macs;
		this.newSite = newSite;
		this.oldSite = oldSite;
	}
}
