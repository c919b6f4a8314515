/*
 * Turns a monitor upgrade command event into an upgrade request and sends it to the device. The
 * event's device id serves as the mac both to look up the device context and to address the send.
 * The context's device type goes into the built message. When no context is cached the event is
 * dropped with a warning and nothing is sent.
 */
package com.jaltatia.omada.device.net.monitor;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the upgrade request carried by a MONITOR_UPGRADE_CMD event to the device.
 */
public class UpgradeCmdHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeCmdHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        // The cast assumes the event content is a BaseUpgradeBody; any other content throws
        // ClassCastException before the context lookup.
        BaseUpgradeBody body = (BaseUpgradeBody) event.getMessage().getMessageContent();
        String mac = event.getDeviceId();
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_UPGRADE_CMD", mac);
            return;
        }

        // The device type comes from the cached context, not from the event, so the context must
        // exist before the request can be built.
        DeviceMessage message = DeviceMessageBuilder.buildUpgradeRequest(mac, ctx.getDeviceType(), body);
        DeviceMessageSender.getInstance().sendUpgradeCommand(mac, message);
    }

}
