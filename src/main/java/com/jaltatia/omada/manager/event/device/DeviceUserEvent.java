/*
 * Extends DeviceNotice with the acting user and a device map. Because the constructor is private,
 * instances come only from the two factories. Both factories are declared to return DeviceNotice,
 * so callers must cast to DeviceUserEvent to reach getUserInfo and getDevices.
 */
package com.jaltatia.omada.manager.event.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DeviceUserEvent extends DeviceNotice {
	private final UserInfoDTO userInfo;  //发起设备操作的用户信息

	private final Map<String, DeviceDO> devices;

	/**
	 * Private, so ofSingleUser and ofListUser are the only ways in. The devices map is stored as
	 * passed.
	 */
	private DeviceUserEvent(DeviceEventAction action,
	                        List<String> macs,
	                        DeviceTypeEnum deviceType,
	                        String description,
	                        UserInfoDTO userInfo,
	                        Map<String, DeviceDO> devices) {
		super(action, macs, deviceType, description);
		this.userInfo = userInfo;
		this.devices = devices;
	}

	/**
	 * Wraps the one MAC in a fixed singletonList, as DeviceNotice.ofSingle does.
	 */
	public static DeviceNotice ofSingleUser(DeviceEventAction action, String mac, DeviceTypeEnum deviceType, String description, UserInfoDTO userInfo, Map<String, DeviceDO> devices) {
		return new DeviceUserEvent(action, Collections.singletonList(mac), deviceType, description, userInfo, devices);
	}

	/**
	 * Wraps the MACs in an unmodifiable view, so edits to the caller's list still appear in
	 * getMacs.
	 */
	public static DeviceNotice ofListUser(DeviceEventAction action, List<String> macs, DeviceTypeEnum deviceType, String description, UserInfoDTO userInfo, Map<String, DeviceDO> devices) {
		return new DeviceUserEvent(action, Collections.unmodifiableList(macs), deviceType, description, userInfo, devices);
	}

	public UserInfoDTO getUserInfo() {
		return userInfo;
	}

	/**
	 * Returns the stored map itself, so changes made through it affect this event.
	 */
	public Map<String, DeviceDO> getDevices() {
		return devices;
	}
}
