/*
 * Sends a get request built from the event's BaseGetBody to a device's management channel, with
 * the event callback and the body's sequence id.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(GetHandler.class);

    @Override
    public void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        // The context is checked before the payload is read, so a missing device is logged even
        // when the payload is malformed.
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_GET", event.getDeviceId());
            return;
        }

        // A payload of any other type throws ClassCastException, and a null payload throws
        // NullPointerException at getSequenceId.
        BaseGetBody getBody = (BaseGetBody) event.getMessage().getMessageContent();

        DeviceMessage message = DeviceMessageBuilder.buildGetRequest(mac, ctx.getDeviceType(), getBody);
        DeviceMessageSender.getInstance().sendGetRequest(mac, ctx.getManageCtx(), message, event.getCallback(), getBody.getSequenceId());
    }

}
