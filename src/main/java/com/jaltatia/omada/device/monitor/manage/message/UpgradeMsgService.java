/*
 * Declares one call that sends an upgrade to a device of a given type.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

/**
 * Sends upgrade commands to devices.
 */
public interface UpgradeMsgService {

    boolean upgradeDevice(String mac, DeviceTypeEnum deviceTypeEnum, Integer upgradeType);
}
