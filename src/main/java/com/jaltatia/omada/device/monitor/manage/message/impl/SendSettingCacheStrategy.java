/*
 * Hands a request to resend a device's cached settings to the SettingCacheSender, always passing
 * true as the third argument.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingCacheSender;

@KeepClassNameAndSetter
public class SendSettingCacheStrategy {

    private SettingCacheSender settingCacheSender;
    /**
     * The sender is set through the setter below. If it was never set, this call throws
     * NullPointerException.
     */
    void sendCachedSetting(String mac, DeviceTypeEnum deviceTypeEnum) {
        settingCacheSender.sendSetting(deviceTypeEnum, mac, true);
    }

    public void setSettingCacheSender(SettingCacheSender settingCacheSender) {
        this.settingCacheSender = settingCacheSender;
    }
}
