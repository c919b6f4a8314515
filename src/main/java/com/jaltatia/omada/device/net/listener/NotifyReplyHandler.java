/*
 * Answers a device notification. It looks up the device's context to get its type, builds a notify
 * reply from the event's NotifyReplyBody and hands it to DeviceMessageSender. If the device has no
 * context, it logs a warning and sends nothing.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyReplyHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(NotifyReplyHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        // The context is needed only for the device type.
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        // The context is checked before the body is read, so a missing device never reaches the
        // cast.
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_NOTIFY_REPLY", event.getDeviceId());
            return;
        }

        // Any other content type fails this cast with ClassCastException; null passes it and goes
        // into the builder.
        NotifyReplyBody notifyReplyBody = (NotifyReplyBody) event.getMessage().getMessageContent();
        // The device type taken from the context goes into the reply.
        DeviceMessage message = DeviceMessageBuilder.buildNotifyReply(mac, ctx.getDeviceType(), notifyReplyBody);
        // No channel is passed here, unlike the get and set handlers.
        DeviceMessageSender.getInstance().sendToDevice(mac, message);
    }

}
