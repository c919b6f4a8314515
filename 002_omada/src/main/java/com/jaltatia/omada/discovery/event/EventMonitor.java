package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.event.Event2;
import com.jaltatia.omada.device.event.EventManager;
import com.jaltatia.omada.device.event.EventMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventMonitor {

    private static final Logger logger = LoggerFactory.getLogger(EventMonitor.class);

    private EventMonitor() {
    }

    /**
     * Wraps content and its declared type in a device event and fires it. Returns false without
     * firing when deviceId is null; otherwise returns what fireEvent returns.
     */
    public static boolean knock(DeviceEventType et, Class<? extends Object> type, Object content, String deviceId) {
        if (deviceId == null) {
            logger.error("Invalid input, deviceMac is required");
            return false;
        }
        // This EventMessage is the device.event class, not the queue message of this package.
        Event2 event = new Event2(et, deviceId, new EventMessage(type, content), null);
        logger.debug("Monitor event knock {} for {}", et, deviceId);
        return EventManager.fireEvent(event);
    }
}
