package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(GetEventListener.class);

    @Override
    public void handle(DeviceEventMessage deviceEvent) {
        String mac = deviceEvent.getMac();
        // With no registered context, nothing is sent and the event's callback is never handed to
        // the sender.
        DeviceContext context = DeviceContextRegistry.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_GET", deviceEvent.getMac());
            return;
        }

        // The payload must be a BaseGetBody. Its sequence id goes to the sender together with the
        // callback.
        BaseGetBody body = (BaseGetBody) deviceEvent.getContent().getPayload();
        DeviceMessage msg = DeviceMessageBuilder.buildGet(mac, context.getDeviceInfo(), body);
        DeviceMessageSender.getInstance().sendGetRequest(mac, context.getManageChannel(), msg, deviceEvent.getCallback(), body.getSequenceId());
    }
}
