/*
 * Turns a forget event into a forget request sent on the device's management channel. The event
 * content is a list: element 0 is the forget type and element 1, if present, is an operation id.
 * The device context cached under the event's device id supplies the device type and channel. The
 * same reset flag goes to both the message builder and the sender.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.ForgetType;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgetEventListener extends AbstractEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(ForgetEventListener.class);

    @Override
    public void doProcess(DeviceEvent deviceEvent) {
        List<Object> body = (List<Object>) deviceEvent.getMessage().getMessageContent();
        // No size check comes before this read, so an empty list throws here rather than being
        // logged.
        ForgetType forgetType = (ForgetType) body.get(0);
        // Stays null for a one-element list, so the builder gets no operation id. With two or more
        // elements only element 1 is used and later ones are ignored.
        Integer operationId = null;
        if (body.size() > 1) {
            operationId = (Integer) body.get(1);
        }

        String mac = deviceEvent.getDeviceId();
        DeviceContext context = DeviceContextCache.getContext(mac);
        // Without a context nothing is built or sent, and the event is dropped with only a debug
        // log.
        if (context == null) {
            logger.debug("{} disconnected, can't send forget request", mac);
            return;
        }

        // A null type counts as FORGET_RESET. Only FORGET_RESET or a missing type sets
        // isForgetReset; every other type clears it, for both the message and the send.
        boolean isForgetReset = forgetType == null || forgetType.equals(ForgetType.FORGET_RESET);
        DeviceMessage forgetRequestMsg = DeviceMessageBuilder.buildForgetRequest(mac, context.getDeviceType(), isForgetReset, operationId);
        DeviceMessageSender.getInstance().sendForget(mac, context.getManageCtx(), forgetRequestMsg, isForgetReset);
    }
}
