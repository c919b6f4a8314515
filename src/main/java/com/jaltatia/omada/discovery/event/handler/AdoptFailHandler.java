/*
 * On an adopt-failure event, marks the registered device as ADOPT_FAIL and queues an UPDATE, so
 * EventProcessService refreshes the table, the device view and any batch entry. Events for macs
 * that are not in the registry are dropped.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptFailHandler extends BaseEventHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void doProcess(DeviceEvent event) {
        String deviceId = event.getDeviceId();

        DeviceModel device = DeviceContextRegistry.getDevice(deviceId);
        if (device == null) {
            return;
        }

        // This is the registry's own model, so the new status is already visible to readers of the
        // registry before the queued update is processed.
        device.setStatus(DeviceStatus.ADOPT_FAIL.getName());

        EventMessage eventMessage = new EventMessage(deviceId, EventType.UPDATE, device);
        try {
            EventQueue.offer(eventMessage);
        } catch (InterruptedException e) {
            logger.error("Exception: ", e);
            // Restores the interrupt flag, because catching InterruptedException clears it.
            Thread.currentThread().interrupt();
        }
    }
}
