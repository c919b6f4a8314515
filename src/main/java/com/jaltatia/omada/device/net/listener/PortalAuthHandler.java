/*
 * Sends a portal authorization request to a device. The event content must be an AuthorizationBody
 * and the device must have a registered context. The request is built with the device's type and
 * sent as a set request over its manage channel, passing only the event callback.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalAuthHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(PortalAuthHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        // The type check runs before the context lookup, so bad content is dropped even for a
        // known device.
        EventMessage content = event.getMessage();
        // Content that is not an AuthorizationBody is dropped without a log.
        if (!(content.getMessageContent() instanceof AuthorizationBody)) {
            return;
        }
        AuthorizationBody body = (AuthorizationBody) content.getMessageContent();

        String mac = event.getDeviceId();
        // A missing context stops the request with a warning, unlike bad content, which is dropped
        // without one.
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_PORTAL_AUTH", event.getDeviceId());
            return;
        }

        // The device type from the context is what lets the builder shape the request for that
        // device.
        DeviceMessage message = DeviceMessageBuilder.buildPortalAuthRequest(mac, ctx.getDeviceType(), body);
        // Sent over the management channel with a null method and sequence id; only the callback
        // is forwarded.
        DeviceMessageSender.getInstance().sendSetRequest(mac, ctx.getManageCtx(), message, null, event.getCallback(), null);
    }

}
