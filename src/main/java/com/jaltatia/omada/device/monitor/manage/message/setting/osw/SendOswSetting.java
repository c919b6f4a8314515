/*
 * Sends a switch's pending configuration body under a per-device lock. It checks the cached
 * switch, takes the queued body out of SettingBodyCache and normalises its time setting. When the
 * body carries version info it marks the switch as configuring, then passes the body to
 * sendMsgToDevice with a timeout computed from that body. Each early exit returns false.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingSender;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingBodyCache;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingTimeoutCalculator;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SendOswSetting extends BaseSettingSender {

    private static final Logger logger = LoggerFactory.getLogger(SendOswSetting.class);

    @Override
    public boolean sendSetting(String deviceId, boolean isScheduled) {
        // The per-device lock serialises concurrent senders for one device. It is held across the
        // actual send and released in finally on every return path or exception.
        Lock lock = DeviceWriteLocks.getOrCreateLock(deviceId);
        lock.lock();
        try {
            RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(deviceId);
            if (null == realTimeSwitch) {
                logger.error("realTimeSwitch {} not exist while sending configuration for it.", deviceId);
                return false;
            }
            // Scheduled sends skip the connected-and-idle check; unscheduled ones give up while
            // the switch is not connected and idle.
            if (!isScheduled && !realTimeSwitch.isConnectedAndIdle()) {
                logger.debug("{} not in connected and idle status, quit send record", deviceId);
                return false;
            }

            // removeBody takes the body out of the cache, so a second call for the same device
            // finds nothing until a new body is queued.
            OswConfigBody body = (OswConfigBody) SettingBodyCache.removeBody(deviceId);
            if (body == null) {
                logger.debug("No setting record found for switch {}", deviceId);
                return false;
            }
            if (null != body.getTimeSetting()) {
                body.setTimeSetting(TimeConfigEncoder.convertTimeConfig(body.getTimeSetting()));
            }

            // The status change happens before sending, and only when the body carries config
            // version info.
            if (body.existsConfigVersionInfo()) {
                changeStatusConfiguring(realTimeSwitch);
            }
            int timeout = SettingTimeoutCalculator.calculateOswTimeout(body);
            return sendMsgToDevice(deviceId, body, timeout);
        } finally {
            lock.unlock();
        }
    }
}
