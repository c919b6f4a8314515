/*
 * Immutable record of one device's upgrade outcome. The constructor sets every field and Lombok
 * adds the getters and toString; no argument is checked for null.
 */
package com.jaltatia.omada.manager.event.data;

import com.jaltatia.omada.common.constant.UpgradeState;

import lombok.Getter;
import lombok.ToString;

/**
 * Published on DEVICE_UPGRADE_EVENT for each device of a finished online upgrade, with the
 * device's final upgrade state.
 */
@Getter
@ToString
public class DeviceUpgradeEvent {
	private final String mac; //设备mac

	private final String siteKey; //设备所在站点

	private final UpgradeState upgradeResult; //升级结果

	public DeviceUpgradeEvent(String mac, String siteKey, UpgradeState upgradeResult) {
		this.mac = mac;
		this.siteKey = siteKey;
		this.upgradeResult = upgradeResult;
	}
}
