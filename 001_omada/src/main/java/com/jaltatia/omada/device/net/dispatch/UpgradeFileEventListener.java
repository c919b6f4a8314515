package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.net.UpgradeFileSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeFileEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeFileEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        // The payload is the raw file bytes. This listener makes no context check before handing
        // them to the sender.
        byte[] files = (byte[]) deviceEvent.getContent().getPayload();

        String mac = deviceEvent.getMac();
        logger.debug("NetUpgradeFileEventListener {}", mac);
        UpgradeFileSender.getInstance().sendUpgradeFile(mac, files);
    }
}
