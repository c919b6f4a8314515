/*
 * Forwards a send request to the sender for the device's type (AP, switch or gateway), passing
 * saveFlag through unchanged. Each sender is injected through its setter. Any other type is logged
 * and returns false without sending.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 最终承接并处理设置请求后发给设备的数据
 * 承载具体不同设备类型的sender在此分发
 */
@KeepClassNameAndSetter
public class SettingCacheSender {
    private static final Logger LOG = LoggerFactory.getLogger(SettingCacheSender.class);

    private BaseSettingSender apSender;

    private BaseSettingSender oswSender;

    private BaseSettingSender osgSender;

    /**
     * Each sender must be set before a device of its type is sent to, because the field is called
     * directly with no null check.
     */
    public boolean sendSetting(DeviceTypeEnum deviceType, String mac, boolean saveFlag) {
        switch (deviceType) {
            case AP:
                return apSender.sendSetting(mac, saveFlag);
            case SWITCH:
                return oswSender.sendSetting(mac, saveFlag);
            case GATEWAY:
                return osgSender.sendSetting(mac, saveFlag);
            default:
                LOG.error("Un support type {} for {}", deviceType, mac);
                return false;
        }
    }

    public void setSendApSetting(BaseSettingSender sendApSetting) {
        this.apSender = sendApSetting;
    }

    public void setSendOswSetting(BaseSettingSender sendOswSetting) {
        this.oswSender = sendOswSetting;
    }

    public void setSendOsgSetting(BaseSettingSender sendOsgSetting) {
        this.osgSender = sendOsgSetting;
    }
}
