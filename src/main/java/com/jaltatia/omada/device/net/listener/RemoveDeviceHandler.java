/*
 * Handles a device-removal event by dropping the device's cached context and closing its adopt and
 * manage channels.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.context.DeviceContexts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoveDeviceHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(RemoveDeviceHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        logger.debug("remove device {} in net", mac);
        // Removal is unconditional, whatever context is current; if nothing is cached, the call
        // only logs at debug level.
        DeviceContexts.remove(mac);
    }

}
