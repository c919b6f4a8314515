package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.net.context.DeviceContexts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoveDeviceHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(RemoveDeviceHandler.class);

    @Override
    protected void handleEvent(DeviceEvent event) {
        String mac = event.getMac();
        logger.debug("remove device {} in net", mac);
        // Removes the current context whatever its instance and closes both channels. A missing
        // context is only logged at debug level.
        DeviceContexts.remove(mac);
    }

}
