package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;

/**
 * Common part of the set-message services: the device's cached setting body.
 */
public interface SetMsgService {

    /**
     * Drops the setting body cached for the device and its waiting listeners.
     */
    boolean cancelPendingSetting(String mac);

    /**
     * Replaces the cached setting body of the device with the given initial body.
     */
    boolean applyConfig(String macAddress, BaseConfigBody baseTemplateBody);

    /**
     * Same as applyConfig, and registers a listener that carries the device account for the reply.
     */
    boolean applyConfigWithAccount(String macAddress, BaseConfigBody baseTemplateBody, DeviceAccountSettingDO deviceAccountSettingDO);
}
