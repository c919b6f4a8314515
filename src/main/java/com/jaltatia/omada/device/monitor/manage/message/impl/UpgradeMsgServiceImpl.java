/*
 * Starts a device firmware upgrade. It first pushes the device's cached settings through the
 * injected strategy, then builds an upgrade body from the upgrade type and sends an
 * upgrade-command event to the device by MAC. The result of that event send is returned. The
 * strategy must be set through its setter before any upgrade is requested.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.manage.message.UpgradeMsgService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class UpgradeMsgServiceImpl implements UpgradeMsgService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeMsgServiceImpl.class);

    private SendSettingCacheStrategy sendSettingCacheStrategy;

    @Override
    public boolean upgradeDevice(String mac, DeviceTypeEnum deviceTypeEnum, Integer upgradeType) {
        // Runs before the upgrade command is built and sent, so cached settings are pushed ahead
        // of the upgrade.
        sendSettingCacheStrategy.sendCachedSetting(mac, deviceTypeEnum);
        BaseUpgradeBody body = DeviceMessageUtils.buildUpgradeBody(upgradeType);
        return EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_CMD, null, body, mac);
    }

    public void setSendSettingCacheStrategy(SendSettingCacheStrategy sendSettingCacheStrategy) {
        this.sendSettingCacheStrategy = sendSettingCacheStrategy;
    }
}
