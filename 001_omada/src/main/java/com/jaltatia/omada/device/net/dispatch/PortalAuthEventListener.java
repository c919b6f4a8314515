package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.EventContent;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalAuthEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(PortalAuthEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        EventContent eventContent = deviceEvent.getContent();
        // Unlike the other listeners, a payload of the wrong type is dropped silently here. This
        // happens before the context lookup, and a null payload fails instanceof too.
        if (!(eventContent.getPayload() instanceof AuthorizationBody)) {
            return;
        }
        AuthorizationBody body = (AuthorizationBody) eventContent.getPayload();
        String mac = deviceEvent.getMac();

        DeviceContext context = DeviceContextRegistry.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_PORTAL_AUTH", deviceEvent.getMac());
            return;
        }

        DeviceMessage dmsg = DeviceMessageBuilder.build(mac, context.getDeviceInfo(), body);
        // Null is passed for both the operation id and the sequence id. Only the callback is
        // forwarded.
        DeviceMessageSender.getInstance().sendSetRequest(mac, context.getManageChannel(), dmsg, null, deviceEvent.getCallback(), null);
    }
}
