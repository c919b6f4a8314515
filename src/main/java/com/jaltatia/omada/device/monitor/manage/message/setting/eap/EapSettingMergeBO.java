/*
 * Carries the merge parameters for one AP: the device MAC, the device type fixed to AP, and
 * whether the AP supports 5G.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMergeBO;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class EapSettingMergeBO extends BaseSettingMergeBO {
    private Boolean support5G;

    public EapSettingMergeBO(String deviceMac, Boolean support5G) {
        super(deviceMac, DeviceTypeEnum.AP);
        this.support5G = support5G;
    }

    /**
     * A null support5G is treated as false, so an AP with unknown capability is handled like one
     * without 5G.
     */
    public boolean support5G() {
        return Boolean.TRUE.equals(support5G);
    }
}
