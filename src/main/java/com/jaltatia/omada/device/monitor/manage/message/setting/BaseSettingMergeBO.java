/*
 * Holds a device's MAC and type, set once in the constructor and read through generated getters by
 * setting merge handlers.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class BaseSettingMergeBO {
    private String deviceMac;
    private DeviceTypeEnum deviceType;

    public BaseSettingMergeBO(String deviceMac, DeviceTypeEnum deviceType) {
        this.deviceMac = deviceMac;
        this.deviceType = deviceType;
    }
}
