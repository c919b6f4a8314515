package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(SettingEventListener.class);

    @Override
    public void handle(DeviceEventMessage deviceEvent) {
        List<Object> body = (List<Object>) deviceEvent.getContent().getPayload();
        // The payload must be exactly [BaseConfigBody, Integer operation id]. A null list or any
        // other size is logged and dropped before the context lookup, and wrong element types
        // throw ClassCastException.
        if (body == null || body.size() != 2) {
            logger.error("Invalid {} event for {}, content invalid.", deviceEvent.getType(), deviceEvent.getMac());
            return;
        }
        BaseConfigBody configBody = (BaseConfigBody) body.get(0);
        Integer operationId = (Integer) body.get(1);
        String mac = deviceEvent.getMac();
        DeviceContext context = DeviceContextRegistry.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_SETTING", deviceEvent.getMac());
            return;
        }
        DeviceMessage msg = DeviceMessageBuilder.build(mac, context.getDeviceInfo(), configBody);
        // The operation id, the callback and the config body's sequence id all go to the sender
        // with the manage channel.
        DeviceMessageSender.getInstance().sendSetRequest(mac, context.getManageChannel(), msg, operationId, deviceEvent.getCallback(), configBody.getSequenceId());
    }
}
