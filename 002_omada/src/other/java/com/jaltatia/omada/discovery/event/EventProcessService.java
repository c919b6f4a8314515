/*
 * Drains the shared event queue and applies each device change to the device registry, the device
 * table, the per-device view and any running batch. run() blocks on EventQueue.take() and hands
 * each message to processMessage, which switches on its type. UPDATE stores the model and
 * refreshes, while DELETE and PENDING_TIMEOUT remove it and show it as unreachable. Only UPDATE
 * and DELETE touch the batch. All state lives in the static DeviceContextRegistry, ViewRegistry
 * and BatchContext, so the handlers that produce messages never touch the views directly.
 */
package com.jaltatia.omada.discovery.event;

import com.jaltatia.omada.discovery.context.BatchContext;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.view.ViewRegistry;
import com.jaltatia.omada.discovery.view.holder.DeviceViewHolder;
import com.jaltatia.omada.discovery.view.holder.TableViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventProcessService implements Runnable {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void run() {
        // The loop ends only through the interrupt flag, which is set again when take() is
        // interrupted, so an interrupt while waiting stops the consumer.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                EventMessage message = EventQueue.take();
                processMessage(message);
            } catch (InterruptedException e) {
                logger.error("Poll message error.", e);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    private void processMessage(EventMessage message) {
        DeviceModel device = message.getModel();
        String mac = message.getMac();
        logger.debug("Receive {} message from mac: {}, device status is {}", message.getType(), mac, device.getStatus());

        switch (message.getType()) {
            case UPDATE:
                storeDevice(mac, device);
                refreshDeviceTable();
                // The status is read back from the registry after storeDevice, so the view shows
                // what was actually stored for this mac.
                updateDeviceStatusView(mac, DeviceContextRegistry.getDevice(mac).getStatus());
                batchUpdateDevice(device);
                break;
            case DELETE:
                removeDevice(mac);
                // The status is set on the message's own model so that batchUpdateDevice below
                // sees the unreachable status for this device.
                device.setStatus(DeviceStatus.AP_UNREACHABLE.getName());
                refreshDeviceTable();
                updateDeviceStatusView(mac, DeviceStatus.AP_UNREACHABLE.getName());
                batchUpdateDevice(device);
                break;
            // Handled like DELETE, but the batch is left untouched.
            case PENDING_TIMEOUT:
                removeDevice(mac);
                device.setStatus(DeviceStatus.AP_UNREACHABLE.getName());
                refreshDeviceTable();
                updateDeviceStatusView(mac, DeviceStatus.AP_UNREACHABLE.getName());
                break;
            default:
                //do nothing
        }

        logger.debug("{} message from mac: {} is processed.", message.getType(), mac);
    }

    private void refreshDeviceTable() {
        TableViewHolder tableViewHolder = ViewRegistry.getTableViewHolder();

        // With no table registered, the refresh is skipped quietly.
        if (tableViewHolder == null || tableViewHolder.getTable() == null) {
            return;
        }

        tableViewHolder.getTable().configureDeviceTable();
    }

    private void updateDeviceStatusView(String mac, String status) {
        // Without a holder registered for this mac, no per-device view is updated.
        DeviceViewHolder deviceViewHolder = ViewRegistry.getDeviceViewHolder(mac);
        if (deviceViewHolder != null) {
            deviceViewHolder.getView().updateButtonText(status);
            deviceViewHolder.getView().updateDeviceStatus(status);
        }
    }

    private void storeDevice(String mac, DeviceModel device) {
        if (device == null) {
            return;
        }

        DeviceContextRegistry.putDevice(mac, device);
        // The row is built from the entry read back under the model's own mac.
        DeviceContextRegistry.addOrUpdateRow(DeviceContextRegistry.getDevice(device.getMac()));
    }

    private void removeDevice(String mac) {
        // removeDevice returns the removed model, and that model is what removeRow drops from the
        // table.
        DeviceContextRegistry.removeRow(DeviceContextRegistry.removeDevice(mac));
    }

    private void batchUpdateDevice(DeviceModel device) {
        // update the batch entry of this device, removing it once it finished successfully
        if (BatchContext.isBatchRunning()) {
            // All reads and writes of batch entries and progress happen under BatchContext's lock,
            // so concurrent updates cannot interleave.
            synchronized (BatchContext.getLock()) {
                logger.debug("Update batch process for mac: {}, is batch setting : {} status: {}", device.getMac(),
                        BatchContext.isBatchRunning(), device.getStatus());
                String mac = device.getMac();
                // Devices that are not part of the current batch are ignored.
                if (BatchContext.getDevice(mac) != null) {
                    // pending devices are not updated
                    if (device.isPending()) {
                        return;
                    }
                    if (device.isStatusFinished()) {
                        // A failed adoption keeps its entry and records the failure status, so it
                        // is neither logged as output nor counted as progress.
                        if (device.isAdoptFailed()) {
                            BatchContext.getDevice(mac).setStatus(device.getStatus());
                        } else {
                            int current = BatchContext.getProgress();
                            // max is read before removeDevice, so it still counts this device;
                            // with five entries left, updateProgress receives the stored progress
                            // and 5.
                            int max = BatchContext.getDevices().size();

                            BatchContext.logBatchOutput(mac, device.getStatus());
                            BatchContext.updateProgress(current, max);
                            BatchContext.removeDevice(mac);
                        }
                    } else {
                        // just update device status
                        BatchContext.getDevice(mac).setStatus(device.getStatus());
                    }
                    // Runs after every handled batch entry, including entries left in place, so
                    // BatchContext can end its running state once nothing is left.
                    BatchContext.resetRunningIfEmpty();
                }
            }
        }
    }
}
