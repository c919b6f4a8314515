/*
 * Handles device replies to setting messages. After dropping replies with no body or no sequence
 * id, it marks the device as seen through touchDevice and then hands the body to every listener
 * registered in ListenerListCache under the device id and sequence id. touchDevice holds the
 * per-device lock from DeviceLockManager while it updates the cached RealTimeDevice, so it does
 * not interleave with other code that takes that same lock.
 */
package com.jaltatia.omada.device.monitor.manage.message.event;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SettingReplyEventListener extends NetEventHandlerBase {

    private static final Logger logger = LoggerFactory.getLogger(SettingReplyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        DeviceMessage msg = (DeviceMessage) event.getMessage().getMessageContent();
        BaseConfigRespBody body = (BaseConfigRespBody) msg.getBody();
        handleSettingReply(body, event.getDeviceId());
    }

    private void handleSettingReply(BaseConfigRespBody body, String mac) {
        if (body == null) {
            logger.warn("Unexepected null setting reply body for mac {}, ignore it", mac);
            return;
        }

        // The sequence id is the only link between a reply and its listeners, so a reply without
        // one is ignored.
        if (body.getSequenceId() == null) {
            logger.warn("Missing sequenceId in setting reply body for mac {}, ignore it", mac);
            return;
        }

        // Runs before the error check and the listener lookup, so any reply that has a sequence id
        // counts as a sign of life, even a failed one or one with no listener; the boolean result
        // is not used here.
        touchDevice(mac);

        if (body.getErrcode() != 0) {
            logger.warn("Setting {} with {} failed, err is {}", mac, body.getSequenceId(), body.getErrcode());
        }
        List<RespListener> listeners = ListenerListCache.takeListenersWithLock(mac, body.getSequenceId());
        // A missing listener is logged only at debug level here, whereas the get-reply path warns.
        if (CollectionUtils.isEmpty(listeners)) {
            logger.debug("no settingListener for {} of {}", body.getSequenceId(), mac);
            return;
        }
        for (RespListener listener : listeners) {
            listener.onResponse(body, mac);
        }
    }

    /**
     * Returns false when the device is not in RealTimeDeviceCache and true otherwise; the finally
     * block releases the lock on both paths, including the early return.
     */
    private static boolean touchDevice(String mac) {
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            if (realTimeDevice == null) {
                logger.warn("Real time device {} not exist", mac);
                return false;
            }
            // Only a device in HEARTBEAT_MISSED changes status and triggers a status publish; a
            // device in any other status only has its last-seen time refreshed.
            if (DeviceStatusEnum.HEARTBEAT_MISSED.equals(realTimeDevice.getStatus())) {
                realTimeDevice.setConnectedAndIdleStatus();
                DeviceWoStompPublisher.updateDeviceStatus(mac, realTimeDevice.getType(), realTimeDevice.getStatus(), realTimeDevice.getSite());
            }
            // Last-seen is stored as epoch milliseconds.
            realTimeDevice.setLastSeen(System.currentTimeMillis());
        } finally {
            lock.unlock();
        }
        return true;
    }
}
