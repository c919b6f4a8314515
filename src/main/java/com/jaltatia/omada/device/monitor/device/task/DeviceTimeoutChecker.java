/*
 * Scans every cached real-time device on each run and acts on devices whose last-seen time falls
 * outside a window that depends on their status. Each device is locked, or skipped if its lock is
 * busy, then dispatched first by status category and then by exact status. Stale connected or
 * isolated devices become heartbeat-missed. Rebooting, upgrading, provisioning and configuring
 * devices are marked disconnected with an event. Stale pending devices are removed from the cache,
 * and stalled adoptions are rolled back.
 */
package com.jaltatia.omada.device.monitor.device.task;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.event.EventBusTopic;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

class DeviceTimeoutChecker extends ScheduledTask {

    /**
     * Back-reference used only to reach the injected EventBusService and MeshSetMtrService when a
     * timeout fires.
     */
    final DeviceMtrTimeoutTask timeoutTask;

    DeviceTimeoutChecker(DeviceMtrTimeoutTask task) {
        timeoutTask = task;
    }

    @Override
    protected boolean processCycle() {
        // One try around the whole loop means an exception on any device ends this pass; the
        // remaining devices wait for the next run, and true is returned either way.
        try {
            Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, RealTimeDevice> entry = iterator.next();
                String deviceId = entry.getKey();

                Lock lock = DeviceLockManager.getLock(deviceId);
                // tryLock instead of lock keeps the scan from blocking on a device another thread
                // holds; that device is just checked again on a later pass.
                if (!lock.tryLock()) {
                    DeviceMtrTimeoutTask.logger.debug("try lock device {} failed, skip it", deviceId);
                    continue;
                }

                try {
                    RealTimeDevice device = entry.getValue();
                    // A null status cannot be dispatched by the category switch; continue still
                    // passes through finally, so the lock is released.
                    if (device.getStatus() == null) {
                        DeviceMtrTimeoutTask.logger.warn("Invalid device {}, status is null", device.getMac());
                        continue;
                    }

                    // The iterator is passed down so removeOfflineDevice can drop the current
                    // entry without breaking this iteration.
                    handleDeviceTimeout(deviceId, device, iterator);
                } finally {
                    lock.unlock();
                }
            }

        } catch (Exception e) {
            DeviceMtrTimeoutTask.logger.warn("Failed to run DeviceMtrTimeoutTask: " + e.getMessage(), e);
        }

        return true;
    }


    private void handleDeviceTimeout(
            String deviceId, RealTimeDevice device, Iterator<Map.Entry<String, RealTimeDevice>> iterator
    ) {

        // Only the CONNECTED, ISOLATED and PENDING categories have timeouts. Devices in any
        // other category are left as they are.
        switch (device.getStatus().getCategory()) {
            case CONNECTED:
            case ISOLATED:
                handleTransitionStatus(deviceId, device);
                break;
            case PENDING:
                handlePendingStatus(deviceId, device, iterator);
                break;
            default:
                DeviceMtrTimeoutTask.logger.trace("No need to handle timeout for {} in status {}", deviceId, device.getStatus());
        }

    }

    /**
     * Reached only for the CONNECTED and ISOLATED categories. Windows per status: 20 000 ms for
     * CONNECTED, CONNECTED_WIRELESS and ISOLATED, the upgrade constant for UPGRADING, 300 000 ms
     * for REBOOTING, and 180 000 ms for PROVISIONING and CONFIGURING.
     */
    private void handleTransitionStatus(String deviceId, RealTimeDevice device) {
        switch (device.getStatus()) {
            case REBOOTING:
                checkRebootTimeout(deviceId, device);
                break;
            case UPGRADING:
                checkUpgradeTimeout(deviceId, device);
                break;
            case CONNECTED:
                applyStatusChange(deviceId, device, DeviceStatusEnum.HEARTBEAT_MISSED);
                break;
            case CONNECTED_WIRELESS:
                applyStatusChange(deviceId, device, DeviceStatusEnum.HEARTBEAT_MISSED_WIRELESS);
                break;
            case ISOLATED:
                applyStatusChange(deviceId, device, DeviceStatusEnum.HEARTBEAT_MISSED);
                break;
            case PROVISIONING:
            case CONFIGURING:
                handleStatusChangeTimeout(deviceId, device);
                break;
            default:
                DeviceMtrTimeoutTask.logger.trace("No need to handle timeout for {} in status {}", deviceId, device.getStatus());
        }
    }

    /**
     * Reached only for the PENDING category; the pending and managed-by-others statuses are
     * evicted after 120 000 ms, while ADOPTING is rolled back after its own window.
     */
    private void handlePendingStatus(String deviceId, RealTimeDevice device, Iterator<Map.Entry<String, RealTimeDevice>> iterator) {
        switch (device.getStatus()) {
            case PENDING:
            case PENDING_WIRELESS:
            case MANAGED_BY_OTHERS:
            case MANAGED_BY_OTHERS_WIRELESS:
                removeOfflineDevice(deviceId, device, iterator);
                break;
            case ADOPTING:
                handleAdoptFailure(deviceId, device);
                break;
            default:
                DeviceMtrTimeoutTask.logger.trace("No need to handle timeout for {} in status {}", deviceId, device.getStatus());
        }
    }

    private void handleStatusChangeTimeout(String deviceId, RealTimeDevice device) {
        switch (device.getStatus()) {
            case PROVISIONING:
            case CONFIGURING:
                disconnectAfterTimeout(deviceId, device, DeviceStatusEnum.DISCONNECTED);
                break;
            default:
                // Any other status in the connected category (PROVISIONING and CONFIGURING only reach here) is logged as an error and left
                // unchanged.
                DeviceMtrTimeoutTask.logger.error("unsupported status {} for device {}", device.getStatus(), deviceId);
        }
    }

    private void checkRebootTimeout(String deviceId, RealTimeDevice device) {
        // 5 * 60 * 1000 = 300 000 ms, five minutes. Unlike a heartbeat miss, this ends in
        // DISCONNECTED plus a device event and log entry.
        if (TimeUtils.isExpiredMsLong(device.getLastSeen(),
                5 * 60 * 1000)) {

            DeviceMtrTimeoutTask.logger.info("{} in rebooting status timeout", deviceId);
            markDisconnected(deviceId, device);
        }
    }

    private void checkUpgradeTimeout(String deviceId, RealTimeDevice device) {
        // upgrade timeout also needs a DISCONNECTED DeviceEvent
        if (TimeUtils.isExpiredMsLong(device.getLastSeen(),
                DeviceMtrTimeoutTask.upgradeTimeoutMillis)) {

            DeviceMtrTimeoutTask.logger.info("{} in upgrading status timeout", deviceId);
            markDisconnected(deviceId, device);
        }
    }

    private void applyStatusChange(String deviceId, RealTimeDevice device, DeviceStatusEnum targetStatus) {
        // 20 * 1000 = 20 000 ms, the same length as the scan period.
        int timeoutMillis = 20 * 1000;

        if (TimeUtils.isExpiredMsLong(device.getLastSeen(), timeoutMillis)) {

            DeviceMtrTimeoutTask.logger.info("Device {} status change from {} to {}", deviceId, device.getStatus(), targetStatus);

            // The status is changed in place and published through DeviceWoStompPublisher. No
            // event-bus notice or site log entry is produced here, unlike markDisconnected.
            device.setStatus(targetStatus);
            DeviceWoStompPublisher.updateDeviceStatus(deviceId, device.getType(),
                    device.getStatus(), device.getSite());
        }
    }

    private void removeOfflineDevice(String deviceId, RealTimeDevice device, Iterator<Map.Entry<String, RealTimeDevice>> iterator) {
        // remove a device that has not been seen for 2 mins in a pending status
        int devicePendingTimeoutMillis = 1000 * 60 * 2;

        if (TimeUtils.isExpiredMsLong(device.getLastSeen(), devicePendingTimeoutMillis)) {

            DeviceMtrTimeoutTask.logger.info("Device {} status {} timeout", deviceId, device.getStatus());

            // devices of the pending site are published as pending devices
            if (!Objects.equals("PENDING-SITE", device.getSite())) {
                DeviceWoStompPublisher.updateDeviceStatus(deviceId, device.getType(), DeviceStatusEnum.DISCONNECTED, device.getSite());
            } else {
                DeviceWoStompPublisher.updateDeviceOperation(deviceId, device.getType(), null, StompMessageTypeEnum.PENDING_DEVICE);
            }

            // The lock entry is removed while this thread still holds the Lock; processCycle's
            // finally then unlocks the same object it fetched earlier. This is the only place in
            // the class that deletes a cache entry.
            DeviceLockManager.removeLock(deviceId);
            iterator.remove();
        }
    }

    private void handleAdoptFailure(String deviceId, RealTimeDevice device) {
        // Only the ADOPTING case calls this method, so the check below always raises the window to
        // 450 000 ms, which is 7.5 minutes.
        int adoptFailureTimeoutMillis = 100_000;

        if (Objects.equals(DeviceStatusEnum.ADOPTING, device.getStatus())) {
            adoptFailureTimeoutMillis = 450_000;
        }

        if (!TimeUtils.isExpiredMsLong(device.getLastSeen(), adoptFailureTimeoutMillis)) {
            return;
        }

        DeviceMtrTimeoutTask.logger.info("Device {} status {} timeout", deviceId, device.getStatus());

        // The mesh service is told of the failure only when autoAdopt() is false; when it is true,
        // a re-adopt-failure entry is logged after the publish instead.
        if (Objects.equals(DeviceStatusEnum.ADOPTING, device.getStatus()) && !device.autoAdopt()) {
            // notify mesh for adopt failure
            timeoutTask.meshSetMtrService.meshAdoptFailed(deviceId, null, null);
        }

        // The refresh runs before publishing, so the update carries the status as the refresh
        // leaves it, not ADOPTING.
        device.refreshAfterAdoptFailUnSafe(-1);

        DeviceWoStompPublisher.updateAdoptingDevice(
                deviceId, device.getType(), device.getStatus(), device.getSite(), -1);

        if (device.autoAdopt()) {
            OmadaLogger.log(
                    device.getSite(),
                    LogEnum.DEV_READOPT_FL,
                    new String[]{device.getType().getType(), deviceId}
            );
        }
    }

    private void disconnectAfterTimeout(String deviceId, RealTimeDevice device, DeviceStatusEnum targetStatus) {
        // timeout 3 mins
        int timeoutMillis = 1000 * 60 * 3;

        if (TimeUtils.isExpiredMsLong(device.getLastSeen(), timeoutMillis)) {
            DeviceMtrTimeoutTask.logger.info("Device {} status change from {} to {}", deviceId, device.getStatus(), targetStatus);
            markDisconnected(deviceId, device);
        }
    }

    private void markDisconnected(String deviceId, RealTimeDevice device) {
        // The cached status is set first; then a DISCONNECTED DeviceNotice goes on the DEVICE
        // topic and a disconnect entry is written to the site log. No STOMP status update is sent
        // from here.
        device.setStatus(DeviceStatusEnum.DISCONNECTED);

        DeviceNotice deviceEvent = DeviceNotice.ofSingle(
                DeviceEventAction.DISCONNECTED, deviceId,
                device.getType(), device.getSite());
        timeoutTask.eventBusService.post(EventBusTopic.DEVICE, deviceEvent);

        OmadaLogger.log(device.getSite(), LogEnum.DEV_DISCONN, new String[]{device.getType().getType(), deviceId});
    }
}
