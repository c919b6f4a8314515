/*
 * Handles a device-info reply during configuration. It refreshes the device's last-seen time,
 * copies the device's config version into the stored setting body and, if that setting is
 * CONFIGURING, sends the body with a 5-minute timeout to the monitor. A missing setting, or one in
 * any other status, instead marks the device SETTING_FAIL through an UPDATE on the event queue.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventMonitor;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingReplyHandler extends BaseEventHandler {

  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * 5 × 60 × 1000 = 300000 ms, sent next to the setting body.
   */
  private static final int settingTimeoutMs = 5 * 60 * 1000; //5min

  @Override
  protected void doProcess(DeviceEvent event) {

    String deviceId = event.getDeviceId();
    DeviceSetting setting = DeviceContextRegistry.getSetting(deviceId);
    // The device is looked up before the setting check, so it must already be in the registry.
    DeviceContextRegistry.getDevice(deviceId).setLastSeen(System.currentTimeMillis());

    // no setting for the device: mark the setting as failed
    if (setting == null) {
      markSettingFailed(deviceId);
      return;
    }

    // use the device's config version for the setting
    setting.getBody().setConfigVersion(DeviceContextRegistry.getDevice(deviceId).getConfigVersion());

    // send the settings while configuring, otherwise mark the setting as failed
    if (setting.getStatus().equals(DeviceStatus.CONFIGURING)) {
      // publish setting knock to monitor
      logger.debug("publish setting event for mac: {}", deviceId);

      // The payload is a two-element list, setting body first and timeout second, dispatched with
      // List as its declared type.
      List<Object> list = new ArrayList<>(2);
      list.add(setting.getBody());
      list.add(settingTimeoutMs);

      EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_SETTING, List.class, list, deviceId);
    } else {
      markSettingFailed(deviceId);
      logger.debug("Invalid status for ap setting: {}", deviceId);
    }
  }

  /**
   * Does nothing for a mac that is not in the registry. Otherwise it sets SETTING_FAIL on the
   * registry's model and queues an UPDATE for the views and batch.
   */
  private void markSettingFailed(String mac) {

    DeviceModel device = DeviceContextRegistry.getDevice(mac);

    if (device == null) {
      return;
    }

    device.setStatus(DeviceStatus.SETTING_FAIL.getName());
    EventMessage eventMessage = new EventMessage(mac, EventType.UPDATE, device);

    try {
      EventQueue.offer(eventMessage);
    } catch (InterruptedException e) {
      logger.error("Exception: ", e);
      Thread.currentThread().interrupt();
    }
  }
}
