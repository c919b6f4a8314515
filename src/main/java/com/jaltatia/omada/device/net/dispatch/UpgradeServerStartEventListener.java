/*
 * Starts the upgrade server through DeviceServerBootstrap for each event handled; nothing in the
 * event, neither the device id nor the payload, is read.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.DeviceServerBootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeServerStartEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeServerStartEventListener.class);

    @Override
    public void doProcess(DeviceEvent deviceEvent) {
        logger.debug("try to start upgrade server.");
        // There is no guard here, so each repeated event reaches startUpgradeServer again.
        DeviceServerBootstrap.startUpgradeServer();
    }
}
