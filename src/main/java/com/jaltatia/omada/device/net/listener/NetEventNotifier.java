/*
 * Wraps network-side content into a DeviceEvent for one MAC and hands it to EventDispatcher. knock
 * is its only entry point, and it returns whatever the dispatcher reports.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.event.EventMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于将网络模块事件通知给事件处理模块
 */
public class NetEventNotifier {
    private static Logger logger = LoggerFactory.getLogger(NetEventNotifier.class);

    private NetEventNotifier() {}

    /**
     * 发送完整的事件对象
     */
    public static boolean knock(EventType eventType, Class<?> contentType, Object content, String mac) {
        DeviceEvent event;
        // With null content the event gets an empty EventMessage and contentType is ignored;
        // otherwise both are stored together.
        if (content == null) {
            event = new DeviceEvent(eventType, mac, new EventMessage());
        } else {
            event = new DeviceEvent(eventType, mac, new EventMessage(contentType, content));
        }

        logger.debug("Net event knock: event type {} for mac {} ", eventType, mac);

        // The boolean is passed straight back, so the caller learns the dispatch result.
        return EventDispatcher.dispatch(event);
    }

}
