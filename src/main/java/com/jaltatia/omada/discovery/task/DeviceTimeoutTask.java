/*
 * Periodic check that marks devices stuck in an adopting or configuring state as failed. Each run
 * copies the registry's current devices into a set, then for each device compares the time since
 * it was last seen with a limit chosen by its status string. Adopting devices past six minutes
 * become ADOPT_TIMEOUT and configuring devices past five minutes become SETTING_FAIL, changing the
 * shared model objects directly. Every adopting or configuring device, timed out or not, is then
 * published as an UPDATE event; other statuses are skipped. An interrupt stops the run between
 * devices.
 */
package com.jaltatia.omada.discovery.task;

import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTimeoutTask implements Runnable{
    private static final Logger logger = LoggerFactory.getLogger(DeviceTimeoutTask.class);
    private static final String ADOPTING_STATUS = "Adopting";
    private static final String CONFIGURING_STATUS = "Configuring";
    private static final long ADOPT_TIMEOUT_MS  = 360000L;
    private static final long CONFIG_TIMEOUT_MS  = 300000L;

    @Override
    public void run() {
        // The copy shields the loop from concurrent puts, but it holds the same model objects, so
        // status changes reach the registry entries.
        Set<DeviceModel> deviceModels = new HashSet<>();
        deviceModels.addAll(DeviceContextRegistry.getDevices().values());
        for (DeviceModel device:deviceModels) {
            // Lets a cancelling executor stop the run before the next device.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            DeviceModel deviceModel = device;
            switch (deviceModel.getStatus()){
                case ADOPTING_STATUS:
                    if(isTimedOut(deviceModel.getLastSeen(),ADOPT_TIMEOUT_MS)){
                        logger.warn("Adopting {} time out", deviceModel.getMac());
                        deviceModel.setStatus(DeviceStatus.ADOPT_TIMEOUT.getName());
                    }
                    break;
                case CONFIGURING_STATUS:
                    if(isTimedOut(deviceModel.getLastSeen(),CONFIG_TIMEOUT_MS)) {
                        logger.warn("Connected device time out for {}", deviceModel.getMac());
                        deviceModel.setStatus(DeviceStatus.SETTING_FAIL.getName());
                    }
                    break;

                // continue skips the event below, so only the two watched statuses are published.
                default: continue;
            }

            EventMessage message = new EventMessage(deviceModel.getMac(), EventType.UPDATE, deviceModel);
            try {
                // offer can block and throw InterruptedException; restoring the interrupt flag
                // makes the check at the top of the loop end the run.
                EventQueue.offer(message);
            } catch (InterruptedException e) {
                logger.error("Exception: ", e);
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Example: now 1,000,000 and lastSeen 600,000 give 400,000, which exceeds the adopt limit of
     * 360,000. Math.abs also counts a lastSeen in the future by its distance from now.
     */
    private static boolean isTimedOut(Long lastSeen,Long timeoutMs){
        return Math.abs(System.currentTimeMillis() - lastSeen) > timeoutMs;
    }

}
