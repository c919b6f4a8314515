/*
 * Relays a get request to a device. It looks up the cached context for the event's device id and
 * builds a get request from the event's body and that context's device type. It then sends the
 * request on the management channel with the event's callback and the body's sequence id.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(GetEventListener.class);

    @Override
    public void doProcess(DeviceEvent deviceEvent) {
        String mac = deviceEvent.getDeviceId();
        DeviceContext context = DeviceContextCache.getContext(mac);
        // The context is checked before the content is cast, so an event for an unknown device
        // returns without reading its body.
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_GET", deviceEvent.getDeviceId());
            return;
        }

        BaseGetBody body = (BaseGetBody) deviceEvent.getMessage().getMessageContent();
        DeviceMessage msg = DeviceMessageBuilder.buildGetRequest(mac, context.getDeviceType(), body);
        // One body object feeds both the built message and the sequence id given to the sender.
        DeviceMessageSender.getInstance().sendGetRequest(mac, context.getManageCtx(), msg, deviceEvent.getCallback(), body.getSequenceId());
    }
}
