package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventContent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalAuthHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(PortalAuthHandler.class);

    @Override
    protected void handleEvent(DeviceEvent event) {
        EventContent content = event.getContent();
        // Content that is not an AuthorizationBody is dropped without a log.
        if (!(content.getValue() instanceof AuthorizationBody)) {
            return;
        }
        AuthorizationBody body = (AuthorizationBody) content.getValue();

        String mac = event.getMac();
        DeviceContext ctx = DeviceContextRegistry.get(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_PORTAL_AUTH", event.getMac());
            return;
        }

        DeviceMessage message = DeviceMessageFactory.createMessage(mac, ctx.getDeviceType(), body);
        // Sent over the management channel with a null method and sequence id; only the callback
        // is forwarded.
        DeviceMessageSender.getInstance().sendSetRequest(mac, ctx.getManageCtx(), message, null, event.getCallback(), null);
    }

}
