package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ConfigHandler.class);

    @Override
    public void handleEvent(DeviceEvent event) {
        // The content must be a list of exactly two items: a BaseConfigBody and an Integer method.
        // A null list or any other size is logged and dropped; wrong item types fail the casts.
        List<Object> params = (List<Object>) event.getContent().getValue();

        if (params == null || params.size() != 2) {
            logger.error("Invalid {} event for {}, content invalid.", event.getEventType(), event.getMac());
            return;
        }

        BaseConfigBody configBody = (BaseConfigBody) params.get(0);
        Integer methodObj = (Integer) params.get(1);

        String mac = event.getMac();
        DeviceContext ctx = DeviceContextRegistry.get(mac);
        if (null == ctx) {
            logger.warn("{} context not exist, stop handler MONITOR_SETTING", event.getMac());
            return;
        }

        DeviceMessage message = DeviceMessageFactory.createMessage(mac, ctx.getDeviceType(), configBody);
        // methodObj may be null. The body's sequence id goes with the callback.
        DeviceMessageSender.getInstance().sendSetRequest(mac,
                ctx.getManageCtx(), message, methodObj, event.getCallback(), configBody.getSequenceId());
    }

}
