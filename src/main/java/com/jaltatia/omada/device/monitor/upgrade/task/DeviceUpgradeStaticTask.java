/*
 * Polls the shared upgrade state for one upgrade every five seconds until the number of finished
 * devices reaches deviceCount. Each pass walks the upgrade's device map from UpgradeStateManager
 * and moves any device held too long in one state into a timeout state. It then tallies
 * file-complete and finished devices and writes those tallies, with an overall progress stage,
 * back onto the shared UpgradeItem. On completion it sends a summary for non-single upgrades and
 * publishes per-device finished events for online upgrades. It then waits 30 seconds and removes
 * the upgrade item; the services it uses are fetched from Spring when run starts.
 */
package com.jaltatia.omada.device.monitor.upgrade.task;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.stomp.message.StompMessageSender;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.config.UpgradeConfig;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeDeviceItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeProgressStatus;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.device.monitor.wo.UpgradeInfoWO;
import com.jaltatia.omada.device.monitor.wo.UpgradeSummaryWO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class DeviceUpgradeStaticTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(DeviceUpgradeStaticTask.class);
    private String upgradeId;
    private String site;
    /**
     * Expected number of devices; a stage is reached when a tally is equal to or greater than this
     * count, which is not read from the map's size.
     */
    private int deviceCount;
    /**
     * Both services are looked up from the Spring context in initServices, so they are null until
     * run has started.
     */
    private DeviceRepository deviceRepository;
    private DeviceUpgradeMtrService upgradeMtrService;

    public DeviceUpgradeStaticTask(String upgradeId, String site, int deviceCount) {
        this.upgradeId = upgradeId;
        this.site = site;
        this.deviceCount = deviceCount;
    }

    /**
     * Set true by initServices; the loop in run keeps going while it is true and leaves when
     * checkUpgradeProgress reports completion or an exception escapes.
     */
    private Boolean running = false;

    @Override
    public void run() {

        // Must come first, because the loop reads running and checkUpgradeProgress uses the
        // services fetched here.
        initServices();
        try {
            while (running) {
                log.debug("upgrade task is running...");
                // The sleep comes before the check, so the first check happens five seconds after
                // start; an interrupt here goes to the catch below.
                Thread.sleep(5000);
                //check if all devices have finished upgrade
                boolean isCompleted = checkUpgradeProgress();
                if (isCompleted) {
                    break;
                }
            }
        } catch (Exception ex) {
            // An exception from a pass, or an interrupt during the poll sleep, drops the upgrade
            // item from the shared state, so the upgrade stops being tracked.
            UpgradeStateManager.removeUpgradeItem(upgradeId);
            log.error("deviceUpgradeProcessTask error", ex);
        }
    }

    private void initServices() {
        upgradeMtrService = SpringContextHolder.getBean(DeviceUpgradeMtrService.class);
        deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
        running = true;
    }

    /**
     * Makes one pass over the map and returns true when polling should stop: either the item or
     * its map is gone, or updateProgress finds that all devices are finished. A finished device
     * counts toward both tallies, while an unfinished one counts toward fileCompleteNum only if
     * its file send is complete. The last file-sending device met during iteration becomes
     * sendingFileDevice.
     */
    private boolean checkUpgradeProgress() {
        UpgradeItem upgradeItem = UpgradeStateManager.getUpgradeItem(upgradeId);
        if (upgradeItem == null || upgradeItem.getDeviceMap() == null) {
            log.warn("can't find upgradeItem or deviceMap, stop DeviceUpgradeStaticTask, upgradeId[{}]", upgradeId);
            return true;
        }
        ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap = upgradeItem.getDeviceMap();

        int fileCompleteNum = 0;
        int finishedNum = 0;
        String sendingFileDevice = null;
        Boolean single = upgradeItem.getSingle();

        Iterator<Entry<String, UpgradeDeviceItem>> it = deviceMap.entrySet().iterator();
        while (it.hasNext()) {
            String currentMac = it.next().getKey();
            checkDeviceTimeout(deviceMap, currentMac);

            // Read again from the map instead of the iterated entry, because checkDeviceTimeout
            // may have just replaced the item with a timeout entry.
            UpgradeDeviceItem itemBean = deviceMap.get(currentMac);
            if (itemBean.isFinished()) {
                fileCompleteNum++;
                finishedNum++;
            } else {
                if (itemBean.isFileSendComplete()) {
                    fileCompleteNum++;
                }
                if (itemBean.isFileSending()) {
                    sendingFileDevice = currentMac;
                }
            }
        }

        return updateProgress(fileCompleteNum, finishedNum, upgradeItem, sendingFileDevice, single);
    }

    /**
     * Compare-and-swap loop: it returns false if the item is absent or still inside its state's
     * timeout. Otherwise it replaces that item with a timeout entry, and retries if another thread
     * changed the entry first. Only after a successful swap does it raise the reboot-timeout
     * event, release the device's request limiter, clear its upgrading mark and record the new
     * status, so these steps run once per swap.
     */
    private boolean checkDeviceTimeout(ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap, String deviceMac) {
        UpgradeDeviceItem item;
        UpgradeState newStatus;
        while (true) {
            item = deviceMap.get(deviceMac);
            if (item == null) {
                return false;
            }

            long curTime = System.nanoTime();
            // Times come from System.nanoTime, so only differences mean anything; states without a
            // limit get Long.MAX_VALUE and in effect never time out.
            long timeoutNanos = getTimeoutForStatus(item.getUpgradeStatus());

            // 未超时直接返回
            if (curTime - item.getTime() < timeoutNanos) {
                return false;
            }

            // 处理特殊状态
            newStatus = UpgradeState.RECOVERING.equals(item.getUpgradeStatus())
                    ? UpgradeState.RECOVERY_TIMEOUT
                    : UpgradeState.UPGRADE_TIMEOUT;

            // The replacement keeps the old firmware version and the loged flag but restarts the
            // clock; a RECOVERING device becomes RECOVERY_TIMEOUT and every other timed-out state
            // becomes UPGRADE_TIMEOUT.
            UpgradeDeviceItem newItem = new UpgradeDeviceItem(newStatus, item.getOldFirmVersion(),
                    System.nanoTime(), item.getLoged());

            // replace succeeds only while the key still maps to an item equal to the one read, so
            // a concurrent status change is not overwritten; on failure the loop reads again and
            // re-evaluates.
            if (deviceMap.replace(deviceMac, item, newItem)) {
                break;
            }
        }
        // item still holds the entry from before the timeout, so the log shows the state that
        // expired.
        log.warn("upgrade device[mac={},status={}]  timeout", deviceMac, item.getUpgradeStatus());
        EventKnocker.knockDevice(EventType.MONITOR_REBOOT_TIMEOUT, null, deviceMac, deviceMac);
        UpgradeStateManager.releaseRequest(deviceMac);
        RealTimeDeviceCache.relieveUpgrading(deviceMac);
        upgradeMtrService.updateDeviceStatus(deviceMac, site, null, newStatus, upgradeId);
        return true;
    }

    /**
     * Returns the allowed time in nanoseconds: request and file-send share one limit, the two
     * channel states share another, and file checking and recovering each have their own. For
     * example, a CHANNEL_CONNECTED device whose stamp is older than CHANNEL_TIMEOUT_NANOS has
     * timed out.
     */
    private long getTimeoutForStatus(UpgradeState status) {
        switch (status) {
            case UPGRADE_REQUESTED:
            case FILE_SEND_START:
                return UpgradeConfig.FILE_SEND_TIMEOUT_NANOS;
            case CHANNEL_CONNECTING:
            case CHANNEL_CONNECTED:
                return UpgradeConfig.CHANNEL_TIMEOUT_NANOS;
            case FILE_CHECKING:
                return UpgradeConfig.FILE_CHECK_TIMEOUT_NANOS;
            case RECOVERING:
                return UpgradeConfig.RECOVERY_TIMEOUT_NANOS;
            default:
                // 其他状态不检测超时
                return Long.MAX_VALUE;
        }
    }

    /**
     * Picks the stage by priority: COMPLETE when finishedNum reaches deviceCount, else
     * WRTING_REBOOTING when fileCompleteNum does, else SENDING_FILE. With deviceCount 3, a
     * file-complete tally of 3 and a finished tally of 1 give WRTING_REBOOTING and return false. A
     * finished tally of 3 gives COMPLETE, runs the finishing steps on this thread and returns
     * true.
     */
    private boolean updateProgress(int fileCompleteNum, int finishedNum,
                                   UpgradeItem upgradeItem, String sendingFileDevice, boolean single) {
        Boolean upgradeFinished = finishedNum >= deviceCount;
        Boolean fileCheckFinished = fileCompleteNum >= deviceCount;

        UpgradeProgressStatus state = UpgradeProgressStatus.SENDING_FILE;
        if (upgradeFinished) {
            state = UpgradeProgressStatus.COMPLETE;
            log.info("upgrade[id={}] all device upgrade finished", upgradeItem.getUpgradeId());
        } else if (fileCheckFinished) {
            state = UpgradeProgressStatus.WRTING_REBOOTING;
            log.debug("upgrade[id={}] all device upgrade file check complete", upgradeItem.getUpgradeId());
        }

        // Written on every pass, so readers of the shared item see the current tallies before the
        // upgrade completes.
        upgradeItem.setProgressStatus(state);
        upgradeItem.setFileCompleteNum(fileCompleteNum);
        upgradeItem.setUpgradeCompleteNum(finishedNum);
        upgradeItem.setSendingFileDevice(sendingFileDevice);

        if (upgradeFinished) {
            handleAllFinished(upgradeId, single, site, upgradeItem);
            return true;
        }
        return false;
    }

    /**
     * Runs on the polling thread and blocks it for about 30 seconds before the item is removed.
     */
    private void handleAllFinished(String upgradeId, boolean single, String siteId, UpgradeItem upgradeItem) {
        log.info("upgrade[id={}] finish.", upgradeId);

        // Unless the upgrade is marked single, a summary with each device's name and status code
        // is pushed to the site as a STOMP message.
        if (!Boolean.TRUE.equals(single)) {
            UpgradeSummaryWO upgradeSummaryWO = buildUpgradeSummary(upgradeItem);
            StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.UPGRADE_SUMMARY, siteId, upgradeSummaryWO));
        }

        // Finished events with each device's final status go out only for upgrades flagged online.
        if (Boolean.TRUE.equals(upgradeItem.getOnline()) && upgradeItem.getDeviceMap() != null) {
            log.debug("publishUpgradeFinishedEvent");

            Iterator<Entry<String, UpgradeDeviceItem>> it = upgradeItem.getDeviceMap().entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, UpgradeDeviceItem> entry = it.next();
                String deviceMac = entry.getKey();
                UpgradeDeviceItem deviceItem = entry.getValue();
                UpgradeState upgradeStatus = deviceItem.getUpgradeStatus();
                try {
                    upgradeMtrService.publishUpgradeFinishedEvent(deviceMac, upgradeStatus, siteId);
                } catch (RejectedExecutionException ex) {
                    log.warn("publishUpgradeFinishedEvent RejectedExecutionException ", ex);
                    // Stops at the first rejection, so the remaining devices get no finished event
                    // but the task still finishes.
                    break;
                }
            }
        }

        try {
            //keep the finished upgrade item for 30 seconds before removing it
            Thread.sleep(30000L);
        } catch (Exception ex) {
            log.warn("deviceUpgradeProcessTask handleAllFinish exception .", ex);
        } finally {
            // In finally, so the item is removed whether the wait completes or is interrupted.
            UpgradeStateManager.removeUpgradeItem(upgradeId);
        }
    }

    /**
     * Copies matching properties of the item onto the summary, then adds one entry per device with
     * its MAC, its stored name and its numeric status code. The MAC stands in for the name when
     * the repository has no record; a missing item or an empty map returns null.
     */
    private UpgradeSummaryWO buildUpgradeSummary(UpgradeItem upgradeItem) {
        if (upgradeItem == null || CollectionUtils.isEmpty(upgradeItem.getDeviceMap())) {
            return null;
        }
        UpgradeSummaryWO upgradeSummaryWO = new UpgradeSummaryWO();
        BeanUtils.copyProperties(upgradeItem, upgradeSummaryWO);
        List<UpgradeInfoWO> devices = new ArrayList<>();
        Iterator<Entry<String, UpgradeDeviceItem>> it = upgradeItem.getDeviceMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, UpgradeDeviceItem> entry = it.next();
            String deviceMac = entry.getKey();
            UpgradeDeviceItem deviceItem = entry.getValue();
            String deviceName = deviceMac;

            DeviceDO deviceDO = deviceRepository.findByMac(deviceMac);
            if (deviceDO != null) {
                deviceName = deviceDO.getName();
            }
            UpgradeInfoWO upgradeInfoWO = new UpgradeInfoWO(deviceMac, deviceName, deviceItem.getUpgradeStatus().getCode());
            devices.add(upgradeInfoWO);
        }
        upgradeSummaryWO.setDeviceResult(devices);
        return upgradeSummaryWO;
    }
}
