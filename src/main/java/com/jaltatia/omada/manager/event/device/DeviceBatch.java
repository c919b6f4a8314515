/*
 * Bundles devices keyed by string, the acting user's info and string attributes into one mutable
 * holder. The constructor stores each reference as given, without copying.
 */
package com.jaltatia.omada.manager.event.device;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class DeviceBatch {
	private Map<String, DeviceDO> devices;
	private UserInfoDTO userInfo;
	private Map<String, String> attributes;

	public DeviceBatch(Map<String, DeviceDO> devices, UserInfoDTO userInfo, Map<String, String> attributes) {
		this.devices = devices;
		this.userInfo = userInfo;
		this.attributes = attributes;
	}
}
