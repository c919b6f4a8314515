/*
 * Moves a batch of devices from one site to another while holding a global write lock. For each
 * MAC, in list order, there is a removal phase under the source-site and device write locks: it
 * checks live status, existence and current site, then calls the subclass removal and
 * onDeviceMoved. An add phase follows under the destination-site and device locks and requires the
 * device to be in a pending site. The move ends by forgetting the device's settings and dropping
 * its realtime cache entry. Subclasses supply device lookup and the per-type site changes. The
 * first failure stops the batch; on cloud-based controllers, the MACs moved up to that point are
 * posted as a DEVICE_MOVED event.
 */
package com.jaltatia.omada.service.device;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceMovedEvent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public abstract class BaseMoveDeviceSite<E extends DeviceDO> extends LockWrapperService {
    private static final Logger logger = LoggerFactory.getLogger(BaseMoveDeviceSite.class);

    /**
     * finishMove uses this for every successful move, so it has to be injected through its setter
     * before any move runs.
     */
    private ForgetMsgService forgetMsgService;

    /**
     * Used only when OmadacType.isCloudBase() is true.
     */
    protected EventBusService eventBusService;

    public abstract OperationResponse moveDeviceList(List<String> macList, String sourceSite, String destSite);

    protected abstract E getDevice(String mac);

    /**
     * Runs with the source-site and device locks held, after the status, existence and site
     * checks. The add phase then fails unless getDevice reports inPendingSite(), so removal is
     * expected to leave the device in that state.
     */
    protected abstract OperationResponse removeDeviceFromSite(String mac, String sourceSite, String destSite, E deviceDO);

    /**
     * Called only after removal succeeds, once the device lock is released but while the
     * source-site lock is still held.
     */
    protected abstract OperationResponse onDeviceMoved(String mac, String sourceSite);

    /**
     * Runs under the destination-site and device locks, once the re-read device is found to be in
     * a pending site.
     */
    protected abstract OperationResponse addDeviceToSite(String mac, String sourceSite, String destSite, E deviceDO);

    public OperationResponse moveDevices(List<String> macList, String sourceSite, String destSite, DeviceTypeEnum deviceType) {
        // Input is checked before any lock is taken, and an empty or null MAC list returns
        // PARAM_ERROR.
        if (StringUtil.isEmpty(sourceSite) || StringUtil.isEmpty(destSite)
                || CollectionUtils.isEmpty(macList)) {
            return OperationResponse.PARAM_ERROR;
        }

        return globalWriteLocked(
                () -> {
                    // The source site only has to exist; the destination record is loaded because
                    // its name goes into every operation log.
                    if (!siteRepository.existsByKey(sourceSite)) {
                        logger.warn("Source site {} not exist, move to site failed", sourceSite);
                        return OperationResponse.SITE_NOT_EXIST;
                    }

                    SiteDO destSiteDO = siteRepository.findByKey(destSite);
                    if (destSiteDO == null) {
                        logger.warn("Dest site {} not exist, move to site failed", destSite);
                        return OperationResponse.SITE_NOT_EXIST;
                    }
                    List<String> successMovedList = new ArrayList<>(macList.size());
                    for (String deviceMac : macList) {
                        // Devices that were moved before a failure stay moved, and the failing
                        // device's response is what the caller gets back.
                        OperationResponse response = moveDevice(deviceMac, sourceSite, destSite, deviceType);
                        if (response.success()) {
                            OmadaLogger.log(sourceSite, LogEnum.DEV_MOVED_OK, ControllerMode.getOperatorRole(), ControllerMode.getCurrentUserName(), deviceType.getType(), deviceMac, destSiteDO.getName());
                            successMovedList.add(deviceMac);
                        } else {
                            logger.warn("Move {} [{}] to site [{}] failed", deviceType.getType(), deviceMac, destSiteDO);
                            OmadaLogger.log(sourceSite, LogEnum.DEV_MOVED_FL, ControllerMode.getOperatorRole(), ControllerMode.getCurrentUserName(), deviceType.getType(), deviceMac, destSiteDO.getName());
                            // notify moved device list
                            if (OmadacType.isCloudBase()) {
                                // The list holds only the earlier successes: for [A,B,C] with B
                                // failing, [A] is posted, B's response is returned, and C is never
                                // tried.
                                DeviceMovedEvent deviceMovedEvent = new DeviceMovedEvent(successMovedList, destSite, sourceSite);
                                // before returning, notify the devices already moved
                                eventBusService.post(EventType.DEVICE_MOVED, deviceMovedEvent);
                            }
                            return response;
                        }
                    }
                    //  notify moved device list
                    if (OmadacType.isCloudBase()) {
                        // On full success the event carries every MAC in the batch.
                        DeviceMovedEvent deviceMovedEvent = new DeviceMovedEvent(successMovedList, destSite, sourceSite);
                        eventBusService.post(EventType.DEVICE_MOVED, deviceMovedEvent);
                    }
                    return OperationResponse.SUCCESS;
                }
        ).get();
    }

    /**
     * The steps must run in this order: add is not tried when removal fails, and finishMove runs
     * only after both phases succeed. If add fails, the device stays in whatever state
     * removeDeviceFromSite left it in.
     */
    private OperationResponse moveDevice(String mac, String sourceSite, String destSite, DeviceTypeEnum deviceType) {
        OperationResponse response = removeDeviceLocked(mac, sourceSite, destSite);
        if (!response.success()) {
            logger.warn("Failed to remove {} from site {}, ignore followings", mac, sourceSite);
            return response;
        }
        response = addDeviceLocked(mac, sourceSite, destSite);
        if (!response.success()) {
            logger.warn("Failed to add {} to site {}, ignore followings", mac, destSite);
            return response;
        }
        return finishMove(mac, deviceType);
    }

    /**
     * Locks nest as site first, then device, and the same order is used in addDeviceLocked.
     */
    private OperationResponse removeDeviceLocked(String mac, String sourceSite, String destSite) {
        return siteWriteLocked(
                sourceSite,
                () -> {
                    OperationResponse response = deviceWriteLocked(
                            mac,
                            () -> {
                                // Status is checked before the lookup, so a device that is
                                // upgrading, provisioning, configuring or rebooting is rejected
                                // without reading its record.
                                OperationResponse resp = checkDeviceStatus(mac);
                                if (!resp.success()) {
                                    return resp;
                                }
                                E deviceDO = getDevice(mac);
                                if (deviceDO == null) {
                                    logger.warn("{} to move not exist", mac);
                                    return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
                                }
                                if (!deviceDO.getSite().equals(sourceSite)) {
                                    logger.warn("{} is not in source site {}, move site error", mac, sourceSite);
                                    return new OperationResponse(ErrorCode.MOVE_DEVICE_SRC_SITE_ERR);
                                }
                                // This can fire only when sourceSite equals destSite, because the
                                // check above already made the device's site equal to sourceSite.
                                if (deviceDO.getSite().equals(destSite)) {
                                    logger.warn("{} already in dest site {}, no need to move site", mac, destSite);
                                    return new OperationResponse(ErrorCode.MOVE_DEVICE_ALREADY_IN_DST_SITE);
                                }
                                return removeDeviceFromSite(mac, sourceSite, destSite, deviceDO);
                            }
                    ).get();

                    if (!response.success()) {
                        return response;
                    }

                    return onDeviceMoved(mac, sourceSite);
                }
        ).get();
    }

    private OperationResponse checkDeviceStatus(String mac) {
        // A device with no realtime cache entry passes this check.
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice != null) {
            if (DeviceStatusEnum.UPGRADING.equals(realTimeDevice.getStatus())) {
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
            }
            if (DeviceStatusEnum.PROVISIONING.equals(realTimeDevice.getStatus())) {
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_PROVISIONING);
            }
            if (DeviceStatusEnum.CONFIGURING.equals(realTimeDevice.getStatus())) {
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_CONFIGURING);
            }
            if (DeviceStatusEnum.REBOOTING.equals(realTimeDevice.getStatus())) {
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_REBOOTING);
            }
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse addDeviceLocked(String mac, String sourceSite, String destSite) {
        return siteWriteLocked(
                destSite,
                () -> deviceWriteLocked(mac, () -> {
                    // The device is read again because its lock was released between phases, so a
                    // deletion or change made in between is caught here.
                    E deviceDO = getDevice(mac);
                    if (deviceDO == null) {
                        logger.error("{} been delete by some one while moving site", mac);
                        return OperationResponse.GENERAL_ERROR;
                    }
                    if (!deviceDO.inPendingSite()) {
                        logger.error("{} been modified by some one while moving site", mac);
                        return OperationResponse.GENERAL_ERROR;
                    }
                    return addDeviceToSite(mac, sourceSite, destSite, deviceDO);
                }).get()
        ).get();
    }

    /**
     * Runs after both lock phases have been released; the settings are forgotten first, then the
     * realtime entry is removed.
     */
    private OperationResponse finishMove(String mac, DeviceTypeEnum deviceType) {
        this.forgetMsgService.forgetDeviceSettings(mac, deviceType);
        RealTimeDeviceCache.removeDevice(mac);
        return OperationResponse.SUCCESS;
    }

    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
