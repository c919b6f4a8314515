package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;

@KeepClassNameAndSetter
public class AuthMsgServiceImpl implements AuthMsgService {

    private SendSettingCacheStrategy sendSettingCacheStrategy;

    /**
     * Cached settings for the device are flushed first, then MONITOR_PORTAL_AUTH is raised, which
     * sends the authorization body to the device.
     * The result is always true.
     */
    @Override
    public boolean authorizeDevice(AuthorizationBody authBody, DeviceTypeEnum type, String mac) {
        sendSettingCacheStrategy.sendCachedSetting(mac, type);
        EventKnocker.knockDevice(EventType.MONITOR_PORTAL_AUTH, AuthorizationBody.class, authBody, mac);
        return true;
    }

    public void setSendSettingCacheStrategy(SendSettingCacheStrategy sendSettingCacheStrategy) {
        this.sendSettingCacheStrategy = sendSettingCacheStrategy;
    }
}
