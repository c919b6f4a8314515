package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyReplyHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(NotifyReplyHandler.class);

    @Override
    protected void handleEvent(DeviceEvent event) {
        String mac = event.getMac();
        // The context is needed only for the device type.
        DeviceContext ctx = DeviceContextRegistry.get(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_NOTIFY_REPLY", event.getMac());
            return;
        }

        NotifyReplyBody notifyReplyBody = (NotifyReplyBody) event.getContent().getValue();
        DeviceMessage message = DeviceMessageFactory.createMessage(mac, ctx.getDeviceType(), notifyReplyBody);
        // No channel is passed here, unlike the get and set handlers.
        DeviceMessageSender.getInstance().sendNotifyReply(mac, message);
    }

}
