package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.EventContent;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeCmdEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeCmdEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        EventContent eventContent = deviceEvent.getContent();
        String mac = deviceEvent.getMac();
        // The payload is cast before the context check, so a wrong type throws even for an
        // unregistered device.
        BaseUpgradeBody body = (BaseUpgradeBody) eventContent.getPayload();

        // deviceMAC and mac hold the same value: one is used for the lookup and build, the other
        // for the send. sendUpgradeCommand takes no channel.
        String deviceMAC = deviceEvent.getMac();
        DeviceContext context = DeviceContextRegistry.getContext(deviceMAC);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_UPGRADE_CMD", deviceEvent.getMac());
            return;
        }

        DeviceMessage msg = DeviceMessageBuilder.build(deviceMAC, context.getDeviceInfo(), body);
        DeviceMessageSender.getInstance().sendUpgradeCommand(mac, msg);
    }
}
