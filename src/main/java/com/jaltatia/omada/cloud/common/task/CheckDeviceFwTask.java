/*
 * Once a day, when cloud access is enabled and a controller owner is bound, syncs cloud users,
 * checks the latest firmware of managed devices, starts rolling upgrades for sites with
 * auto-upgrade enabled, and on hardware controllers checks the controller's own firmware. The
 * steps run in that order, and an exception in any step skips the rest of that cycle and is only
 * logged. The services other than the repository come through setters and must be set before the
 * first run.
 */
package com.jaltatia.omada.cloud.common.task;

import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A task regularly trying to check firmware of devices.
 */
@KeepClassNameAndSetter
public class CheckDeviceFwTask extends ScheduledTask {

    /**
     * This is logger instance
     */
    private Logger logger = LoggerFactory.getLogger(CheckDeviceFwTask.class);

    /**
     * Handle of the current schedule, kept so that a new scheduleTask call can cancel the old one
     * instead of leaving two schedules running.
     */
    private ScheduledFuture scheduledFuture;

    private CloudDeviceService cloudDeviceService;

    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    private CloudUserService cloudUserService;

    private HwcService hwcService;

    private SiteRepoService siteRepoService;

    private SiteSettingRepoService siteSettingRepoService;

    /**
     * Filled by field injection, not through a setter like the other services.
     */
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * nextInt(90) gives 0 to 89, so the first run comes 30 to 119 seconds after scheduling.
     */
    private static final int initialDelaySeconds;

    private static final long PERIOD_SECONDS = 3600 * 24; // 1 day

    static {
        initialDelaySeconds = new Random().nextInt(90) + 30;
    }

    public void scheduleTask() {
        if (scheduledFuture != null) {
            // Passing true allows a cycle that is running at that moment to be interrupted.
            scheduledFuture.cancel(true);
        }

        scheduledFuture = ThreadPools.scheduleAtFixedRate(
                this, initialDelaySeconds, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    protected boolean processCycle() {
        try {
            if (isCloudReady()) {
                syncCloudUsers();

                checkLastFirmwares();

                autoUpgradeSites();

                if (OmadacType.isHardware()) {
                    syncHwcStatus();
                }
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }

        // Returns true whether the cycle succeeded, failed or was skipped.
        return true;
    }

    private boolean isCloudReady() {
        // This check comes first, so the current user is not queried when cloud access is off;
        // each failed check logs its own reason.
        if (!cloudDeviceService.isCloudAccessEnabled()) {
            logger.info("Cloud Access Not Enable, cancel online checking Firmware tasks.");

            return false;
        }

        if (cloudUserService.getCurrentUser() == null) {
            logger.info("Controller has not bound owner, cancel online checking Firmware tasks.");

            return false;
        }

        return true;
    }

    private void checkLastFirmwares() {
        logger.info("Start checking last firmwares of managed devices.");

        // Only the outcome is logged; a failed check does not stop the auto-upgrade step that
        // follows.
        if (!cloudDeviceUpgradeService.checkLastFirmware().success()) {
            logger.info("Failed to check last firmwares of managed devices.");
        } else {
            logger.info("Checking last firmwares of managed devices succeed.");
        }
    }

    private void autoUpgradeSites() {
        siteRepoService.listAllSites().forEach(siteDO -> {
            // The return ends only this site's lambda, so the loop moves on to the next site.
            if (!siteSettingRepoService.getAutoUpgradeSetting(siteDO.getKey()).getEnable()) {
                return;
            }

            logger.info("Start handle AutoUpgrade for site:{}.", siteDO.getName());

            List<String> autoUpgradeDeviceList = new ArrayList<>();
            List<DeviceDO> deviceDOList = deviceRepository.findBySite(siteDO.getKey());
            deviceDOList.forEach(deviceDO -> {
                RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceDO.getMac());

                // Only AP devices qualify. Because of short-circuit order, isUpgradable is called
                // only for APs and isDeviceReady only for upgradable ones, while the real-time
                // cache entry is looked up by MAC for every device.
                if (deviceDO.getType().equals(DeviceTypeEnum.AP.getType())
                    && cloudDeviceUpgradeService.isUpgradable(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion())
                    && cloudDeviceUpgradeService.isDeviceReady(realTimeDevice)) {
                    autoUpgradeDeviceList.add(deviceDO.getMac());
                }
            });

            // A site with no qualifying device starts no rolling upgrade; otherwise all qualifying
            // MACs go into one call with the site key.
            if (!CollectionUtils.isEmpty(autoUpgradeDeviceList)) {
                cloudDeviceUpgradeService.startRollingUpgrade(siteDO.getKey(), autoUpgradeDeviceList);
            }
        });
    }

    private void syncCloudUsers() {
        logger.info("Start sync Cloud Users.");

        // Runs first in each cycle, before any firmware check.
        cloudUserService.checkBindStatusUnderLock();
    }

    private void syncHwcStatus() {
        hwcService.checkLatestFirmware(false);
    }

    /**
     * Sets cloud device service.
     * @param cloudDeviceService cloud device service
     */
    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }

    /**
     * Sets cloud device upgrade service.
     * @param cloudDeviceUpgradeService cloud device upgrade service
     */
    public void setCloudDeviceUpgradeService(
            CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }

    /**
     * Sets cloud user service.
     * @param cloudUserService cloud user service
     */
    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }

    /**
     * Sets hwc service.
     *
     * @param hwcService HWC service
     */
    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    /**
     * Sets site repo service.
     * @param siteRepoService site repo service
     */
    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    /**
     * Sets site setting repo service.
     * @param siteSettingRepoService site setting repo service
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
