/*
 * Shared sending logic for the per-device-type setting senders, each of which implements
 * sendSetting. sendMsgToDevice raises a monitor setting event that carries the config body and its
 * version, with the sequence notifier attached. When that event can't be raised, it cleans up the
 * pending response listeners. changeStatusConfiguring marks a cached device as configuring and
 * pushes out the new status, unless the device is rebooting or upgrading.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.SequenceNotifier;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.event.EventType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 每种类型的设备对应Basesetting 需要对应创建一个继承这个类的子class
 */
public abstract class BaseSettingSender {
    private static final Logger LOG = LoggerFactory.getLogger(BaseSettingSender.class);


    protected abstract boolean sendSetting(String mac, boolean saveFlag);

    // Sends the setting body with its config version; on failure the pending listeners are notified
    protected boolean sendMsgToDevice(String deviceMac, BaseConfigBody body, Integer version) {
        LOG.debug("start sending set msg to {}", deviceMac);

        // The payload is a two-element list in a fixed order, body first and version second,
        // raised under the List type.
        List<Object> refObject = new ArrayList<>(2);
        refObject.add(body);
        refObject.add(version);
        // Without a sequence id nothing is sent and no listener is notified, because the listeners
        // are looked up by MAC and sequence id.
        if (body.getSequenceId() == null) {
            LOG.error("Fail to sendMsgToDevice {}, Missing sequenceId", deviceMac);
            return false;
        }
        SequenceNotifier sequenceNotifier = SequenceNotifier.getInstance();

        boolean eventFlag = EventKnocker.knockDeviceWithListener(EventType.MONITOR_SETTING, List.class, refObject, deviceMac, sequenceNotifier);
        if (!eventFlag) {
            LOG.warn("Failed send setting to {}", deviceMac);

            //set msg tells controller that send failed, try to remove all listener
            List<RespListener> listeners = ListenerListCache.takeListeners(deviceMac, body.getSequenceId());
            if (!CollectionUtils.isEmpty(listeners)) {
                for (RespListener<BaseConfigRespBody> listener : listeners) {
                    listener.onFailed(deviceMac);
                }
            }
        }
        return eventFlag;
    }

    protected void changeStatusConfiguring(RealTimeDevice device) {
        // if device already in 'rebooting' or 'upgrading' status, don't change real time device to 'configuring' status
        if (device.isRebootingOrUpgrading()) {
            return;
        }
        device.setStatus(DeviceStatusEnum.CONFIGURING);
        LOG.debug("changeStatusConfiguring {}", device.getMac());
        DeviceWoStompPublisher.updateDeviceStatus(device.getMac(), device.getType(), DeviceStatusEnum.CONFIGURING, device.getSite());
    }
}
