/*
 * Handles a device's adoption success reply. It picks the handler for the device type, resolves
 * the device's site from its MAC, posts an ADOPT_SUCCESS notice on the DEVICE topic of the event
 * bus, and then has the handler process the reply with the version from the message header. The
 * handlers and the event bus service come in through the setters and are used without null checks.
 * Processing stops with a warning when no handler matches or no site is found, and in those cases
 * nothing is posted.
 */
package com.jaltatia.omada.device.monitor.adopt.event;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.monitor.adopt.event.handler.AdoptSuccessHandler;
import com.jaltatia.omada.device.monitor.adopt.event.handler.EapAdoptSuccessHandler;
import com.jaltatia.omada.device.monitor.adopt.event.handler.OsgAdoptSuccessHandler;
import com.jaltatia.omada.device.monitor.adopt.event.handler.OswAdoptSuccessHandler;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventBusTopic;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adopt success listener, which handles adopt success events.
 */
@KeepClassNameAndSetter
public class AdoptSuccessEventListener extends NetEventHandlerBase {

    private static final Logger log = LoggerFactory.getLogger(AdoptSuccessEventListener.class);
    /**
     * Built from the same class as log, so its messages land in the same logger category.
     */
    private static final Logger errorLog = LoggerFactory.getLogger(AdoptSuccessEventListener.class);

    private EapAdoptSuccessHandler eapHandler;

    private OsgAdoptSuccessHandler osgHandler;

    private OswAdoptSuccessHandler oswHandler;

    private EventBusService eventBusService;

    @Override
    public void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        // The cast assumes the event content is a DecodedDeviceMessage.
        DecodedDeviceMessage message = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        // Check adopt info: device type.
        String version = message.getHeader().getVersion();
        DeviceTypeEnum deviceType = message.getDeviceType();

        // Get handler for corresponding type
        AdoptSuccessHandler handler = getHandler(deviceType);
        // getHandler gives null for types other than AP, SWITCH and GATEWAY, and also for a
        // handler field that was never set. Either case ends processing here, before the site
        // lookup and the post.
        if (handler == null) {
            // Fail not existing handler for given device type
            errorLog.warn("Invalid device {} for {}", deviceType, mac);
            return;
        }

        // The site lookup happens only after a handler is found. A null site ends processing for
        // every device type before any notice is posted.
        String siteId = DeviceQueries.getSite(mac);
        if (siteId == null) {
            log.warn("Failed to handle adopt success response from switch {}, no site found", mac);
            return;
        }

        // Publish the adopted event, then handle adopt success response
        DeviceNotice deviceEvent = DeviceNotice.ofSingle(DeviceEventAction.ADOPT_SUCCESS, mac, deviceType, siteId);
        // The notice is posted before the handler runs, so subscribers see ADOPT_SUCCESS even when
        // handleAdoptSuccess later returns false. A false result is only logged.
        eventBusService.post(EventBusTopic.DEVICE, deviceEvent);

        if (!handler.handleAdoptSuccess(version, mac, message, siteId)) {
            errorLog.warn("Failed to handle adopt success response for {}:{}", deviceType, mac);
        }
    }

    /**
     * Maps the device type to the matching injected handler. The default branch logs at error
     * level and returns null, which doProcess treats as "no handler". A null deviceType throws
     * NullPointerException at the switch.
     */
    private AdoptSuccessHandler getHandler(DeviceTypeEnum deviceType) {
        switch (deviceType) {
            case AP:
                return eapHandler;
            case SWITCH:
                return oswHandler;
            case GATEWAY:
                return osgHandler;
            default:
                errorLog.error("Unsupport device type {}", deviceType);
                return null;
        }
    }

    public void setEapAdoptSuccessHandler(EapAdoptSuccessHandler eapAdoptSuccessHandler) {
        this.eapHandler = eapAdoptSuccessHandler;
    }

    public void setOsgAdoptSuccessHandler(OsgAdoptSuccessHandler osgAdoptSuccessHandler) {
        this.osgHandler = osgAdoptSuccessHandler;
    }

    public void setOswAdoptSuccessHandler(OswAdoptSuccessHandler oswAdoptSuccessHandler) {
        this.oswHandler = oswAdoptSuccessHandler;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
