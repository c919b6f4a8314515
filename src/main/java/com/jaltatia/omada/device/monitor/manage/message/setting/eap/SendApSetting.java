/*
 * Sends an AP's pending configuration while holding a write lock obtained for that device's MAC.
 * sendSetting first checks that the AP is in the real-time cache and, for calls that are not
 * automatic, that it is connected and idle. It then takes the pending body out of SettingBodyCache
 * and completes it in prepareSetting, which encodes the time setting, fills in a sequence id and
 * strips 5G parts. Finally it marks the AP as configuring when the body carries version info, and
 * sends the body with a timeout computed from its content.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingSender;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingBodyCache;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingTimeoutCalculator;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 下发缓存的AP配置, 通过锁避免并发下发
 */
@KeepClassNameAndSetter
public class SendApSetting extends BaseSettingSender {
    private static final Logger LOG = LoggerFactory.getLogger(SendApSetting.class);

    /**
     * Returns false without sending when the AP is not cached, when a manual call finds it not
     * connected and idle, or when no body is pending. Otherwise it returns whatever
     * sendMsgToDevice reports.
     */
    @Override
    public boolean sendSetting(String deviceMac, boolean isAutoTask) {
        LOG.debug("start sending setting for ap {}", deviceMac);
        // 获取写操作锁
        Lock writeLock = DeviceWriteLocks.getOrCreateLock(deviceMac);
        // Every step up to the send runs while this lock is held, and the finally block releases
        // it on each return path, including the early returns.
        writeLock.lock();
        try {
            RealTimeAp realTimeDevice = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
            if (realTimeDevice == null) {
                LOG.error("realTimeAp {} not exist while sending configuration for it.", deviceMac);
                return false;
            }
            // 非自动触发时, 仅在已连接且空闲状态下发设置
            if ((!isAutoTask) && (!realTimeDevice.isConnectedAndIdle())) {
                LOG.debug("{} not in connected and idle status, quit send record", deviceMac);
                return false;
            }
            // 获取下发的配置
            EapConfigBody sendMsg = (EapConfigBody) SettingBodyCache.removeBody(deviceMac);
            // The body is removed rather than read, so after this point a second call finds
            // nothing unless new settings were cached in the meantime. A null here means nothing
            // is pending for the MAC.
            if (sendMsg == null) {
                LOG.debug("No setting record found for {}", deviceMac);
                return false;
            }
            // 补全下发的配置消息
            EapConfigBody setting = prepareSetting(deviceMac, realTimeDevice.getDeviceMisc(), sendMsg, realTimeDevice.getModel());
            // 含配置版本信息时, 标记设备为配置中
            if (setting.existsConfigVersionInfo()) {
                // Only bodies that carry config version info move the AP into the configuring
                // state; other bodies are sent without changing its status.
                changeStatusConfiguring(realTimeDevice);
            }
            // 统计并设置超时
            int timeout = SettingTimeoutCalculator.calculateEapTimeout(setting);
            // 下发
            return sendMsgToDevice(deviceMac, setting, timeout);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 填充下发的EAP配置
     */
    private EapConfigBody prepareSetting(String deviceMac, ApDeviceMiscDO deviceMisc, EapConfigBody sendMsg, String model) {
        // 为空时初始化一个空配置
        if (sendMsg == null) {
            LOG.debug("pending set message is null for {}", deviceMac);
            sendMsg = new EapConfigBody();
        }

        // The time setting is replaced in place with its converted form, so the cached body object
        // itself is changed before it is sent.
        if (sendMsg.getTimeSetting() != null) {
            sendMsg.setTimeSetting(TimeConfigEncoder.convertTimeConfig(sendMsg.getTimeSetting()));
        }
        LOG.debug("send setting for {} with configVersion {}", deviceMac, sendMsg.getConfigVersion());
        // 序列号未生成时补生成
        if (sendMsg.getSequenceId() == null) {
            // An existing sequence id is kept as it is; only a missing one is drawn from
            // SequenceGenerator for this MAC.
            sendMsg.setSequenceId(SequenceGenerator.next(deviceMac));
            LOG.debug("SequenceId not exist for ap {}, generate {}", deviceMac, sendMsg.getSequenceId());
        }

        // 若ap不支持5g, 则需要清除5g配置
        if (!ApCapabilityChecker.supports5g(deviceMisc, model)) {
            // The capability check uses the stored misc data together with the model; when it
            // reports no 5G, the 5G parts are removed from the same body object.
            sendMsg.remove5gSetting();
        }
        // Returns the body it was given, now changed in place, or a new empty body when the input
        // was null.
        return sendMsg;
    }
}
