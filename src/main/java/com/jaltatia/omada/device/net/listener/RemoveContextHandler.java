/*
 * Removes a device's context from the registry and closes both of its channels.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.context.DeviceContexts;

/**
 * Same removal as RemoveDeviceHandler, without the debug log.
 */
public class RemoveContextHandler extends AbstractEventHandler {

    @Override
    protected void doProcess(DeviceEvent event) {
        // The event only supplies the MAC; its message content is not read.
        String mac = event.getDeviceId();

        // 每次删除都删除全部channel，所以无需在此处指定新旧channel
        DeviceContexts.remove(mac);
    }

}
