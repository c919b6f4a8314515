/*
 * Accepts device discovery events, hands each to the discovery thread pool, or runs it on the
 * caller's thread when no executor is set. The decoded message is routed to the AP, switch or
 * gateway handler injected through the setters. Discovery is ignored while the controller is
 * restoring or importing a site. Events for unsupported types, for types whose handler is unset,
 * or that the pool rejects are logged and dropped.
 */
package com.jaltatia.omada.device.monitor.discovery;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.device.event.AbstractEvent;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.monitor.discovery.handler.BaseDiscoveryHandler;
import com.jaltatia.omada.device.monitor.discovery.handler.EapDiscoveryHandler;
import com.jaltatia.omada.device.monitor.discovery.handler.OsgDiscoveryHandler;
import com.jaltatia.omada.device.monitor.discovery.handler.OswDiscoveryHandler;

import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用单独的线程池执行发现消息的处理逻辑，根据发现的设备类型分配给合适的处理器。
 */
@KeepClassNameAndSetter
public class DiscoveryEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(DiscoveryEventListener.class);

    private EapDiscoveryHandler eapHandler;

    private OsgDiscoveryHandler osgHandler;

    private OswDiscoveryHandler oswHandler;

    public DiscoveryEventListener() {
        // The pool from DiscoveryExecutors becomes the inherited executor that onEvent submits to.
        super(DiscoveryExecutors.discoveryPool);
    }

    @Override
    public void onEvent(AbstractEvent event) {
        // Only DeviceEvent instances are expected; any other AbstractEvent makes this cast throw
        // ClassCastException on the caller's thread.
        DeviceEvent deviceEvent = (DeviceEvent) event;

        if (executor == null) {
            process(deviceEvent);
            return;
        }

        try {
            executor.execute(() -> process(deviceEvent));

        } catch (RejectedExecutionException e) {

            // A pool that cannot accept the task rejects it; the event is only logged, never
            // queued or retried.
            logger.warn("Rejected a discovery event of {}.", deviceEvent.getDeviceId());
        }
    }

    /**
     * 根据设备类型，将发现消息分配给响应的处理器
     *
     * @param event received discovery event
     */
    public void doProcess(DeviceEvent event) throws InterruptedException {
        // Checked per event, so events that arrive during a restore or site import are discarded
        // rather than deferred.
        if (ControllerStatus.getRestoring() || ControllerStatus.isImportingSite()) {
            logger.debug("forbid to DiscoveryEventListener while controller is restoring or importing site");
            return;
        }

        // The message content is assumed to be a DecodedDeviceMessage; its device type, not
        // anything else in the event, selects the handler.
        DecodedDeviceMessage deviceMessage = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        DeviceTypeEnum deviceType = deviceMessage.getDeviceType();
        String deviceId = event.getDeviceId();

        BaseDiscoveryHandler handler = handlerFor(deviceType);
        if (handler == null) {
            logger.warn("Invalid device {} for {}", deviceType, deviceId);
            return;
        }

        if (!handler.handleDiscovery(deviceId, deviceMessage)) {
            logger.debug("Failed to handle discovery for {}:{}",
                    deviceType, deviceId);
        }
    }

    /**
     * Returns the field as injected, so a type whose setter was never called yields null just like
     * an unsupported type, and doProcess then drops the event.
     */
    private BaseDiscoveryHandler handlerFor(DeviceTypeEnum deviceType) {
        switch (deviceType) {
            case AP:
                return eapHandler;
            case SWITCH:
                return oswHandler;
            case GATEWAY:
                return osgHandler;
            default:
                logger.error("Unsupport device type {}", deviceType);
                return null;
        }
    }

    public void setEapDiscoveryHandler(EapDiscoveryHandler eapDiscoveryHandler) {
        eapHandler = eapDiscoveryHandler;
    }

    public void setOsgDiscoveryHandler(OsgDiscoveryHandler osgDiscoveryHandler) {
        osgHandler = osgDiscoveryHandler;
    }

    public void setOswDiscoveryHandler(OswDiscoveryHandler oswDiscoveryHandler) {
        oswHandler = oswDiscoveryHandler;
    }

}
