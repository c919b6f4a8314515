/*
 * Sends a forget request to a device over its management channel. The event payload supplies the
 * forget type and an optional sequence id, and the device type comes from the cached context.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.ForgetType;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgetHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ForgetHandler.class);

    @Override
    public void doProcess(DeviceEvent event) {
        // The payload list must have at least one item, the ForgetType, which may itself be null.
        // An optional Integer sequence id may follow; with only one item, sequenceId stays null.
        List<Object> params = (List<Object>) event.getMessage().getMessageContent();
        ForgetType forgetType = (ForgetType) params.get(0);

        Integer sequenceId = null;
        if (params.size() > 1) {
            sequenceId = (Integer) params.get(1);
        }

        String mac = event.getDeviceId();
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (null == ctx) {
            logger.debug("{} disconnected, can't send forget request", mac);
            return;
        }

        // A null type counts as FORGET_RESET. For example, [null] or [FORGET_RESET, 7] both send a
        // reset-style forget, and any other ForgetType does not.
        boolean isForgetReset = forgetType == null || forgetType.equals(ForgetType.FORGET_RESET);
        DeviceMessage message = DeviceMessageBuilder.buildForgetRequest(mac, ctx.getDeviceType(), isForgetReset, sequenceId);
        DeviceMessageSender.getInstance().sendForget(mac, ctx.getManageCtx(), message, isForgetReset);
    }

}
