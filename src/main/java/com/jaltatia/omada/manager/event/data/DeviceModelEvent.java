/*
 * Immutable carrier of a device's model and hardware identity. Lombok adds the getters and a
 * toString that lists all four fields, and no argument is checked for null.
 */
package com.jaltatia.omada.manager.event.data;

import lombok.Getter;
import lombok.ToString;

/**
 * Published on DEVICE_REFRESH_MODEL when an adopted device reports its hardware info, so the
 * model firmware record of its compound model can be kept.
 */
@Getter
@ToString
public class DeviceModelEvent {
	private final String compoundModel; //设备型号

	private final String mac; //设备mac

	private final String hwId; //硬件ID

	private final String oemId; //OEM ID

	public DeviceModelEvent(String compoundModel, String mac, String hwId, String oemId) {
		this.compoundModel = compoundModel;
		this.mac = mac;
		this.hwId = hwId;
		this.oemId = oemId;
	}
}
