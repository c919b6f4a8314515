package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.net.context.DeviceContexts;

/**
 * Same removal as RemoveDeviceHandler, without the debug log.
 */
public class RemoveContextHandler extends DeviceEventHandler {

    @Override
    protected void handleEvent(DeviceEvent event) {
        String mac = event.getMac();

        // 每次删除都删除全部channel，所以无需在此处指定新旧channel
        DeviceContexts.remove(mac);
    }

}
