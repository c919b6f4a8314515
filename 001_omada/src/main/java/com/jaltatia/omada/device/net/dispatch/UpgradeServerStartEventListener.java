package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.net.DeviceServerBootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeServerStartEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeServerStartEventListener.class);

    @Override
    public void handle(DeviceEventMessage deviceEvent) {
        logger.debug("try to start upgrade server.");
        DeviceServerBootstrap.startUpgradeServer();
    }
}
