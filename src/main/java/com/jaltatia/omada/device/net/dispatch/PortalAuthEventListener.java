/*
 * Forwards a portal authorization body to a device as a set request on its management channel.
 * Content that is not an AuthorizationBody is dropped without a log. Otherwise the cached context
 * for the device id supplies the device type and channel.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalAuthEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(PortalAuthEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        EventMessage eventContent = deviceEvent.getMessage();
        // instanceof is also false for null content, so a missing body ends here silently, before
        // any context lookup.
        if (!(eventContent.getMessageContent() instanceof AuthorizationBody)) {
            return;
        }
        AuthorizationBody body = (AuthorizationBody) eventContent.getMessageContent();
        String mac = deviceEvent.getDeviceId();

        DeviceContext context = DeviceContextCache.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_PORTAL_AUTH", deviceEvent.getDeviceId());
            return;
        }

        DeviceMessage dmsg = DeviceMessageBuilder.buildPortalAuthRequest(mac, context.getDeviceType(), body);
        // Both the operation id and the sequence id are passed as null. Only the event's callback
        // is forwarded, unlike the setting listener, which supplies both ids.
        DeviceMessageSender.getInstance().sendSetRequest(mac, context.getManageCtx(), dmsg, null, deviceEvent.getCallback(), null);
    }
}
