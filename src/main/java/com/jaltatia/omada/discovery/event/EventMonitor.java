package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventMonitor {

    private static final Logger logger = LoggerFactory.getLogger(EventMonitor.class);

    private EventMonitor() {
    }

    /**
     * Wraps content and its declared type in a device event and fires it. Returns false without
     * firing when deviceId is null; otherwise returns what dispatch returns.
     */
    public static boolean knock(EventType et, Class<? extends Object> type, Object content, String deviceId) {
        if (deviceId == null) {
            logger.error("Invalid input, deviceMac is required");
            return false;
        }
        // This EventMessage is the device.event class, not the queue message of this package.
        DeviceEvent event = new DeviceEvent(et, deviceId, new EventMessage(type, content), null);
        logger.debug("Monitor event knock {} for {}", et, deviceId);
        return EventDispatcher.dispatch(event);
    }
}
