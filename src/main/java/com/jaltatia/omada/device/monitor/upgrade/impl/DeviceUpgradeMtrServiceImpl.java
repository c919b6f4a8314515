/*
 * Takes a firmware upgrade request for switches, gateways or APs and turns it into queued
 * per-device upgrade work, then reports per-device results. submitUpgradeFile validates the
 * request and marks each eligible device UPGRADING under its device lock. It registers an upgrade
 * item with UpgradeStateManager and starts a monitor task, then dispatches upgrade requests by
 * device type onto the UpgradeStateManager executor. The later callbacks (updateDeviceStatus,
 * resetUpgradeTask, the publish methods) read that same cached item and device state, so the item
 * must exist before tasks run. The three collaborators are injected through setters and must be
 * set before the methods that use them are called.
 */
package com.jaltatia.omada.device.monitor.upgrade.impl;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.stomp.message.StompMessageSender;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeDeviceItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;
import com.jaltatia.omada.device.monitor.upgrade.task.DeviceUpgradeStaticTask;
import com.jaltatia.omada.device.monitor.upgrade.task.UpgradeRequestTask;
import com.jaltatia.omada.device.monitor.upgrade.task.SwitchFileCheckTask;
import com.jaltatia.omada.device.monitor.upgrade.task.MeshHopUpgradeTask;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.monitor.wo.UpgradeInfoWO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.device.DeviceEventData;
import com.jaltatia.omada.manager.event.device.DeviceEventType;
import com.jaltatia.omada.manager.event.data.DeviceModelEvent;
import com.jaltatia.omada.manager.event.data.DeviceUpgradeEvent;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 设备升级管理：升级前的设备检查、缓存状态更新以及升级请求的分发
 **/
@KeepClassNameAndSetter
public class DeviceUpgradeMtrServiceImpl implements DeviceUpgradeMtrService {
    private static final Logger logger = LoggerFactory.getLogger(DeviceUpgradeMtrServiceImpl.class);

    /**
     * Used only for AP upgrades of more than one device, to group the MACs by mesh hop.
     */
    private MeshService meshService;
    /**
     * Target of the firmware, data-collect and upgrade-finished events that the publish and record
     * methods post.
     */
    private EventBusService eventBusService;
    /**
     * Fallback source of site, name and type in updateDeviceStatus when the device is not in the
     * real-time cache.
     */
    private DeviceRepoService deviceRepoService;

    /**
     * 1. check upgradeable
     * 2. set device upgrading [waiting]
     * 3. start upgrade monitor and send upgrade requests
     */
    @Override
    public synchronized OperationResponse submitUpgradeFile(List<String> macs, String operator, byte[] fileArray,
                                                            String site, DeviceTypeEnum deviceTypeEnum,
                                                            boolean single, boolean force) {
        // The method is synchronized, so two submissions through it cannot both pass the capacity
        // and per-site checks before either registers its upgrade item. The id is generated before
        // validation, so even a rejected request is logged with an id.
        String upgradeId = StringUtil.generateId();
        logger.info("start device upgrade, upgradeId[{}]", upgradeId);

        OperationResponse operationResponse = checkUpgradeParams(macs, fileArray, single, site, deviceTypeEnum);
        if (!operationResponse.success()) {
            return operationResponse;
        }

        ConcurrentHashMap<String, UpgradeDeviceItem> upgradeDeviceMap =
            new ConcurrentHashMap<>();
        // This mutates the caller's list: devices that cannot be upgraded are removed from macs.
        // Every later use of macs, including its size, the dispatch and the response, sees only
        // the accepted devices. Example: 3 MACs with one disconnected leaves macs and the map with
        // 2 entries, each WAITING.
        markDevicesUpgrading(macs, upgradeId, upgradeDeviceMap);

        // Every device was filtered out, so nothing is registered or dispatched. Devices that were
        // dropped were never marked UPGRADING, so there is nothing to undo.
        if (macs.isEmpty()) {
            return new OperationResponse(ErrorCode.UPGRADE_NO_DEVICE_READY);
        }

        // The upgrade item is registered before the monitor task starts and before any request is
        // sent, because both look it up by upgradeId.
        UpgradeStateManager.createUpgradeItem(site, upgradeId, upgradeDeviceMap, macs.size(), single, force, fileArray);

        try {
            logger.info("start upgrade monitor, upgradeId[{}]", upgradeId);
            ThreadPools.tryExecute(new DeviceUpgradeStaticTask(upgradeId, site, macs.size()));
        } catch (RejectedExecutionException e) {
            logger.error("commThreadPool full, can't start upgrade monitor thread, upgradeId[{}]", upgradeId);
            // Rolls back the item and the UPGRADING marks set above; without this the accepted
            // devices would stay UPGRADING with no monitor to finish them.
            relieveUpgradingDevices(upgradeId, macs);
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }

        EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_SERVER, null, null, "0.0.0.0");

        // Runs only after the monitor task was accepted, so requests are never sent for an upgrade
        // nobody tracks.
        dispatchUpgrade(deviceTypeEnum, upgradeId, macs, fileArray);

        DeviceWoStompPublisher.updateOfflineDevices(macs, deviceTypeEnum, site);

        Map<String, Object> responseMap = new HashMap<>(4);
        responseMap.put("upgradeId", upgradeId);
        // The returned list is the filtered one, which tells the caller which devices were
        // actually accepted.
        responseMap.put("macs", macs);
        return new OperationResponse(ErrorCode.OK, responseMap);
    }

    private void dispatchUpgrade(DeviceTypeEnum deviceTypeEnum, String upgradeId, List<String> macs,
                                 byte[] fileArray) {
        // checkUpgradeParams already rejects every type except GATEWAY, AP and SWITCH, so the
        // default branch only logs.
        switch (deviceTypeEnum) {
            case GATEWAY:
                // Gateways get all requests queued at once, with no ordering and no follow-up
                // task.
                upgradeDevices(upgradeId, macs, fileArray.length, deviceTypeEnum);
                break;

            case AP:
                // APs go by mesh hop so that deeper devices are requested before the ones they
                // connect through.
                upgradeByMeshHop(upgradeId, macs, fileArray.length, deviceTypeEnum);
                break;

            case SWITCH:
                // Switches get their requests plus a follow-up SwitchFileCheckTask.
                upgradeAndMonitor(upgradeId, macs, fileArray.length, deviceTypeEnum);
                break;

            default:
                logger.error("start upgrade error deviceTypeEnum {}", deviceTypeEnum);
                break;
        }
    }

    /**
     * Checks run in this order: argument shape first, then device type, then global capacity, then
     * whether the site already has an active upgrade. The first failure wins. Example: an empty
     * list returns PARAM_ERROR even if capacity is full.
     */
    private OperationResponse checkUpgradeParams(List<String> macs,
                                                 byte[] fileArray, boolean specific, String site,
                                                 DeviceTypeEnum deviceTypeEnum) {
        if (CollectionUtils.isEmpty(macs) || fileArray == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (DeviceTypeEnum.SWITCH != deviceTypeEnum && DeviceTypeEnum.GATEWAY != deviceTypeEnum &&
            DeviceTypeEnum.AP != deviceTypeEnum) {
            return OperationResponse.PARAM_ERROR;
        }
        if (UpgradeStateManager.isFull()) {
            logger.warn("Upgrade thread pool is already in use, please retry later.");
            return new OperationResponse(ErrorCode.DEVICE_BUSY);
        }
        if (UpgradeStateManager.hasActiveSiteUpgrade(site)) {
            logger.warn("some aps are upgrading. please try again later.");
            return new OperationResponse(ErrorCode.DEVICE_BUSY);
        }
        // When specific is set, only the first MAC gets an explicit status check with a precise
        // error code. Any other entries are still filtered silently later by markDevicesUpgrading.
        if (specific) {
            // 检查设备的状态
            return checkDeviceStatus(macs.get(0));
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Gives a distinct error for each reason a single device cannot start: it is missing or
     * disconnected, already UPGRADING, or REBOOTING (reported as DEVICE_UPGRADED). Any other
     * status passes here, but markDevicesUpgrading still accepts only CONNECTED or
     * CONNECTED_WIRELESS.
     */
    private OperationResponse checkDeviceStatus(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null || !device.isConnected()) {
            // 找不到设备或设备未连接
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }
        if (DeviceStatusEnum.UPGRADING.equals(device.getStatus())) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
        }
        if (DeviceStatusEnum.REBOOTING.equals(device.getStatus())) {
            return new OperationResponse(ErrorCode.DEVICE_UPGRADED);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Removes entries through the iterator, so macs must be a modifiable list; an immutable list
     * would throw UnsupportedOperationException on the first ineligible device. A MAC that appears
     * twice is checked twice, and the second pass sees UPGRADING and removes that entry.
     */
    private void markDevicesUpgrading(List<String> macs, String upgradeId,
                                      ConcurrentHashMap<String, UpgradeDeviceItem> upgradeDeviceMap) {
        for (Iterator<String> iterator = macs.iterator(); iterator.hasNext(); ) {
            String mac = iterator.next();
            // The per-device lock keeps the status check and the switch to UPGRADING
            // together, so another holder of the same lock cannot change the status in between.
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
                // 不可升级的设备从列表中移除
                if (isDeviceUpgradable(device)) {
                    // Status, upgradeId and the recovered flag change together while the lock is
                    // held, so later cache readers see a consistent upgrading device.
                    device.setStatus(DeviceStatusEnum.UPGRADING);
                    device.setUpgradeId(upgradeId);
                    device.setUpgradeRecovered(false);
                    // Each entry starts WAITING and keeps the firmware version from before the
                    // upgrade together with a System.nanoTime() start timestamp.
                    upgradeDeviceMap
                        .put(mac, new UpgradeDeviceItem(
                            UpgradeState.WAITING,
                            device.getFirmwareVersion(),
                            System.nanoTime(),
                            false));
                } else {
                    iterator.remove();
                }
            } finally {
                // Unlocking in finally releases the device lock even if the cache access or status
                // update throws.
                lock.unlock();
            }
        }
    }

    private void upgradeDevices(String upgradeId, List<String> macs, int fileSize, DeviceTypeEnum deviceType) {
        startDeviceUpgrade(upgradeId, macs, fileSize, deviceType);
    }

    /**
     * Queues one UpgradeRequestTask per MAC and returns without waiting for any of them. The order
     * of submission follows the collection's iteration order.
     */
    @Override
    public void startDeviceUpgrade(String upgradeId, Collection<String> macs, int fileSize, DeviceTypeEnum deviceType) {
        for (String mac : macs) {
            UpgradeStateManager.getExecutorService().execute(
                new UpgradeRequestTask(mac, deviceType, fileSize, upgradeId));
        }
    }

    @Override
    public void executeSendRequest(Runnable task) {
        // Shares the executor with the request tasks, so follow-up tasks compete with the
        // per-device requests for the same threads.
        UpgradeStateManager.getExecutorService().execute(task);
    }

    /**
     * 先向最深一层 mesh hop 的设备发送升级请求，其余各层交给 MeshHopUpgradeTask 处理
     */
    private void upgradeByMeshHop(String upgradeId, List<String> macs, int fileSize, DeviceTypeEnum deviceType) {
        // A single AP skips hop grouping and the follow-up task entirely.
        if (macs.size() == 1) {
            startDeviceUpgrade(upgradeId, macs, fileSize, deviceType);
            return;
        }

        Map<Integer, Set<String>> meshChildrenMap =
            meshService.groupByHop(macs);

        // maxHop is the largest key. Example: keys {0, 1, 2} give 2. An empty map leaves it at -1,
        // which takes the error branch below.
        int maxHop = -1;
        for (int i : meshChildrenMap.keySet()) {
            if (i > maxHop) {
                maxHop = i;
            }
        }
        if (maxHop < 0) {
            logger.error("upgradeId[{}] got a error mesh hop[{}]", upgradeId, maxHop);
            // No hop was found, so every device this submission marked is released and the upgrade
            // item is removed.
            relieveUpgradingDevices(upgradeId, macs);
            return;
        }

        Set<String> currentHopDeviceMacs = meshChildrenMap.get(maxHop);


        logger.info("send upgrade req to mesh hop[{}], device num {}", maxHop, currentHopDeviceMacs.size());
        startDeviceUpgrade(upgradeId, currentHopDeviceMacs, fileSize, deviceType);

        // The task receives the full hop map and the hop already handled, not just the remaining
        // hops.
        executeSendRequest(new MeshHopUpgradeTask(meshChildrenMap, maxHop, upgradeId, fileSize, deviceType));
    }

    /**
     * 发送升级请求后，再提交检查任务跟踪这批设备
     */
    private void upgradeAndMonitor(String upgradeId, List<String> macs, int fileSize, DeviceTypeEnum deviceType) {
        // Requests are queued before the check task, but both share one executor, so this only
        // fixes the order of submission, not the order of completion.
        startDeviceUpgrade(upgradeId, macs, fileSize, deviceType);
        executeSendRequest(new SwitchFileCheckTask(upgradeId, macs));
    }

    private void relieveUpgradingDevices(String upgradeId, Collection<String> macs) {
        // The item is removed before the devices are released, so lookups by upgradeId stop
        // finding it first.
        UpgradeStateManager.removeUpgradeItem(upgradeId);
        for (String mac : macs) {
            logger.info("relieve device[{}] form upgrading", mac);
            RealTimeDeviceCache.relieveUpgrading(mac);
        }
    }

    @Override
    public void resetUpgradeTask(String mac) {
        logger.info("Send file fail deviceMac {} ", mac);
        // The device is only released when the state manager reports it updated an unfinished
        // entry; otherwise its cached status is left untouched.
        if (UpgradeStateManager.updateUnfinishedDeviceStatus(mac, UpgradeState.FILE_SEND_FAIL)) {
            RealTimeDeviceCache.relieveUpgrading(mac);
        }
    }

    /**
     * Only devices in CONNECTED or CONNECTED_WIRELESS state can be upgraded, and a device missing from the
     * cache cannot.
     */
    private boolean isDeviceUpgradable(RealTimeDevice device) {
        if (device == null) {
            return false;
        }
        if (!DeviceStatusEnum.CONNECTED.equals(device.getStatus()) &&
            !DeviceStatusEnum.CONNECTED_WIRELESS.equals(device.getStatus())) {
            return false;
        }
        return true;
    }

    @Override
    public void updateDeviceStatus(String mac, String siteValue, String deviceName, UpgradeState status,
                                   String upgradeId) {
        // Nothing is sent or logged without a MAC.
        if (StringUtil.isEmpty(mac)) {
            logger.warn("can't sendUpgradeWO for null deviceMac");
            return;
        }

        String oldFirmVersion = null;

        DeviceTypeEnum deviceType = null;

        // Cached values override the site and name passed in. The cached upgradeId is used only
        // when the caller gave none.
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device != null) {
            siteValue = device.getSite();
            oldFirmVersion = device.getFirmwareVersion();
            deviceName = device.getName();
            if (StringUtil.isEmpty(upgradeId)) {
                upgradeId = device.getUpgradeId();
            }
            deviceType = device.getType();
        } else {
            // The repository fallback supplies no firmware version or upgradeId, so oldFirmVersion
            // stays null on this path.
            DeviceDO deviceDo = deviceRepoService.getDeviceByMac(mac);
            if (deviceDo != null) {
                siteValue = deviceDo.getSite();
                deviceName = deviceDo.getName();
                deviceType = DeviceTypeEnum.fromType(deviceDo.getType());
            }
        }

        // Devices not yet bound to a site, shown by an empty site or "PENDING-SITE", get neither a
        // stomp message nor a log entry.
        if (StringUtil.isEmpty(siteValue) || "PENDING-SITE".equals(siteValue)) {
            // 设备不存在或者还没有绑定Site
            logger.warn("skip sendUpgradeWO for {}, can't find site", mac);
            return;
        }

        if (StringUtil.isEmpty(deviceName)) {
            deviceName = mac;
        }

        // 发送升级结果
        UpgradeInfoWO upgradeInfoWO = new UpgradeInfoWO(mac, deviceName, status.getCode());
        // The message is addressed to the device's site and carries a single-element list.
        StompMessageSender.send(
            StompMessageBuilder.build(StompMessageTypeEnum.UPGRADE, siteValue, Arrays.asList(upgradeInfoWO)));
        logDeviceUpgrade(mac, deviceType, siteValue, oldFirmVersion, status, upgradeId);
    }

    private void logDeviceUpgrade(String mac, DeviceTypeEnum deviceType, String siteValue,
                                  String firmwareVersion, UpgradeState status, String upgradeId) {
        // Without a type the log parameters cannot be built, so a device found in neither the
        // cache nor the repository is only warned about.
        if (deviceType == null) {
            logger.warn("can't logDeviceUpgrade for {} of unkonw deviceType", mac);
            return;
        }
        UpgradeItem upgradeItem;
        // With no upgradeId, the item is found by searching for the MAC instead.
        if (StringUtil.isEmpty(upgradeId)) {
            upgradeItem = UpgradeStateManager.findUpgradeItemByMac(mac);
        } else {
            upgradeItem = UpgradeStateManager.getUpgradeItem(upgradeId);
        }
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            logger.warn("can't logDeviceUpgrade for {}, can't find upgrade cache", mac);
            return;
        }

        UpgradeDeviceItem upgradeDeviceItem = upgradeItem.getDeviceMap().get(mac);
        // The logged flag makes this idempotent: repeated status callbacks for the same device
        // write at most one log entry per upgrade item.
        if (upgradeDeviceItem == null || Boolean.TRUE.equals(upgradeDeviceItem.getLoged())) {
            return;
        }
        String operator = upgradeItem.getOperator();
        String role = upgradeItem.getRole();
        // Online upgrades log type, MAC and firmware. Manual ones also log role and operator, and
        // a manual failure omits the firmware version.
        if (upgradeItem.getOnline()) {
            if (Objects.equals(UpgradeState.UPGRADE_SUCCEEDED, status)) {
                OmadaLogger.log(siteValue, LogEnum.DEV_UP_OL_OK,
                    new String[]{deviceType.getType(), mac, firmwareVersion});
            } else {
                OmadaLogger.log(siteValue, LogEnum.DEV_UP_OL_FL,
                    new String[]{deviceType.getType(), mac, firmwareVersion});
            }
            UpgradeStateManager.setDeviceLogged(upgradeId, mac, true);
            return;
        }

        if (Objects.equals(UpgradeState.UPGRADE_SUCCEEDED, status)) {
            OmadaLogger.log(siteValue, LogEnum.DEV_MAN_UP_OK,
                new String[]{role, operator, deviceType.getType(), mac, firmwareVersion});
        } else {
            OmadaLogger.log(siteValue, LogEnum.DEV_MAN_UP_FL,
                new String[]{role, operator, deviceType.getType(), mac});
        }
        UpgradeStateManager.setDeviceLogged(upgradeId, mac, true);
    }

    @Override
    public void publishUpgradeEvent(String mac, String site, String deviceModel, String
        newVersion, String upgradeId) {
        // No event is posted unless the upgrade item holds an old firmware version for this
        // device.
        String oldVersion = UpgradeStateManager.getDeviceOldFirmVersion(upgradeId, mac);
        if (StringUtil.isEmpty(oldVersion)) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>(8);
        dataMap.put("mac", mac);
        dataMap.put("site", site);
        dataMap.put("model", deviceModel);
        dataMap.put("oldFirmware", oldVersion);
        dataMap.put("newFirmware", newVersion);
        logger.debug("publishUpgradeEvent {}", dataMap);
        DeviceEventData dataCollectEvent = new DeviceEventData(DeviceEventType.DEVICE_UPGRADE, dataMap);
        // The map holds the before-and-after firmware pair, so consumers of the DATA_COLLECT
        // channel can tell what changed.
        eventBusService.post(EventChannel.DATA_COLLECT, dataCollectEvent);
    }

    @Override
    public void publishUpgradeFinishedEvent(String mac, UpgradeState upgradeStatus, String siteKey) {
        logger.debug("publishUpgradeFinishedEvent {}", mac);
        DeviceUpgradeEvent finishedEvent = new DeviceUpgradeEvent(mac, siteKey, upgradeStatus);
        // Posted to UPGRADE_FINISHED with the final state, separate from the data-collect event.
        eventBusService.post(EventChannel.UPGRADE_FINISHED, finishedEvent);
    }

    @Override
    public boolean isUpgrading(String upgradeId) {
        // This is the negation of the state manager's completion check, so its result follows
        // whatever that check returns, including for an unknown upgradeId.
        return !UpgradeStateManager.isUpgradeComplete(upgradeId);
    }

    @Override
    public void recordDeviceFirmware(String mac, String siteValue, String deviceModel, String firmwareVersion) {
        // Records the reported firmware on the DEVICE_FIRMWARE channel; nothing else in this class
        // reads it back.
        DeviceModelEvent deviceFirmwareEvent = new DeviceModelEvent(mac, siteValue, deviceModel, firmwareVersion);
        eventBusService.post(EventChannel.DEVICE_FIRMWARE, deviceFirmwareEvent);
    }

    /**
     * Setter injection; this must be set before any AP upgrade of more than one device reaches
     * groupByHop.
     */
    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    /**
     * Must be set before any publish or record method is called, because each one posts through
     * it.
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    /**
     * Only read when a device is missing from the real-time cache in updateDeviceStatus.
     */
    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }

}
