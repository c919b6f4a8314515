/*
 * Holds in memory every upgrade batch, keyed by upgrade id, and each batch holds a concurrent map
 * from device MAC to that device's item. A device's state is changed by building a new
 * UpgradeDeviceItem and swapping it in with ConcurrentHashMap.replace(key, old, new). When another
 * thread swapped first the loop re-reads and retries, so no update is built on a stale item. Batch
 * creation, the site check and the capacity check share the class lock, so two callers cannot both
 * pass the site check. Lookups by MAC alone scan every batch. The class also exposes the request
 * executor and a limiter that callers acquire before sending a file and release afterwards.
 */
package com.jaltatia.omada.device.monitor.upgrade.cache;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.util.RequestLimiter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.config.UpgradeConfig;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeDeviceItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeProgressStatus;
import com.jaltatia.omada.manager.util.ControllerMode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 设备升级状态管理类，设备升级状态更新时使用CAS替换
 */
public class UpgradeStateManager {

    private static final Logger log = LoggerFactory.getLogger(UpgradeStateManager.class);

    /**
     * 升级批次，key为upgradeId
     */
    private static ConcurrentHashMap<String, UpgradeItem> upgradeItems = new ConcurrentHashMap<>();
    /**
     * 控制器发送固件文件流量控制
     */
    private static final RequestLimiter requestLimiter =
            new RequestLimiter(UpgradeConfig.MAX_SENDING_FILE_DEVICES,
                               UpgradeConfig.CHANNEL_TIMEOUT_NANOS +
                               UpgradeConfig.FILE_SEND_TIMEOUT_NANOS, TimeUnit.NANOSECONDS);

    private UpgradeStateManager() {}

    /**
     * UpgradeExecutors is package-private, so this is the way code in other packages reaches the
     * send pool.
     */
    public static ExecutorService getExecutorService(){
        return UpgradeExecutors.sendRequestExecutor;
    }

    /**
     * Counts every held batch, including COMPLETE ones not yet removed, against MAX_BATCH.
     */
    public static synchronized boolean isFull(){
        return upgradeItems.size() >= UpgradeConfig.MAX_BATCH;
    }

    public static void clearUpgradeItems() {
        upgradeItems.clear();
    }

    public static UpgradeItem getUpgradeItem(String upgradeId){
        return upgradeItems.get(upgradeId);
    }

    public static void removeUpgradeItem(String upgradeId){
        upgradeItems.remove(upgradeId);
    }

    public static boolean hasUpgradeItem(String upgradeId){
        return upgradeItems.containsKey(upgradeId);
    }

    /**
     * Returns upgradeId on success, or null when hasActiveSiteUpgrade rejects the site. The check
     * and the put run under the same class lock, so a second caller for the same site waits and
     * then sees the first batch.
     */
    public static synchronized String createUpgradeItem(String site, String upgradeId,
                                                        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap, int totalNum,
                                                        boolean isSingle, boolean isForceUpgrade, byte[] file){
        //有一个批量升级任务就不能继续创建批量和单独升级任务
        if (hasActiveSiteUpgrade(site)){
            return null;
        }
        // Both counters start at 0 and progress starts at SENDING_FILE. Operator and role are read
        // from ControllerMode at this moment, and the force flag is stored in the online field.
        UpgradeItem upgradeItem = UpgradeItem.builder().site(site).upgradeId(upgradeId).deviceMap(deviceMap)
                .totalNum(totalNum).fileCompleteNum(0).upgradeCompleteNum(0)
                .operator(ControllerMode.getOperator()).role(ControllerMode.getOperatorRole())
                .single(isSingle).online(isForceUpgrade).fileContent(file).startTime(System.currentTimeMillis())
                .progressStatus(UpgradeProgressStatus.SENDING_FILE)
                .build();
        // A batch already registered under the same upgradeId is replaced, not merged.
        upgradeItems.put(upgradeId, upgradeItem);
        return upgradeId;
    }

    /** 判断站点下是否存在进行中的批量升级任务 **/
    public static synchronized boolean hasActiveSiteUpgrade(String site){
        for (Map.Entry<String, UpgradeItem> entry : upgradeItems.entrySet()){
            // Only batches whose single flag is exactly FALSE block the site, so a null flag does
            // not. A batch whose progress is COMPLETE no longer blocks. The site argument must not
            // be null.
            if (null != entry.getValue() && site.equals(entry.getValue().getSite())
                    && Boolean.FALSE.equals(entry.getValue().getSingle())
                    && !Objects.equals(entry.getValue().getProgressStatus(), UpgradeProgressStatus.COMPLETE)){
                return true;
            }
        }
        return false;
    }

    /**
     * 根据设备mac查询升级任务
     */
    public static UpgradeItem findUpgradeItemByMac(String deviceMac) {
        // Keeps the batch whose entry for this MAC has the largest time. That time is the nanoTime
        // of the entry's last swap, so the batch whose entry changed most recently wins. For
        // example, if batch A holds the MAC at time 100 and batch B at 250, B is returned. With
        // equal times the first one seen is kept, and null is returned when no batch holds the
        // MAC.
        UpgradeItem targetItem = null;
        long createTime = Long.MIN_VALUE;
        for (Map.Entry<String, UpgradeItem> entry : upgradeItems.entrySet()) {
            UpgradeItem upgradeItem = entry.getValue();
            if (upgradeItem == null || upgradeItem.getDeviceMap() == null){
                continue;
            }
            for (Map.Entry<String, UpgradeDeviceItem> deviceEntry : upgradeItem.getDeviceMap().entrySet()) {
                String tempDeviceMac = deviceEntry.getKey();
                UpgradeDeviceItem tempDeviceItem = deviceEntry.getValue();
                if (StringUtil.isEqual(deviceMac, tempDeviceMac) &&
                                createTime < tempDeviceItem.getTime()) {
                    targetItem = upgradeItem;
                    createTime = tempDeviceItem.getTime();
                }
            }
        }
        return targetItem;
    }

    /**
     * Reads the id from the real-time device cache rather than from the batches held here. It
     * returns null for an empty MAC or a device missing from that cache.
     */
    public static String getUpgradeId(String deviceMac) {
        if (StringUtil.isEmpty(deviceMac)) {
            log.warn("getUpgradeId fail, deviceMac is null");
            return null;
        }
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
        if (realTimeDevice == null) {
            log.warn("getUpgradeId fail, realTimeDevice is null, deviceMac={}", deviceMac);
            return null;
        }
        return realTimeDevice.getUpgradeId();
    }

    /**
     * 更新升级状态 通过CAS保证升级状态幂等
     */
    public static boolean updateDeviceUpgradeStatus(String upgradeId, String deviceMac, UpgradeState upgradeStatus) {
        if (StringUtil.isEmpty(upgradeId) || StringUtil.isEmpty(deviceMac)) {
            log.warn("editDeviceUpgradeStatusIfNotFinished fail, upgradeId[{}] or deviceMac[{}] is null", upgradeId, deviceMac);
            return false;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            log.warn("editDeviceUpgradeStatusIfNotFinished fail, upgradeItem or deviceMap is null, upgradeId[{}] deviceMac[{}]", upgradeId, deviceMac);
            return false;
        }
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = upgradeItem.getDeviceMap();
        // Retry loop: each pass re-reads the item so that a failed replace never writes over a
        // change made by another thread.
        while (true) {
            UpgradeDeviceItem deviceItem = deviceMap.get(deviceMac);
            if (deviceItem == null) {
                log.warn("editDeviceUpgradeStatusIfNotFinished fail, deviceItem is null, upgradeId[{}] deviceMac[{}]", upgradeId, deviceMac);
                return false;
            }
            // Finished items are never changed here, so a late report cannot move a device out of
            // its final state.
            if(deviceItem.isFinished()) {
                log.warn("editDeviceUpgradeStatusIfNotFinished fail, status[{}] is finished, upgradeId[{}] deviceMac[{}]", deviceItem.getUpgradeStatus(), upgradeId, deviceMac);
                return false;
            }
            long time = System.nanoTime();
            // The replace succeeds only if the mapping still equals the item read above. The new
            // item keeps the old firmware version and the logged flag and takes a fresh nanoTime.
            if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(upgradeStatus, deviceItem.getOldFirmVersion(), time, deviceItem.getLoged()))) {
                continue;
            }
            log.info("upgradeId[{}] device[{}] upgrade status change from[{}] to [{}]", upgradeId, deviceMac, deviceItem.getUpgradeStatus(), upgradeStatus);
            // The sending device is recorded only after a successful swap, so a rejected update
            // never changes it.
            if (Objects.equals(UpgradeState.FILE_SEND_START, upgradeStatus)) {
                upgradeItem.setSendingFileDevice(deviceMac);
            }
            return true;
        }
    }

    /**
     * 设置设备upgradeLogged标志位
     */
    public static boolean setDeviceLogged(String upgradeId, String deviceMac, Boolean upgradeLoged) {
        if (StringUtil.isEmpty(upgradeId) || StringUtil.isEmpty(deviceMac)) {
            log.warn("setDeviceLoged fail, upgradeId[{}] or deviceMac[{}] is null", upgradeId, deviceMac);
            return false;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            log.warn("setDeviceLoged fail, upgradeItem or deviceMap is null, upgradeId[{}] deviceMac[{}]", upgradeId, deviceMac);
            return false;
        }
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = upgradeItem.getDeviceMap();
        // Unlike the status updates, this also changes finished items, and the copy constructor
        // keeps the other fields of the item.
        while (true) {
            UpgradeDeviceItem deviceItem = deviceMap.get(deviceMac);
            if (deviceItem == null) {
                log.warn("setDeviceLoged fail, deviceItem is null, upgradeId[{}] deviceMac[{}]", upgradeId, deviceMac);
                return false;
            }
            if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(deviceItem, upgradeLoged))) {
                continue;
            }
            log.debug("upgradeId[{}] device[{}] loged change from[{}] to [{}]", upgradeId, deviceMac, deviceItem.getLoged(), upgradeLoged);
            return true;
        }
    }

    /**
     * 恢复设备未完成的升级状态:<br>
     * 状态为FILE_CHECK_OK或FILE_SAME_VERSION时置为RECOVERING(升级中)并返回true，<br>
     * 其他状态置为UPGRADE_FAILED并返回false
     */
    public static boolean recoverDeviceUpgrade(String upgradeId, String deviceMac) {
        // Returns false without changing anything when either argument is empty or the batch or
        // its map is missing.
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = getRecoveryDeviceMap(upgradeId, deviceMac);
        if (deviceMap == null) {
            return false;
        }
        while (true) {
            UpgradeDeviceItem deviceItem = deviceMap.get(deviceMac);
            if (deviceItem == null) {
                log.warn("device[{}] upgrade recovery failed, can't find it in cache", deviceMac);
                return false;
            }
            // Returns true only for FILE_CHECK_OK or FILE_SAME_VERSION, which become RECOVERING, the
            // state of a device that is upgrading.
            // Any other state, including one already finished, is overwritten with UPGRADE_FAILED.
            if (UpgradeState.FILE_CHECK_OK.equals(deviceItem.getUpgradeStatus()) || UpgradeState.FILE_SAME_VERSION.equals(deviceItem.getUpgradeStatus())) {
                if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(UpgradeState.RECOVERING, deviceItem.getOldFirmVersion(), System.nanoTime(), deviceItem.getLoged()))) {
                    continue;
                }
                log.info("device[{}] upgrade recovery ok", deviceMac);
                return true;
            }
            if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(UpgradeState.UPGRADE_FAILED, deviceItem.getOldFirmVersion(), System.nanoTime(), deviceItem.getLoged()))) {
                continue;
            }
            log.info("device[{}] upgrade recovery but upgradeStatus[{}] not FILE_CHECK_OK or FILE_SAME_VERSION", deviceMac, deviceItem.getUpgradeStatus());
            return false;
        }
    }

    /**
     * 查找升级设备MAP
     */
    private static ConcurrentHashMap<String, UpgradeDeviceItem> getRecoveryDeviceMap(String upgradeId, String deviceMac) {
        // Returns null when an argument is empty or the batch or its device map is absent;
        // recoverDeviceUpgrade treats null as "nothing to recover".
        if (StringUtil.isEmpty(deviceMac) || StringUtil.isEmpty(upgradeId)) {
            log.warn("recoveryDevice deviceMac[{}] or upgradeId[{}] is null", deviceMac, upgradeId);
            return null;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            log.warn("recoveryDevice upgradeItem or deviceMap is null, upgradeId[{}] deviceMac[{}]", upgradeId, deviceMac);
            return null;
        }
        return upgradeItem.getDeviceMap();
    }

    /**
     * 通过设备mac查询升级设备MAP
     */
    private static ConcurrentHashMap<String, UpgradeDeviceItem> findActiveDeviceMap(String deviceMac) {
        ConcurrentHashMap<String, UpgradeDeviceItem> activeDeviceMap = null;
        // Returns the map of the first batch found that holds an unfinished item for this MAC.
        // ConcurrentHashMap iteration order is unspecified, so if two batches both hold unfinished
        // items for the MAC, which one is chosen is not fixed. Returns null when no batch
        // qualifies.
        for (Map.Entry<String, UpgradeItem> upgradeItem : upgradeItems.entrySet()) {
            if (null == upgradeItem.getValue() || upgradeItem.getValue().getDeviceMap() == null) {
                continue;
            }
            UpgradeDeviceItem upgradeDeviceItem = upgradeItem.getValue().getDeviceMap().get(deviceMac);
            if (upgradeDeviceItem == null || upgradeDeviceItem.isFinished()) {
                continue;
            }
            activeDeviceMap = upgradeItem.getValue().getDeviceMap();
            break;
        }
        return activeDeviceMap;
    }

    /**
     * 更新设备升级状态 不判断设备升级是否已结束
     */
    public static boolean updateDeviceStatus(String deviceMac, UpgradeState upgradeStatus) {
        if (StringUtil.isEmpty(deviceMac)) {
            log.warn("editDeviceUpgradeStatus fail,  deviceMac[{}] is null", deviceMac);
            return false;
        }
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = findActiveDeviceMap(deviceMac);
        if (deviceMap == null) {
            log.warn("device[{}] editDeviceUpgradeStatus failed, finished or can't find it in cache", deviceMac);
            return false;
        }
        // The item was unfinished when findActiveDeviceMap chose this map. This loop does not
        // check again, so an item that finishes before the swap is still overwritten.
        while (true) {
            UpgradeDeviceItem deviceItem = deviceMap.get(deviceMac);
            if (deviceItem == null) {
                log.warn("device[{}] editDeviceUpgradeStatus failed, can't find it in cache", deviceMac);
                return false;
            }
            long time = System.nanoTime();
            if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(upgradeStatus, deviceItem.getOldFirmVersion(), time, deviceItem.getLoged()))) {
                continue;
            }
            log.info("device[{}] upgrade status change from[{}] to [{}]", deviceMac, deviceItem.getUpgradeStatus(), upgradeStatus);
            return true;
        }
    }

    /**
     * 更新设备升级状态 使用CAS设置幂等 设备升级已结束时不再更新
     */
    public static boolean updateUnfinishedDeviceStatus(String deviceMac, UpgradeState upgradeStatus) {
        if (StringUtil.isEmpty(deviceMac)) {
            log.warn("editDeviceUpgradeStatusIfNotFinished fail,  deviceMac[{}] is null", deviceMac);
            return false;
        }
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = findActiveDeviceMap(deviceMac);
        if (deviceMap == null) {
            log.warn("device[{}] editDeviceUpgradeStatusIfNotFinished failed, finished or can't find it in cache", deviceMac);
            return false;
        }
        while (true) {
            UpgradeDeviceItem deviceItem = deviceMap.get(deviceMac);
            if (deviceItem == null) {
                log.warn("device[{}] editDeviceUpgradeStatusIfNotFinished failed, can't find it in cache", deviceMac);
                return false;
            }
            // Checks again inside the loop, so an item that becomes finished between the map
            // lookup and the swap is left alone.
            if (deviceItem.isFinished()) {
                log.warn("device[{}] editDeviceUpgradeStatusIfNotFinished failed, old status[{}] is finished", deviceMac, deviceItem.getUpgradeStatus());
                return false;
            }
            long time = System.nanoTime();
            if (!deviceMap.replace(deviceMac, deviceItem, new UpgradeDeviceItem(upgradeStatus, deviceItem.getOldFirmVersion(), time, deviceItem.getLoged()))) {
                continue;
            }
            log.info("device[{}] upgrade status change from[{}] to [{}]", deviceMac, deviceItem.getUpgradeStatus(), upgradeStatus);
            return true;
        }
    }

    /**
     * 是否完成固件检查
     */
    public static boolean isDeviceFileCheckComplete(String deviceMac) {
        // An empty MAC, or a MAC that is in no batch, counts as complete. Otherwise the answer
        // comes from the first batch found holding that MAC.
        if (StringUtil.isEmpty(deviceMac)){
            return true;
        }
        for (Map.Entry<String, UpgradeItem> entry : upgradeItems.entrySet()) {
            if (null == entry.getValue() || entry.getValue().getDeviceMap() == null) {
                continue;
            }
            UpgradeDeviceItem deviceItem = entry.getValue().getDeviceMap().get(deviceMac);
            if (deviceItem == null) {
                continue;
            }
            return deviceItem.isFileCheckComplete();
        }
        return true;
    }

    /**
     * 检查批量设备是否完成固件检查
     */
    public static boolean isFileCheckCompleteForDevices(String upgradeId, Collection<String> deviceMacs) {
        // An empty id or list, or a missing batch, counts as complete, and MACs absent from the
        // batch are skipped. For example, with [a, b] where a has completed its check and b is not
        // in the batch, the result is true.
        if (StringUtil.isEmpty(upgradeId) || CollectionUtils.isEmpty(deviceMacs)){
            return true;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            return true;
        }
        for (String deviceMac : deviceMacs) {
            UpgradeDeviceItem deviceItem = upgradeItem.getDeviceMap().get(deviceMac);
            if (deviceItem == null) {
                continue;
            }
            if (!deviceItem.isFileCheckComplete()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new set with the given MACs whose item in this batch reports isFileCheckOk. MACs
     * not in the batch are left out, and the set is empty for empty arguments or a missing batch.
     */
    public static Set<String> getFileCheckOkDevices(String upgradeId, Collection<String> deviceMacs) {
        Set<String> fileCheckOkDevices = new HashSet<>();
        if (StringUtil.isEmpty(upgradeId) || CollectionUtils.isEmpty(deviceMacs)){
            return fileCheckOkDevices;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            return fileCheckOkDevices;
        }
        for (String deviceMac : deviceMacs) {
            UpgradeDeviceItem deviceItem = upgradeItem.getDeviceMap().get(deviceMac);
            if (deviceItem == null) {
                continue;
            }
            if (!deviceItem.isFileCheckOk()){
                continue;
            }
            fileCheckOkDevices.add(deviceMac);
        }
        return fileCheckOkDevices;
    }

    /**
     * 获取设备老版本号
     */
    public static String getDeviceOldFirmVersion(String upgradeId, String deviceMac) {
        // Returns null for an empty argument, a missing batch or map, or a MAC absent from the
        // batch.
        if (StringUtil.isEmpty(upgradeId) || StringUtil.isEmpty(deviceMac)) {
            return null;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            return null;
        }
        UpgradeDeviceItem deviceItem = upgradeItem.getDeviceMap().get(deviceMac);
        if (deviceItem == null) {
            return null;
        }
        return deviceItem.getOldFirmVersion();
    }

    public static boolean isUpgradeComplete(String upgradeId) {
        // An empty id or a batch no longer held counts as complete, so a removed batch reads as
        // done.
        if (StringUtil.isEmpty(upgradeId)){
            return true;
        }
        UpgradeItem upgradeItem = upgradeItems.get(upgradeId);
        if (upgradeItem == null) {
            return true;
        }
        return Objects.equals(upgradeItem.getProgressStatus(), UpgradeProgressStatus.COMPLETE);
    }

    /**
     * 判断版本号是否发生变化
     */
    public static boolean isFirmVersionChanged(String upgradeId, String deviceMac, String actualVersion) {
        // Compares with Objects.equals, so a missing record (null) against a non-null version
        // counts as changed, and both null count as unchanged. For example, "1.0" recorded and
        // "1.1" reported gives true.
        String oldVersion = getDeviceOldFirmVersion(upgradeId, deviceMac);
        if (Objects.equals(actualVersion, oldVersion)){
            return false;
        }
        return true;
    }

    /**
     * 判断请求是否允许处理
     */
    public static boolean isRequestAllowed(String version) {
        // The version string is the key handed to the limiter, and releaseRequest must be given
        // the same value.
        return requestLimiter.tryAcquire(version);
    }

    /**
     * 请求处理完成释放资源，以便其他请求在流量控制的情况下处理
     */
    public static void releaseRequest(String version) {
        requestLimiter.release(version);
    }
}
