package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyReplyEventListener extends DeviceEventListener {
    private static final Logger logger = LoggerFactory.getLogger(NotifyReplyEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        String mac = deviceEvent.getMac();
        // The context only supplies device info for building. sendToDevice is addressed by mac
        // alone, with no explicit channel.
        DeviceContext context = DeviceContextRegistry.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_NOTIFY_REPLY", deviceEvent.getMac());
            return;
        }

        // The payload must be a NotifyReplyBody, or the cast throws ClassCastException.
        NotifyReplyBody body = (NotifyReplyBody) deviceEvent.getContent().getPayload();
        DeviceMessage msg = DeviceMessageBuilder.build(mac, context.getDeviceInfo(), body);
        DeviceMessageSender.getInstance().sendToDevice(mac, msg);
    }
}
