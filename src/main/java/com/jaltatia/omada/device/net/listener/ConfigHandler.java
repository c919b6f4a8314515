/*
 * Turns a configuration event into a set request for the device's management channel. It looks up
 * the device's context, builds the message from the config body and the device type, and passes it
 * to DeviceMessageSender together with the method value, the event callback and the body's
 * sequence id.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ConfigHandler.class);

    @Override
    public void doProcess(DeviceEvent event) {
        // The payload is expected to be a two-item list: [BaseConfigBody, Integer method]. Any
        // other size is rejected below, but wrong element types throw ClassCastException at the
        // casts.
        List<Object> params = (List<Object>) event.getMessage().getMessageContent();

        if (params == null || params.size() != 2) {
            logger.error("Invalid {} event for {}, content invalid.", event.getEventType(), event.getDeviceId());
            return;
        }

        BaseConfigBody configBody = (BaseConfigBody) params.get(0);
        Integer methodObj = (Integer) params.get(1);

        String mac = event.getDeviceId();
        // Without a cached context there is no manage channel to send on, so the event is dropped.
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (null == ctx) {
            logger.warn("{} context not exist, stop handler MONITOR_SETTING", event.getDeviceId());
            return;
        }

        DeviceMessage message = DeviceMessageBuilder.buildSetRequest(mac, ctx.getDeviceType(), configBody);
        // The body's own sequence id is passed along, presumably for matching the response to this
        // callback.
        DeviceMessageSender.getInstance().sendSetRequest(mac,
                ctx.getManageCtx(), message, methodObj, event.getCallback(), configBody.getSequenceId());
    }

}
