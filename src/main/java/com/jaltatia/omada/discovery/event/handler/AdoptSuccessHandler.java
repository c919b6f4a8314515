/*
 * Handles a successful adoption. It updates the registered device's last-seen time, copies in the
 * config version from the adopt response, sets the status to CONFIGURING and queues an UPDATE for
 * the views and batch. It then sends an initial-setting sync, shaped for the device's type,
 * through EventMonitor. Finally it marks the stored DeviceSetting as CONFIGURING, which
 * SettingReplyHandler requires before it will send settings. The steps run in this order, and an
 * interrupt while queueing skips the last two.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.eap.controller.EapControllerSetting;
import com.jaltatia.omada.device.message.adopt.osg.controller.OsgControllerSetting;
import com.jaltatia.omada.device.message.adopt.osw.controller.OswControllerSetting;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapInitialSetSyncBody;
import com.jaltatia.omada.device.message.body.osg.OsgInitialSetSyncBody;
import com.jaltatia.omada.device.message.body.osw.OswInitialSetSyncBody;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventMonitor;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptSuccessHandler extends BaseEventHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void doProcess(DeviceEvent event) {
        String deviceId = event.getDeviceId();

        // The event content is cast to a decoded device message, and its body to an adopt
        // response, so a payload of any other type throws here.
        DecodedDeviceMessage message = (DecodedDeviceMessage) event.getMessage().getMessageContent();

        DeviceModel device = DeviceContextRegistry.getDevice(deviceId);
        BaseAdoptRespBody body = (BaseAdoptRespBody) message.getBody();

        // Events for macs that are not in the registry are dropped: nothing is queued, synced or
        // marked.
        if (device == null) {
            return;
        }

        device.setLastSeen(System.currentTimeMillis());

        // This config version is later copied into the setting body by SettingReplyHandler before
        // the settings are sent.
        device.setConfigVersion(body.getConfigVersion());
        device.setStatus(DeviceStatus.CONFIGURING.getName());

        EventMessage eventMessage = new EventMessage(deviceId, EventType.UPDATE, device);
        try {
            EventQueue.offer(eventMessage);
        } catch (InterruptedException e) {
            logger.error("Exception: ", e);
            Thread.currentThread().interrupt();
            // Returning here means no initial sync is sent and the setting is not marked
            // configuring once the thread is interrupted.
            return;
        }

        // publish initial setting sync to monitor
        sendInitialSettings(deviceId, device.getControllerId(), message.getDeviceType());

        // set device setting to configuring
        markConfiguring(deviceId);
    }

    private void sendInitialSettings(String deviceId, String controllerId, DeviceTypeEnum type) {
        // A missing device type is treated as AP, and so takes the same branch as the default
        // case.
        if (type == null) {
            type = DeviceTypeEnum.AP;
        }

        switch (type) {
            case GATEWAY:
                OsgInitialSetSyncBody osgSyncBody = new OsgInitialSetSyncBody();
                // Each branch sends a null config version and attaches a controller setting only
                // when controllerId is non-empty; for a null or empty id the body has no
                // controller setting.
                osgSyncBody.setConfigVersion(null);

                if (!StringUtil.isEmpty(controllerId)) {
                    OsgControllerSetting setting = new OsgControllerSetting();
                    setting.setControllerId(controllerId);
                    logger.debug("adopt gateway: {}", setting.getControllerId());
                    osgSyncBody.setControllerSetting(setting);
                }

                logger.debug("Net setting event knock for gateway mac: {}", deviceId);

                // The device-event type is written with its full name because the discovery
                // package's own EventType has the same simple name.
                EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_INITIAL_SETTING_SYNC,
                        OsgInitialSetSyncBody.class, osgSyncBody, deviceId);
                break;
            case SWITCH:
                OswInitialSetSyncBody oswSyncBody = new OswInitialSetSyncBody();
                oswSyncBody.setConfigVersion(null);

                if (!StringUtil.isEmpty(controllerId)) {
                    OswControllerSetting setting = new OswControllerSetting();
                    setting.setControllerId(controllerId);
                    logger.debug("adopt switch: {}", setting.getControllerId());
                    oswSyncBody.setControllerSetting(setting);
                }

                logger.debug("Net setting event knock for switch mac: {}", deviceId);

                EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_INITIAL_SETTING_SYNC,
                        OswInitialSetSyncBody.class, oswSyncBody, deviceId);
                break;
            case AP:
            // AP and any type not listed above both get the EAP-shaped body.
            default:
                EapInitialSetSyncBody eapSyncBody = new EapInitialSetSyncBody();
                eapSyncBody.setConfigVersion(null);

                if (!StringUtil.isEmpty(controllerId)) {
                    EapControllerSetting setting = new EapControllerSetting();
                    setting.setControllerId(controllerId);
                    logger.debug("adopt ap: {}", setting.getControllerId());
                    eapSyncBody.setControllerSetting(setting);
                }

                logger.debug("Net setting event knock for ap mac: {}", deviceId);

                EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_INITIAL_SETTING_SYNC,
                        EapInitialSetSyncBody.class, eapSyncBody, deviceId);
        }
    }

    /**
     * Without a stored setting for the mac, only a debug line is logged. Otherwise the status is
     * set to CONFIGURING and the setting is put back into the registry.
     */
    private void markConfiguring(String mac) {
        DeviceSetting deviceSettings = DeviceContextRegistry.getSetting(mac);
        if (deviceSettings == null) {
            logger.debug("Setting not exists for mac: {}", mac);
            return;
        }

        deviceSettings.setStatus(DeviceStatus.CONFIGURING);
        DeviceContextRegistry.putSetting(mac, deviceSettings);
    }
}
