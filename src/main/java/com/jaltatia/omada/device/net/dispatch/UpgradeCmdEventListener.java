/*
 * Builds an upgrade request from the event's BaseUpgradeBody and the cached device type, then
 * hands it to the sender. No channel context is passed; only the MAC and the message reach
 * sendUpgradeCommand.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeCmdEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeCmdEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        EventMessage eventContent = deviceEvent.getMessage();
        String mac = deviceEvent.getDeviceId();
        // The cast comes before the context check, so content of another type throws even when the
        // device has no context.
        BaseUpgradeBody body = (BaseUpgradeBody) eventContent.getMessageContent();

        // deviceMAC and mac both come from getDeviceId, so the lookup key and the send key are the
        // same value.
        String deviceMAC = deviceEvent.getDeviceId();
        DeviceContext context = DeviceContextCache.getContext(deviceMAC);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_UPGRADE_CMD", deviceEvent.getDeviceId());
            return;
        }

        DeviceMessage msg = DeviceMessageBuilder.buildUpgradeRequest(deviceMAC, context.getDeviceType(), body);
        DeviceMessageSender.getInstance().sendUpgradeCommand(mac, msg);
    }
}
