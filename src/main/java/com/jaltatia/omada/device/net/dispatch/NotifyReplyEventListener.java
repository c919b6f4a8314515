/*
 * Builds a notify reply from the event's NotifyReplyBody and sends it to the device with the
 * event's mac. The cached context for that mac must exist, because it supplies the device type
 * used to build the reply. When the context is absent, the event is logged and dropped.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyReplyEventListener extends AbstractEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(NotifyReplyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        String mac = deviceEvent.getDeviceId();
        // The context only supplies device info for building. sendToDevice is addressed by mac
        // alone, with no explicit channel.
        DeviceContext context = DeviceContextCache.getContext(mac);
        // The context check comes before the payload is read, so a payload of the wrong type does
        // not throw for an unregistered device; the event is just dropped.
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_NOTIFY_REPLY", deviceEvent.getDeviceId());
            return;
        }

        // The payload must be a NotifyReplyBody, or the cast throws ClassCastException.
        NotifyReplyBody body = (NotifyReplyBody) deviceEvent.getMessage().getMessageContent();
        DeviceMessage msg = DeviceMessageBuilder.buildNotifyReply(mac, context.getDeviceType(), body);
        DeviceMessageSender.getInstance().sendToDevice(mac, msg);
    }
}
