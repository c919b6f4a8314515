/*
 * Sends a gateway's pending configuration body to the device under a per-device lock. It looks up
 * the live gateway and takes the cached body out of SettingBodyCache. It then converts the time
 * setting, marks the gateway as configuring when version info exists, and sends with a timeout
 * computed from the body. It returns true only when sendMsgToDevice does.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingSender;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingBodyCache;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingTimeoutCalculator;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SendOsgSetting extends BaseSettingSender {
    private static final Logger log = LoggerFactory.getLogger(SendOsgSetting.class);

    @Override
    public boolean sendSetting(String osgId, boolean force) {
        // The lock for osgId is held across lookup, removal and send, and finally releases it on
        // every return path.
        Lock lock = DeviceWriteLocks.getOrCreateLock(osgId);
        lock.lock();
        try {
            RealTimeGateway gw = (RealTimeGateway) RealTimeDeviceCache.getDevice(osgId);
            if (null == gw) {
                log.error("realTimeGateway {} not exist while sending configuration for it.", osgId);
                return false;
            }
            // force skips the connected-and-idle check. Otherwise a busy or offline gateway leaves
            // the cached body in place for a later call.
            if (force || gw.isConnectedAndIdle()) {
                // The body is taken out here, and nothing in this method puts it back if the send
                // fails.
                OsgConfigBody body = (OsgConfigBody) SettingBodyCache.removeBody(osgId);
                if (null == body) {
                    log.debug("No setting record found for gateway {}", osgId);
                    return false;
                }
                if (body.getTimeSetting() != null) {
                    body.setTimeSetting(TimeConfigEncoder.convertTimeConfig(body.getTimeSetting()));
                }
                if (body.existsConfigVersionInfo()) {
                    changeStatusConfiguring(gw);
                }
                int timeout = SettingTimeoutCalculator.calculateOsgTimeout(body);
                return sendMsgToDevice(osgId, body, timeout);
            } else {
                log.debug("{} not in connected and idle status, quit send record", osgId);
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
}
