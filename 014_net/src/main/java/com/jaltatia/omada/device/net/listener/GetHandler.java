package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(GetHandler.class);

    @Override
    public void handleEvent(DeviceEvent event) {
        String mac = event.getMac();
        DeviceContext ctx = DeviceContextRegistry.get(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_GET", event.getMac());
            return;
        }

        // The value must be a BaseGetBody; its sequence id is read below, so it must not be null.
        BaseGetBody getBody = (BaseGetBody) event.getContent().getValue();

        DeviceMessage message = DeviceMessageFactory.createGetMessage(mac, ctx.getDeviceType(), getBody);
        // Sent over the management channel, with the event callback and the body's sequence id.
        DeviceMessageSender.getInstance().sendGetRequest(mac, ctx.getManageCtx(), message, event.getCallback(), getBody.getSequenceId());
    }

}
