/*
 * Handles a device's reply to a failed adoption. It reads the device type from the decoded message
 * and passes the device's MAC and a fixed failure code to the handler for that type: access point,
 * gateway or switch. The three handlers are injected through the setters. doProcess calls them
 * without a null check, so each must be set before events arrive. Any other device type is logged
 * and dropped.
 */
package com.jaltatia.omada.device.monitor.adopt.event;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.monitor.adopt.event.handler.EapAdoptFailHandler;
import com.jaltatia.omada.device.monitor.adopt.event.handler.OsgAdoptFailHandler;
import com.jaltatia.omada.device.monitor.adopt.event.handler.OswAdoptFailHandler;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adopt fail event listener, which handles device response for adopt job.
 */
@KeepClassNameAndSetter
public class AdoptFailEventListener extends NetEventHandlerBase {

    private EapAdoptFailHandler eapHandler;

    private OswAdoptFailHandler oswHandler;

    private OsgAdoptFailHandler osgHandler;

    private static final Logger log = LoggerFactory.getLogger(AdoptFailEventListener.class);

    @Override
    public void doProcess(DeviceEvent event) {
        // The event's device id is used as the MAC that the handlers receive.
        String mac = event.getDeviceId();
        // The cast assumes the event carries a DecodedDeviceMessage, and any other content raises
        // ClassCastException here.
        DecodedDeviceMessage message = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        message.getHeader();
        // Failure code passed on to the device type's handler
        int failCode = -2;
        // Switching on an enum dereferences it, so a null device type throws NullPointerException
        // here.
        switch (message.getDeviceType()) {
            case AP:
                eapHandler.handleAdoptFailure(mac, failCode);
                break;
            case GATEWAY:
                osgHandler.handleAdoptFailure(mac, failCode);
                break;
            case SWITCH:
                oswHandler.handleAdoptFailure(mac, failCode);
                break;
            default:
                // Returns without calling any handler, so for this type the failure is only
                // logged.
                log.warn("Unsupport device type {}", message.getDeviceType());
                return;
        }
    }

    public void setEapAdoptFailHandler(EapAdoptFailHandler eapAdoptFailHandler) {
        this.eapHandler = eapAdoptFailHandler;
    }

    public void setOswAdoptFailHandler(OswAdoptFailHandler oswAdoptFailHandler) {
        this.oswHandler = oswAdoptFailHandler;
    }

    public void setOsgAdoptFailHandler(OsgAdoptFailHandler osgAdoptFailHandler) {
        this.osgHandler = osgAdoptFailHandler;
    }
}
