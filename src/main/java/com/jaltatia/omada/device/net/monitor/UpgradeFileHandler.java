/*
 * Passes the raw upgrade file bytes held by an event to UpgradeFileSender for the device whose mac
 * is the event's device id. No context lookup or check is done here.
 */
package com.jaltatia.omada.device.net.monitor;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.UpgradeFileSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the upgrade file bytes carried by a MONITOR_UPGRADE_FILE event over the device's upgrade
 * channel.
 */
public class UpgradeFileHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeFileHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        // The content must be a byte array; anything else fails this cast.
        byte[] file = (byte[]) event.getMessage().getMessageContent();
        String mac = event.getDeviceId();
        logger.debug("send upgrade file to {}", mac);
        UpgradeFileSender.getInstance().sendUpgradeFile(mac, file);
    }

}
