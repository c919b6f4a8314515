/*
 * Sends a configuration set request to a device on its management channel. The event content must
 * be a two-element list holding a BaseConfigBody and an Integer operation id. The cached context
 * for the device id supplies the device type and channel. The sender gets the operation id, the
 * event's callback and the body's sequence id.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(SettingEventListener.class);

    @Override
    public void doProcess(DeviceEvent deviceEvent) {
        List<Object> body = (List<Object>) deviceEvent.getMessage().getMessageContent();
        // A null list, or a list of any size other than 2, is logged as an error and dropped
        // before its elements are cast.
        if (body == null || body.size() != 2) {
            logger.error("Invalid {} event for {}, content invalid.", deviceEvent.getEventType(), deviceEvent.getDeviceId());
            return;
        }
        BaseConfigBody configBody = (BaseConfigBody) body.get(0);
        Integer operationId = (Integer) body.get(1);
        String mac = deviceEvent.getDeviceId();
        // The lookup comes after the list is validated, so a malformed event is reported as an
        // error even when the device has no context.
        DeviceContext context = DeviceContextCache.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_SETTING", deviceEvent.getDeviceId());
            return;
        }
        DeviceMessage msg = DeviceMessageBuilder.buildSetRequest(mac, context.getDeviceType(), configBody);
        DeviceMessageSender.getInstance().sendSetRequest(mac, context.getManageCtx(), msg, operationId, deviceEvent.getCallback(), configBody.getSequenceId());
    }
}
