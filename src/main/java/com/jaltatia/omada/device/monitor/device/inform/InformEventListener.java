/*
 * Handles each device inform event by routing its decoded body to the first-stage inform handler
 * for the device's type. doProcess drops the event when the device ID is empty, while the
 * controller is restoring its database, or when the device is absent from RealTimeDeviceCache,
 * which supplies the site. Otherwise it passes the controller ID, site, device ID, body and event
 * timestamp to the dispatch method of the EAP, switch or gateway handler. The three handlers and
 * the controller-setting service arrive through setters and must be set before events are
 * processed.
 */
package com.jaltatia.omada.device.monitor.device.inform;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapFirstInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgFirstInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswFirstInformHandler;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Update device information on receiving info from device.
 */
@KeepClassNameAndSetter
public class InformEventListener extends NetEventHandlerBase {
    private static final Logger LOG = LoggerFactory.getLogger(InformEventListener.class);

    private EapFirstInformHandler eapFirstInformHandler;
    private OsgFirstInformHandler osgFirstInformHandler;
    private OswFirstInformHandler oswFirstInformHandler;
    private ControllerSettingRepoService controllerSettingRepoService;

    public void doProcess(DeviceEvent event) {
        String deviceId = event.getDeviceId();
        if (StringUtil.isEmpty(deviceId)) {
            LOG.warn("Invalid NET_INFO, deviceId is null");
            return;
        }
        // Checked before the message is cast or the cache is read, so no inform is handled during
        // a restore.
        if (ControllerStatus.getRestoring()) {
            LOG.info("Ignore any incoming info message while controller is restoring db");
            return;
        }
        // The content is cast without a check, and the body is cast again below to the type
        // matching getDeviceType. A body whose class doesn't match its declared device type fails
        // with ClassCastException.
        DecodedDeviceMessage message = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        RealTimeDevice rtdi = RealTimeDeviceCache.getDevice(deviceId);
        if (rtdi == null) {
            LOG.warn("Failed to handle inform event, {} not exist", deviceId);
            return;
        }
        // The event's own timestamp is forwarded, not the time of processing.
        long timestamp = event.getTimestamp();
        String site = rtdi.getSite();
        // Read once per event and passed to whichever handler is chosen.
        String controllerId = controllerSettingRepoService.getControllerId();
        switch (message.getDeviceType()) {
            case AP: {
                eapFirstInformHandler.dispatch(controllerId, site, deviceId, (EapInformBody) message.getBody(),
                        timestamp);
                return;
            }
            case SWITCH: {
                oswFirstInformHandler.dispatch(controllerId, site, deviceId, (OswInformBody) message.getBody(),
                        timestamp);
                return;
            }
            case GATEWAY: {
                osgFirstInformHandler.dispatch(controllerId, site, deviceId, (OsgInformBody) message.getBody(),
                        timestamp);
                return;
            }
            // Any other device type is logged and ignored, with nothing dispatched.
            default: {
                LOG.warn("Unsupported device type {} for {}", message.getDeviceType(), deviceId);
            }
        }
    }

    public void setEapFirstInformHandler(EapFirstInformHandler eapFirstInformHandler) {
        this.eapFirstInformHandler = eapFirstInformHandler;
    }

    public void setOsgFirstInformHandler(OsgFirstInformHandler osgFirstInformHandler) {
        this.osgFirstInformHandler = osgFirstInformHandler;
    }

    public void setOswFirstInformHandler(OswFirstInformHandler oswFirstInformHandler) {
        this.oswFirstInformHandler = oswFirstInformHandler;
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }
}
