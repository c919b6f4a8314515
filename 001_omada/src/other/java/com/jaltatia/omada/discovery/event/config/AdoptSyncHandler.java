/*
 * Handles an adopt response event for a device. It looks up the registered device by MAC, records
 * the config version carried in the response body, sets the device status to configuring and posts
 * an UPDATE event on the event bus. It then publishes an initial-setting-sync monitor event whose
 * body class matches the device type, attaching the device's controller id when there is one.
 * Finally it flips the device's stored setting to CONFIGURING, which is the status
 * SettingPublishHandler requires before it will publish that setting. Device and setting state are
 * shared with other handlers through the static DeviceRegistry.
 */
package com.jaltatia.omada.discovery.event.config;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.MonitorEventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.eap.controller.EapControllerSetting;
import com.jaltatia.omada.device.message.adopt.osg.controller.OsgControllerSetting;
import com.jaltatia.omada.device.message.adopt.osw.controller.OswControllerSetting;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapInitialSetSyncBody;
import com.jaltatia.omada.device.message.body.osg.OsgInitialSetSyncBody;
import com.jaltatia.omada.device.message.body.osw.OswInitialSetSyncBody;
import com.jaltatia.omada.discovery.context.DeviceRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceSetting;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.DeviceEvent;
import com.jaltatia.omada.discovery.event.DeviceEventType;
import com.jaltatia.omada.discovery.event.EventBus;
import com.jaltatia.omada.discovery.event.EventHandlerBase;
import com.jaltatia.omada.discovery.event.EventPublisher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptSyncHandler extends EventHandlerBase {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void handleEvent(DeviceEventMessage event) {
        String mac = event.getMac();
        DecodedDeviceMessage decodedDeviceMessage = (DecodedDeviceMessage)event.getData().getMessage();
        DeviceModel device = DeviceRegistry.getDevice(mac);
        BaseAdoptRespBody body = (BaseAdoptRespBody)decodedDeviceMessage.getBody();
        // A MAC with no registered device is ignored, so no UPDATE event, sync or setting change
        // happens for it.
        if(device == null) return;
        // The config version comes from the adopt response, and SettingPublishHandler later copies
        // it into the outgoing setting body.
        device.setConfigVersion(body.getConfigVersion());
        device.setStatus(DeviceStatus.CONFIGURING.getName());
        DeviceEvent deviceEvent = new DeviceEvent(mac, DeviceEventType.UPDATE, device);
        try {
            EventBus.post(deviceEvent);
        } catch (InterruptedException e) {
            log.error("Exception: ", e);
            // Restoring the interrupt flag lets callers up the stack still see the interruption,
            // and the return that follows skips both the sync and the setting update.
            Thread.currentThread().interrupt();
            return;
        }
        // The controller id comes from the registry's device model, while the type comes from the
        // decoded message and may be null.
        sendInitialSettingSync(mac, device.getControllerId(), decodedDeviceMessage.getDeviceType());
        markConfiguring(mac);

    }

    private void sendInitialSettingSync(String mac, String controllerId, DeviceTypeEnum type) {
        // Switching on a null enum throws NullPointerException, so a missing type is mapped to AP,
        // which ends up in the default branch.
        if(type==null){type = DeviceTypeEnum.AP;}
        switch (type) {
            case SWITCH:
                OswInitialSetSyncBody oswInitialSetSyncBody = new OswInitialSetSyncBody();
                // The initial sync body is sent with a null config version, unlike the version
                // recorded on the device model above.
                oswInitialSetSyncBody.setConfigVersion(null);
                // When StringUtil reports the controller id empty, the body is published without
                // any controller setting.
                if (!StringUtil.isEmpty(controllerId)) {
                    OswControllerSetting setting = new OswControllerSetting();
                    setting.setControllerId(controllerId);
                    log.debug("adopt switch: {}", setting.getControllerId());
                    oswInitialSetSyncBody.setControllerSetting(setting);
                }
                log.debug("Net setting event knock for switch mac: {}", mac);
                EventPublisher.publish(MonitorEventType.MONITOR_INITIAL_SETTING_SYNC, OswInitialSetSyncBody.class, oswInitialSetSyncBody, mac);
                break;
            case GATEWAY:
                OsgInitialSetSyncBody osgInitialSetSyncBody = new OsgInitialSetSyncBody();
                osgInitialSetSyncBody.setConfigVersion(null);
                if (!StringUtil.isEmpty(controllerId)) {
                    OsgControllerSetting setting = new OsgControllerSetting();
                    setting.setControllerId(controllerId);
                    log.debug("adopt gateway: {}", setting.getControllerId());
                    osgInitialSetSyncBody.setControllerSetting(setting);
                }
                log.debug("Net setting event knock for gateway mac: {}", mac);
                EventPublisher.publish(MonitorEventType.MONITOR_INITIAL_SETTING_SYNC, OsgInitialSetSyncBody.class, osgInitialSetSyncBody, mac);
                break;
            // AP and every device type other than SWITCH and GATEWAY get the EAP body.
            default:
                EapInitialSetSyncBody eapInitialSetSyncBody = new EapInitialSetSyncBody();
                eapInitialSetSyncBody.setConfigVersion(null);
                if (!StringUtil.isEmpty(controllerId)) {
                    EapControllerSetting setting = new EapControllerSetting();
                    setting.setControllerId(controllerId);
                    log.debug("adopt ap: {}", setting.getControllerId());
                    eapInitialSetSyncBody.setControllerSetting(setting);
                }
                log.debug("Net setting event knock for ap mac: {}", mac);
                EventPublisher.publish(MonitorEventType.MONITOR_INITIAL_SETTING_SYNC, EapInitialSetSyncBody.class, eapInitialSetSyncBody, mac);
                break;
        }
    }

    /**
     * Reads the stored setting, sets it to CONFIGURING and writes it back with putSetting. A
     * missing setting is only logged, which later makes SettingPublishHandler mark the device
     * SETTING_FAIL.
     */
    private void markConfiguring(String mac) {
        DeviceSetting setting = DeviceRegistry.getSetting(mac);
        if(setting==null){
            log.debug("Setting not exists for mac: {}", mac);
        }else {
            setting.setStatus(DeviceStatus.CONFIGURING);
            DeviceRegistry.putSetting(mac, setting);
        }
    }
}
