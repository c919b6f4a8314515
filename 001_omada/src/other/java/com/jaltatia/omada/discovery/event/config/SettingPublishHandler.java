/*
 * Publishes a device's stored setting to the monitor side. It reads the DeviceSetting for the MAC
 * and stamps it with the device's current config version. Only when the setting is CONFIGURING, as
 * set after an adopt sync, does it publish a MONITOR_SETTING event. Otherwise, or when no setting
 * exists, the device is marked SETTING_FAIL and an UPDATE event is posted.
 */
package com.jaltatia.omada.discovery.event.config;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.MonitorEventType;
import com.jaltatia.omada.discovery.context.DeviceRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.DeviceEvent;
import com.jaltatia.omada.discovery.event.DeviceEventType;
import com.jaltatia.omada.discovery.event.EventBus;
import com.jaltatia.omada.discovery.event.EventHandlerBase;
import com.jaltatia.omada.discovery.event.EventPublisher;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingPublishHandler extends EventHandlerBase {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * The timeout is 5 × 60 × 1000 = 300000 ms, which is five minutes, and it travels as the
     * second payload element.
     */
    private static final int settingTimeoutMs = 5 * 60 * 1000;

    @Override
    protected void handleEvent(DeviceEventMessage event) {
        String mac = event.getMac();
        DeviceSetting setting = DeviceRegistry.getSetting(mac);
        if(setting==null){
            markSettingFailed(mac);
            return;
        }
        // copy the device's current config version into the setting body
        setting.getBody().setConfigVersion(DeviceRegistry.getDevice(mac).getConfigVersion());

        if(setting.getStatus().equals(DeviceStatus.CONFIGURING)){
            log.debug("publish setting event for mac: {}", mac);
            // The payload is typed only as List, so consumers depend on position: index 0 holds
            // the setting body and index 1 holds the timeout.
            List<Object> args = new ArrayList<>(2);
            args.add(setting.getBody());
            args.add(settingTimeoutMs);
            EventPublisher.publish(MonitorEventType.MONITOR_SETTING, List.class, args, mac);
        } else {
            // Any status other than CONFIGURING counts as failure, for example a setting never
            // advanced by the adopt handler.
            markSettingFailed(mac);
            log.debug("Invalid status for ap setting: {}", mac);
        }
    }

    private void markSettingFailed(String mac) {
        DeviceModel device = DeviceRegistry.getDevice(mac);
        // An unregistered MAC produces no status change or event.
        if(device == null) return;
        device.setStatus(DeviceStatus.SETTING_FAIL.getName());
        DeviceEvent deviceEvent = new DeviceEvent(mac, DeviceEventType.UPDATE, device);
        try {
            EventBus.post(deviceEvent);
        } catch (InterruptedException e) {
            log.error("Exception: ", e);
            // The interrupt flag is restored so callers can still observe the interruption after
            // the failed post.
            Thread.currentThread().interrupt();
        }
    }
}
