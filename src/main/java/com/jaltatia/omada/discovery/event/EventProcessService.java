/*
 * Applies each device event from a shared queue to the device registry, the discovery table, any
 * open setting pane for that MAC and, during a batch run, the batch progress. run() takes events
 * one at a time and hands each to handleEvent, which chooses steps by event type. For an update,
 * the registry is changed before the UI is refreshed, so the table and the button read the new
 * state. Batch bookkeeping happens under BatchContext's lock.
 */
package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.discovery.ui.pane.DiscoveryPane;
import com.jaltatia.omada.discovery.ui.pane.SettingPane;
import com.jaltatia.omada.discovery.ui.UiRegistry;
import com.jaltatia.omada.discovery.context.BatchContext;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes device events from the event bus.
 */
public class EventProcessService implements Runnable {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Processes events until the thread is interrupted.
     */
    @Override
    public void run() {
        // The loop stops only once the thread's interrupt flag is set; a blocking take that is
        // interrupted sets it again in the catch below.
        while(!Thread.currentThread().isInterrupted()) {
            try {
                // Block on the event bus to fetch the next device event.
                handleEvent(EventQueue.take());
            } catch (InterruptedException e) {
                logger.error("Poll message error.", e);
                // take() clears the flag when it throws, so restoring it here is what makes the
                // while condition end the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) { // NOSONAR keep the dispatcher alive on unexpected runtime errors
                // Any other failure is only logged, and the loop moves on to the next event.
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void handleEvent(EventMessage event) {
        // Update/delete device state and sync UI elements.
        DeviceModel device = event.getModel();
        String curMac = event.getMac();
        logger.debug("Receive {} message from mac: {}, device status is {}", event.getType(), curMac, device.getStatus());
        switch (event.getType()) {
            case UPDATE: {
                storeDevice(curMac, device);
                refreshDeviceTable();
                // The status is read back from the registry rather than from the event, so the
                // button shows what was just stored.
                updateDeviceButton(curMac, DeviceContextRegistry.getDevice(curMac).getStatus());
                batchUpdateDevice(device);
                break;
            }

            case DELETE:
                removeDevice(curMac);
                // The status is set on the event's own model, so batchUpdateDevice below sees the
                // device as unreachable.
                device.setStatus(DeviceStatus.AP_UNREACHABLE.getName());
                refreshDeviceTable();
                updateDeviceButton(curMac, DeviceStatus.AP_UNREACHABLE.getName());
                batchUpdateDevice(device);
                break;

            // Handled like DELETE except that batch progress is not touched.
            case PENDING_TIMEOUT:
                removeDevice(curMac);
                device.setStatus(DeviceStatus.AP_UNREACHABLE.getName());
                refreshDeviceTable();
                updateDeviceButton(curMac, DeviceStatus.AP_UNREACHABLE.getName());
                break;

            default:
                break;
        }
        logger.debug("{} message from mac: {} is processed.", event.getType(), curMac);
    }

    /**
     * Refreshes the discovery device table.
     */
    private void refreshDeviceTable() {
        // Refresh the discovery list to reflect device changes.
        DiscoveryPane discoveryPane = UiRegistry.getDiscoveryPane();
        if (discoveryPane != null && discoveryPane.getController() != null) {
            discoveryPane.getController().configureDeviceTable();
        }
    }

    /**
     * Updates the setting panel button state.
     */
    private void updateDeviceButton(String curMac, String status) {
        // Keep the setting panel button label in sync with device status.
        SettingPane curSettingPane = UiRegistry.getSettingPage(curMac);
        if (curSettingPane != null) {
            curSettingPane.getController().updateButtonText(status);
            curSettingPane.getController().updateDeviceStatus(status);
        }
    }

    private void storeDevice(String curMac, DeviceModel device) {
        // A null model leaves the registry unchanged.
        if (device == null) {
            return;
        }
        DeviceContextRegistry.putDevice(curMac, device);
        // The row is looked up by the model's own MAC, while the device was stored under the
        // event's MAC.
        DeviceContextRegistry.addOrUpdateRow(DeviceContextRegistry.getDevice(device.getMac()));
    }

    private void removeDevice(String curMac) {
        // removeRow receives whatever removeDevice returned for this MAC.
        DeviceModel removedDevice = DeviceContextRegistry.removeDevice(curMac);
        DeviceContextRegistry.removeRow(removedDevice);
    }

    private void batchUpdateDevice(DeviceModel device) {
        // Retrieve the corresponding device based on mac during batch adoption operations.
        if (BatchContext.isBatchRunning()) {
            // isBatchRunning() is checked once cheaply outside the lock, then the batch entry is
            // read and changed only while holding the shared lock.
            synchronized (BatchContext.getLock()) {
                logger.debug("Update batch process for mac: {}, is batch setting : {} status: {}", device.getMac(), BatchContext.isBatchRunning(), device.getStatus());
                String curMac = device.getMac();
                if (BatchContext.getDevice(curMac) != null) {
                    // A pending device returns before resetRunningIfEmpty, so the batch stays
                    // running.
                    if (device.isPending()) {
                        return;
                    }

                    // A failed adoption only copies the status and keeps the device in the batch.
                    // A finished success logs the result, reports progress using the index and the
                    // size taken before removal, then drops the device.
                    if (device.isStatusFinished()) {
                        if (device.isAdoptFailed()) {
                            BatchContext.getDevice(curMac).setStatus(device.getStatus());
                        }else {
                            int curIndex = BatchContext.getProgress();
                            int totalSize = BatchContext.getDevices().size();
                            BatchContext.logBatchOutput(curMac, device.getStatus());
                            BatchContext.updateProgress(curIndex, totalSize);
                            BatchContext.removeDevice(curMac);
                        }
                    } else {
                        BatchContext.getDevice(curMac).setStatus(device.getStatus());
                    }
                    // Clears the running state once the last batch device has been removed.
                    BatchContext.resetRunningIfEmpty();
                }
            }
        }
    }
}
