/*
 * Handles a device's network timeout event. doProcess reads the TimeoutType from the event
 * message, looks the device up in RealTimeDeviceCache and picks the monitor service for its type.
 * dispatchTimeout then routes to one handler per timeout kind. Each handler takes the per-mac lock
 * from DeviceLockManager, reads the device again under that lock and checks that it is still in
 * the state the timeout concerns. Only then does it publish over stomp, post to the event bus or
 * write a log. Handlers return true when the timeout was handled or the device is gone, and false
 * when the device's state no longer matches.
 */
package com.jaltatia.omada.device.monitor.device.event;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.TimeoutType;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理设备的 NET_TIMEOUT 事件
 */
@KeepClassNameAndSetter
public class TimeoutEventListener extends NetEventHandlerBase {

    private static final Logger logger = LoggerFactory.getLogger(TimeoutEventListener.class);

    /**
     * Monitor services, one per device type, chosen by getMtrService: AP to apMtrService, SWITCH
     * to oswMtrService, GATEWAY to osgMtrService.
     */
    private DeviceMtrService apMtrService;
    private DeviceMtrService osgMtrService;
    private DeviceMtrService oswMtrService;
    /**
     * Used by handleConnectedTimeout to post the DISCONNECTED notice.
     */
    private EventBusService eventBusService;
    /**
     * Used by handleAdoptTimeout after a wireless adoption that was not automatic times out.
     */
    private MeshSetMtrService meshSetMtrService;


    @Override
    public void doProcess(DeviceEvent event) {
        // The cast expects the message content of this event to be a TimeoutType. Null content is
        // logged and the event is dropped.
        TimeoutType timeoutType = (TimeoutType) event.getMessage().getMessageContent();
        if (timeoutType == null) {
            logger.warn("Invalid NET_TIMEOUT, miss TimeoutType for {}", event.getDeviceId());
            return;
        }

        String mac = event.getDeviceId();
        // This lookup is unlocked and only picks the service by device type. Each handler looks
        // the device up again under the mac lock, because it may change or disappear in between.
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            logger.warn("{} not exist, stop handle NET_TIMEOUT", mac);
            return ;
        }

        DeviceMtrService mtrService = getMtrService(device.getType());
        // getMtrService has already logged the unsupported type, so the event is simply dropped.
        if (mtrService == null) {
            return;
        }

        dispatchTimeout(mtrService, mac, timeoutType, event);
    }

    /**
     * Public so a caller can run a timeout with a chosen service. doProcess ignores the returned
     * flag.
     */
    public boolean dispatchTimeout(DeviceMtrService mtrService, String mac, TimeoutType timeoutType, DeviceEvent event) {
        switch (timeoutType) {
            case PENDING_TIMEOUT:
                return deletePendingTimeout(mtrService, mac, event);
            case ADOPT_TIMEOUT:
                return handleAdoptTimeout(mtrService, mac, event);
            case CONNECTED_TIMEOUT:
                return handleConnectedTimeout(mtrService, mac, event);
            default:
                logger.warn("Unsupport timeout type {}", timeoutType);
                return false;
        }
    }

    /**
     * Ends a discovered device's pending wait. If the service judges the device valid, its lock
     * entry is removed and a message is published. Example: site "PENDING-SITE" sends a
     * PENDING_DEVICE operation update; any other site sends a DISCONNECTED status for that site.
     */
    private boolean deletePendingTimeout(DeviceMtrService mtrService, String mac, DeviceEvent event) {
        logger.debug("deletePendingTimeout for {}", mac);
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
            if (device == null) {
                logger.info("deletePendingTimeout failed, {} already not exist", mac);
                // The device is gone, so its lock entry is dropped too. The finally block still
                // unlocks the lock object obtained above.
                DeviceLockManager.removeLock(mac);
                return true;
            }

            // A device that was adopted or connected since the timer started is neither discovered
            // nor rebooting/upgrading, so it is left alone and false is returned.
            if (!device.isDiscovery() && !device.isRebootingOrUpgrading()) {
                logger.warn("deletePendingTimeout failed, {} with status {} not in discovery", mac, device.getStatus());
                return false;
            }

            // An invalid device publishes nothing, but the method still returns true.
            if (mtrService.isDeviceValid(mac, device)) {
                DeviceLockManager.removeLock(mac);
                // Objects.equals tolerates a null site, which takes the DISCONNECTED branch.
                if (!Objects.equals("PENDING-SITE", device.getSite())) {
                    DeviceWoStompPublisher.updateDeviceStatus(mac, device.getType(), DeviceStatusEnum.DISCONNECTED, device.getSite());
                }
                else {
                    DeviceWoStompPublisher.updateDeviceOperation(mac, device.getType(), null, StompMessageTypeEnum.PENDING_DEVICE);
                }

            }
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Marks the adoption as failed with managed status -1, which adopt() also reports as a command
     * timeout when the waiter returns it. It then publishes the device's resulting status and logs
     * a readopt failure when auto adoption has failed five times.
     */
    private boolean handleAdoptTimeout(DeviceMtrService mtrService, String mac, DeviceEvent event) {
        logger.info("adopt timeout for {}.", mac);
        // Records under the lock whether a mesh adoption failure must be reported. The report
        // itself is made after unlocking.
        boolean isScan = false;
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
            if (device == null) {
                logger.warn("handleAdoptTimeout failed, {} not exist", mac);
                DeviceLockManager.removeLock(mac);
                return true;
            }

            // A device that already left adopting, for example because the adoption succeeded
            // before the timer fired, returns false.
            if (!device.isAdopting()) {
                logger.warn("handleAdoptTimeout failed, {} not in adopting", mac);
                return false;
            }

            // This status test must run before refreshAfterAdoptFail, which is handed the device and
            // whose result publishAdoptResult reads next.
            if(Objects.equals(DeviceStatusEnum.ADOPTING_WIRELESS, device.getStatus()) && !device.autoAdopt()) {
                isScan = true;
            }

            mtrService.refreshAfterAdoptFail(mac, device, -1);
            logger.debug("adopt timeout failed, stomp {} auto {}", device.getMac(), device.autoAdopt());
            // Status and site are read after refreshAfterAdoptFail, so the published values are
            // the post-failure ones.
            DeviceWoStompPublisher.updateAdoptingDevice(mac, device.getType(),
                    device.getStatus(), device.getSite(), -1);

            if (device.autoAdopt() && device.isAutoAdopt5Times()) {
                logger.info("Failed to auto adopt {} 5 times as timeout", mac);
                OmadaLogger.log(device.getSite(), LogEnum.DEV_READOPT_FL,
                        new String[]{device.getType().getType(), mac});
            }
        } finally {
            lock.unlock();
        }

        // meshAdoptFailed runs without the per-mac lock held.
        if (isScan) {
            meshSetMtrService.meshAdoptFailed(mac, null, null);
        }
        return true;
    }

    /**
     * Moves a connected or heartbeat-missed device to DISCONNECTED, posts a DISCONNECTED
     * DeviceNotice on the DEVICE channel and writes a disconnect log. Unlike the other handlers,
     * it keeps the device's lock entry.
     */
    private boolean handleConnectedTimeout(DeviceMtrService mtrService, String mac, DeviceEvent event) {
        logger.info("handleConnectedTimeout for {}", mac);
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
            if (device == null) {
                logger.warn("handleConnectedTimeout failed, {} not exist", mac);
                DeviceLockManager.removeLock(mac);
                return true;
            }

            // A device no longer connected, for example after an earlier timeout for the same mac,
            // returns false. A repeated timeout therefore posts no second notice.
            if (!device.isConnectedOrHeartbeatMissed()) {
                logger.warn("handleConnectedTimeout failed, status is {}", device.getStatus());
                return false;
            }

            device.setStatus(DeviceStatusEnum.DISCONNECTED);
            DeviceNotice deviceEvent = DeviceNotice.ofSingle(DeviceEventAction.DISCONNECTED, mac, device.getType(), device.getSite());
            eventBusService.post(EventChannel.DEVICE, deviceEvent);
            OmadaLogger.log(device.getSite(), LogEnum.DEV_DISCONN,
                    new String[]{device.getType().getType(), mac});
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Returns null for any other type. It also returns null when the matching setter has not been
     * called.
     */
    private DeviceMtrService getMtrService(DeviceTypeEnum type) {
        switch (type) {
            case AP:
                return apMtrService;
            case SWITCH:
                return oswMtrService;
            case GATEWAY:
                return osgMtrService;
            default:
                logger.error("Unsupport device type {}", type);
                return null;
        }
    }

    public void setApMtrService(DeviceMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(DeviceMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setOsgMtrService(DeviceMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }
}
