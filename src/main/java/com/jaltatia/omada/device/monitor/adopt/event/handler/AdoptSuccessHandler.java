/*
 * Holds the steps shared by adopt-success handlers, typed by the stored device entity. Subclasses
 * implement handleAdoptSuccess and call these helpers in turn. checkAdoptPreconditions guards the
 * cached device state, and checkConfigVersion decides whether the full configuration must be
 * pushed. recoverUpgrade resumes an interrupted firmware upgrade, and the fill methods build parts
 * of the initial-setting body. registerLicenseCallback makes marking the device dirty wait for a
 * license check, and the non-repository services are set through public setters rather than
 * injected.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.OperationRequest;
import com.jaltatia.omada.device.event.RequestType;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.DeviceAccountSettingRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

public abstract class AdoptSuccessHandler<E extends DeviceDO> {
    /**
     * Package-visible so that LicenseStatusCallback can log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(AdoptSuccessHandler.class);
    @Autowired
    @Lazy
    protected DeviceAccountSettingRepository deviceAccountSettingRepository;
    @Autowired
    @Lazy
    protected SiteRepository siteRepository;

    /**
     * Set through the setters below; each stays null until wired.
     */
    protected VersionRepoService versionRepoService;
    protected ControllerSettingRepoService controllerSettingRepoService;
    protected DeviceUpgradeMtrService deviceUpgradeMtrService;
    protected EventBusService eventBusService;
    protected SiteSettingEncoder siteSettingEncoder;

    /**
     * 处理接管成功告警
     */
    public abstract boolean handleAdoptSuccess(String domain, String mac, DecodedDeviceMessage decodedDeviceMessage, String site);

    /**
     * 设置设备状态
     */
    protected abstract void resetAdoptState(String mac);

    protected abstract void sendInitialSet(String mac, String site, boolean updateCompatible);

    protected abstract void sendInitialSetWithAccount(String mac, Integer configVersion, String site, E device);

    /**
     * Rejects the message with a warning when the cached site differs from the message's site, the
     * site no longer exists, the device is not adopting, or the device is not adopt-compatible.
     * The checks run in that order and the first failure returns false.
     */
    protected boolean checkAdoptPreconditions(String site, RealTimeDevice realTimeDevice) {
        if (!Objects.equals(realTimeDevice.getSite(), site)) {
            logger.warn("Failed to handle aodpt success event for {},site changed from {} to {}",
                realTimeDevice.getMac(), site, realTimeDevice.getSite());
            return false;
        }

        if (!siteRepository.existsByKey(site)) {
            logger.warn("Failed to handle aodpt success event for {},site {} not exist", realTimeDevice.getMac(), site);
            return false;
        }

        if (!realTimeDevice.isAdopting()) {
            logger.warn("Invalid status {} for {} while receive adopt success response", realTimeDevice.getStatus(), realTimeDevice.getMac());
            return false;
        }

        if (!realTimeDevice.adoptCompatible()) {
            logger.warn("Failed to handle aodpt success event for {} as it is not compatible", realTimeDevice.getMac());
            return false;
        }
        return true;
    }

    /**
     * initVersion runs unconditionally, so the stored version is set up from the device-reported
     * version even for non-compatible devices, which then always get false. For compatible
     * devices, the controller id is also checked when the body carries controller settings.
     */
    protected boolean checkConfigVersion(String mac, BaseAdoptRespBody body, boolean updateCompatible) {
        Integer baseVersion = body.getConfigVersion();
        Integer currVersion = versionRepoService.initVersion(mac, baseVersion);
        logger.debug("adopt successful for mac: {}, base version: {}, curr version :{}", mac, baseVersion, currVersion);
        if (!updateCompatible) {
            return false;
        }
        String controllerId = null;
        if (body.getControllerSetting() != null) {
            controllerId = body.getControllerSetting().getControllerId();
        }
        return isConfigOutdated(currVersion, baseVersion, controllerId);
    }

    /**
     * True means the configuration must be resent. Example: base 5 with current 6 gives true; base
     * 5 with current 5 and a device controller id that differs from the stored one gives true;
     * either version null gives true; equal versions with an empty id give false.
     */
    private boolean isConfigOutdated(Integer currentVersion, Integer baseVersion, String controllerId) {
        if (baseVersion == null || null == currentVersion) {
            return true;
        }
        if (!Objects.equals(currentVersion, baseVersion)) {
            return true;
        }

        // An empty id from the device skips the comparison instead of forcing a sync.
        if (!StringUtil.isEmpty(controllerId)) {
            ControllerIdDO bo = controllerSettingRepoService.findControllerId();
            if (bo != null && !controllerId.equals(bo.getControllerId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 接管成功，设备处于升级状态时，恢复升级
     */
    protected void recoverUpgrade(RealTimeDevice realTimeDevice) {
        if (realTimeDevice == null) {
            return;
        }

        String deviceMac = realTimeDevice.getMac();
        String upgradeId = realTimeDevice.getUpgradeId();
        String site = realTimeDevice.getSite();
        //恢复过或者升级已经完成的不再恢复
        if (Boolean.TRUE.equals(realTimeDevice.getUpgradeRecovered())
            || StringUtil.isEmpty(upgradeId)
            || UpgradeStateManager.isUpgradeComplete(upgradeId)) {
            // Skips when the upgrade was already recovered, no upgrade id is cached, or that
            // upgrade is complete. The flag set at the end keeps a repeated adopt success from
            // recovering twice.
            logger.debug("not upgrade recovery device[mac={},upgradeId={}] adopting", deviceMac, upgradeId);
            return;
        }
        logger.info("device[{}] upgrade recovery ...", deviceMac);

        // 对于ap来说，如果固件版本一致，接管后认为不满足原有的升级条件
        if (Objects.equals(realTimeDevice.getType(), DeviceTypeEnum.AP)
            && !UpgradeStateManager.isFirmVersionChanged(upgradeId, deviceMac, realTimeDevice.getFirmwareVersion())) {

            // This early return leaves upgradeRecovered unset, so a later adopt success runs this
            // check again.
            logger.info("ap[{}] upgrade recovery but firmware no change, set FILE_SEND_FAIL ", deviceMac);
            UpgradeStateManager.updateDeviceUpgradeStatus(upgradeId, deviceMac, UpgradeState.FILE_SEND_FAIL);
            return;
        }

        // The boolean picks the outcome: true publishes an upgrade event and records
        // UPGRADE_SUCCEEDED, false records FILE_SEND_FAIL.
        if (UpgradeStateManager.recoverDeviceUpgrade(upgradeId, deviceMac)) {
            //升级成功，保存升级记录
            deviceUpgradeMtrService.publishUpgradeEvent(deviceMac, site, realTimeDevice.getShowModel(), realTimeDevice.getFirmwareVersion(), upgradeId);
            deviceUpgradeMtrService.updateDeviceStatus(deviceMac, site, realTimeDevice.getName(), UpgradeState.UPGRADE_SUCCEEDED, null);
        } else {
            deviceUpgradeMtrService.updateDeviceStatus(deviceMac, site, realTimeDevice.getName(), UpgradeState.FILE_SEND_FAIL, null);
        }
        //重启升级任务
        EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_SERVER, null, deviceMac, deviceMac);
        // Set only after the upgrade server was knocked, whichever outcome recoverDeviceUpgrade
        // gave.
        realTimeDevice.setUpgradeRecovered(true);
    }

    /**
     * Does nothing when the response has no device info; the encrypted ids are passed on unchanged
     * to the firmware record.
     */
    protected void reportDeviceHwInfo(String compoundModel, String mac, BaseAdoptRespBody baseAdoptRespBody) {
        AdoptDeviceInfo deviceInfo = baseAdoptRespBody.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        String encryptedHwId = deviceInfo.getEncryptedHwId();
        String encryptedOemId = deviceInfo.getEncryptedOemId();
        deviceUpgradeMtrService.recordDeviceFirmware(compoundModel, mac, encryptedHwId, encryptedOemId);
    }

    /**
     * A missing site only logs an error and leaves the body's time setting unset.
     */
    protected void fillTimeSetting(BaseInitialSetSyncBody baseInitialSetSyncBody, String site, String mac) {
        SiteDO sdo = siteRepository.findByKey(site);
        if (sdo != null) {
            //填充time
            baseInitialSetSyncBody.setTimeSetting(TimeConfigEncoder.buildLocalTimeConfig(sdo.getTimeZone()));
        } else {
            logger.error("Site{} of Mac{} is not existed in DB.", site, mac);
        }
    }

    protected void fillDstConfig(BaseInitialSetSyncBody baseInitialSetSyncBody, String site) {
        baseInitialSetSyncBody.setDstConfig(siteSettingEncoder.buildSiteDstConfig(site));
    }

    /**
     * Does not mark the device dirty itself. On success the callback marks it dirty with this same
     * syncConfig; on failure it only records the license as inactive.
     */
    protected void registerLicenseCallback(DeviceMtrService mtrService, DeviceDO device, boolean syncConfig) {
        OperationRequest callbackTask = new OperationRequest(device.getMac(), RequestType.VERIFY, device.getSite(),
            new LicenseStatusCallback(this, device, mtrService, syncConfig));
        eventBusService.post(EventChannel.DEVICE_LICENSE, callbackTask);
    }

    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }

}
