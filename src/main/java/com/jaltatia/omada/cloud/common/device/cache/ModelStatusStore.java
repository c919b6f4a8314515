/*
 * Holds process-wide, in-memory state for online firmware upgrades. It tracks download tasks and
 * their progress keyed by model and firmware version, upgrade info per MAC, per-site FIFO queues
 * of MACs for one-by-one upgrades, and per-site results of those upgrades. All members are static
 * and backed by concurrent collections, so any thread can reach them. DeviceUpgradeEventListener
 * reads the per-MAC info and writes the result map.
 */
package com.jaltatia.omada.cloud.common.device.cache;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.CollectionUtils;

/**
 * 设备状态存储类
 */
@KeepClass
public class ModelStatusStore {
    /**
     * 记录当前的升级下载信息 key:modelId+firmwareVer, value:下载任务和下载进度
     */
    private static ConcurrentHashMap<String, OnlineDownloadInfo> modelUpInfoMap = new ConcurrentHashMap<>();

    /**
     *  记录当前升级的设备 key: mac, value: device upgrade info
     */
    private static ConcurrentHashMap<String, OnlineUpgradeInfo> upInfoMap = new ConcurrentHashMap<>();
    /**
     * 记录需要进行逐台升级的设备(mac)列表，value为mac队列
     * key:siteKey value: device mac
     */
    private static ConcurrentHashMap<String, ConcurrentLinkedQueue<String>> upQueue = new ConcurrentHashMap<>();
    /**
     * 记录逐台升级结果 key:siteKey,value:<mac, UpgradeState>
     */
    public static final ConcurrentHashMap<String, ConcurrentHashMap<String, UpgradeState>> rollUpResultMap = new ConcurrentHashMap<>();
    /**
     * 固件检查锁
     */
    public static final ReentrantLock firmwareCheckLock = new ReentrantLock();

    /**
     * get download information by modelName and firmwareVersion
     */
    public static OnlineDownloadInfo getModelDownloadInfo(String modelModelVersion){
        // Returns null when no download has been recorded for the key.
        return modelUpInfoMap.get(modelModelVersion);
    }

    /**
     * update download information by modelName and firmwareVersion
     */
    public static void updateModelDownloadInfo(String modelModelVersion, OnlineDownloadInfo onlineDownloadInfo){
        // Replaces any earlier entry for the same key.
        modelUpInfoMap.put(modelModelVersion, onlineDownloadInfo);
    }

    /**
     * get device upgrade information by mac
     */
    public static OnlineUpgradeInfo getDeviceUpgradeInfo(String mac){
        return upInfoMap.get(mac);
    }

    /**
     * update device upgrade information by mac
     */
    public static void updateDeviceUpgradeInfo(String mac, OnlineUpgradeInfo onlineUpgradeInfo){
        upInfoMap.put(mac, onlineUpgradeInfo);
    }

    /**
     * remove device upgrade information by mac
     */
    public static void removeDeviceUpgradeInfo(String mac){
        upInfoMap.remove(mac);
    }

    /**
     * check the upgrade queue by siteKey
     */
    public static boolean isEmptyQueue(String siteKey){
        // True both when the site has no queue and when its queue has been drained or cleared.
        return CollectionUtils.isEmpty(upQueue.get(siteKey));
    }

    /**
     * offer devices into upgrade queue by siteKey
     */
    public static void offerDevice(String siteKey, List<String> macs){
        ConcurrentLinkedQueue<String> upSiteQueue = upQueue.get(siteKey);
        // A missing or empty queue is replaced by a fresh one, and MACs are appended in list order
        // with no duplicate filtering. For example, offering [A, B] and then [C] leaves A at the
        // head and C last.
        if(CollectionUtils.isEmpty(upSiteQueue)){
            upSiteQueue = new ConcurrentLinkedQueue<>();
        }
        for(int i = 0; i < macs.size(); i++){
            upSiteQueue.offer(macs.get(i));
        }
        // Storing under the site key makes a newly created queue visible; for an existing queue
        // this re-stores the same object.
        upQueue.put(siteKey, upSiteQueue);
    }

    /**
     * get queue head device by siteKey
     */
    public static String getHeadDevice(String siteKey){
        ConcurrentLinkedQueue<String> upSiteQueue = upQueue.get(siteKey);
        if(CollectionUtils.isEmpty(upSiteQueue)){
            return null;
        }
        // Peeks without removing, so the head stays until pollDevice removes it.
        return upSiteQueue.peek();
    }

    /**
     * remove head device from queue by siteKey
     */
    public static void pollDevice(String siteKey){
        ConcurrentLinkedQueue<String> upSiteQueue = upQueue.get(siteKey);
        if(!CollectionUtils.isEmpty(upSiteQueue)){
            // Removes only the head, and does nothing when the site has no queue or the queue is
            // empty.
            upSiteQueue.poll();
        }
    }

    /**
     * clear upgrade queue by siteKey
     */
    public static void clearDeviceQueue(String siteKey){
        ConcurrentLinkedQueue<String> upSiteQueue = upQueue.get(siteKey);
        if(!CollectionUtils.isEmpty(upSiteQueue)){
            // The emptied queue stays mapped to the site, and isEmptyQueue still reports it as
            // empty.
            upSiteQueue.clear();
        }
    }

    /**
     * check the upgrading device is in queue
     */
    public static boolean isInQueue(String mac) {
        // Looks only at the per-MAC upgrade info map, not the site queues. A MAC counts here while
        // it has an OnlineUpgradeInfo entry, even after pollDevice has removed it from its queue.
        return upInfoMap.containsKey(mac);
    }

    /**
     * Pairs the Future of a firmware download with an AtomicInteger progress counter. The
     * constructor keeps the caller's counter reference, so updates made through that counter are
     * seen by readers of this entry.
     */
    @KeepClass
    public static class OnlineDownloadInfo {
        private Future downFuture;
        private AtomicInteger downProgress;

        public OnlineDownloadInfo(){}

        public OnlineDownloadInfo(Future downFuture, AtomicInteger downProgress) {
            this.downFuture = downFuture;
            this.downProgress = downProgress;
        }

        public void setDownFuture(Future downFuture) {
            this.downFuture = downFuture;
        }

        public void setDownProgress(AtomicInteger downProgress) {
            this.downProgress = downProgress;
        }

        public Future getDownFuture() {
            return downFuture;
        }

        public AtomicInteger getDownProgress() {
            return downProgress;
        }
    }

    @KeepClass
    public static class OnlineUpgradeInfo {
        private String mac;
        /**
         * Starts as ErrorCode.OK, so an entry reports no error until one is set.
         */
        private ErrorCode errorCode = ErrorCode.OK;
        /**
         * Null until set.
         */
        private UpgradeStatus status;

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setErrorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public void setStatus(UpgradeStatus status) {
            this.status = status;
        }

        public String getMac() {
            return mac;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public UpgradeStatus getStatus() {
            return status;
        }
    }
}
