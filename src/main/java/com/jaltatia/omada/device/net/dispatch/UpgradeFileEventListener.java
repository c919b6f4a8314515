/*
 * Passes the event's byte-array content and device id to UpgradeFileSender, with no device context
 * lookup.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.UpgradeFileSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeFileEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeFileEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        byte[] file = (byte[]) deviceEvent.getMessage().getMessageContent();

        String mac = deviceEvent.getDeviceId();
        logger.debug("NetUpgradeFileEventListener {}", mac);
        // Unlike the command listener, this one checks no device context before sending.
        UpgradeFileSender.getInstance().sendUpgradeFile(mac, file);
    }
}
