/*
 * Handles a switch's adopt-success message. It takes the site read lock and then the device write
 * lock, returning false if either cannot be obtained, then validates the cached switch, stores it
 * through OswMtrService and pushes an updated device-list entry. It then decides on a config sync,
 * resumes any upgrade and records hardware ids. The initial-setting body is minimal, or full with
 * time, DST, version, sequence id and the site account when the config is outdated. Cloud-based
 * controllers make dirty marking wait for a license check.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacConstants;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.osw.controller.OswControllerSetting;
import com.jaltatia.omada.device.message.body.osw.OswAdoptRespBody;
import com.jaltatia.omada.device.message.body.osw.OswInitialSetSyncBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.monitor.wo.SwitchWO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class OswAdoptSuccessHandler extends AdoptSuccessHandler<SwitchDO> {

    private static final Logger successLogger = LoggerFactory.getLogger(OswAdoptSuccessHandler.class);
    @Autowired
    @Lazy
    private SwitchRepository switchRepository;

    /**
     * Set through setOswMtrService; used to clear clients, adopt the switch and mark it dirty.
     */
    private OswMtrService oswMtrService;

    @Override
    public boolean handleAdoptSuccess(String domain, String mac, DecodedDeviceMessage decodedDeviceMessage, String site) {
        // Runs before any lock is taken, so the switch's clients are cleared even when the message
        // is then rejected.
        resetAdoptState(mac);
        // lock site
        Lock siteLock = SiteLockManager.tryReadLock(site);
        if (siteLock == null) {
            successLogger.warn("Failed to handle adopt success response from switch {}, as fail to read lock site {}", mac, site);
            return false;
        }
        try {
            // lock device
            Lock deviceLock = DeviceLockManager.tryWriteLock(mac);
            if (deviceLock == null) {
                successLogger.warn("Failed to handle adopt success response from switch {}, as fail to write lock it", mac);
                return false;
            }
            try {
                // Casts the decoded body to the switch response type; any other body type throws
                // ClassCastException.
                return processAdoptSuccess(site, mac, (OswAdoptRespBody)decodedDeviceMessage.getBody());
            } finally {
                // Locks are released in reverse order: the device lock first, then the site lock.
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }
    }

    @Override
    public void resetAdoptState(String mac) {
        oswMtrService.clearDeviceClients(mac);
    }

    @Override
    protected void sendInitialSet(String mac, String site, boolean manageCompatible) {
        OswInitialSetSyncBody oswInitialSetSyncBody = buildInitialSet(mac, site, manageCompatible);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, OswInitialSetSyncBody.class, oswInitialSetSyncBody, mac);
    }

    @Override
    protected void sendInitialSetWithAccount(String mac, Integer configVersion, String site, SwitchDO device) {
        OswInitialSetSyncBody oswInitialSetSyncBody = buildInitialSetWithAccount(mac, configVersion, site, device);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, OswInitialSetSyncBody.class, oswInitialSetSyncBody, mac);
    }

    private boolean processAdoptSuccess(String site, String mac, OswAdoptRespBody body) {
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(mac);
        if (realTimeSwitch == null) {
            successLogger.warn("Failed to handle aodpt success event for {}, realTimeSwitch not exist", mac);
            return false;
        }

        if (!checkAdoptPreconditions(site, realTimeSwitch)) {
            return false;
        }

        // The stored switch record returned here feeds every later step.
        SwitchDO sdo = oswMtrService.adoptSwitch(mac, body, realTimeSwitch);
        SwitchWO switchWO = DeviceWoFactory.buildSwitchWO(mac, sdo, realTimeSwitch);

        // The pushed list entry has locate turned off and is sent as an UPDATE operation.
        switchWO.setLocateEnable(false);
        switchWO.setOperation(OperationType.UPDATE.getValue());
        DeviceWoStompPublisher.addStompMessage(switchWO.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, sdo.getSite(), Lists.newArrayList(switchWO)));
        // This one flag drives the config check, the content of the minimal initial set, and
        // whether inform intervals are included.
        boolean updateCompatible = realTimeSwitch.manageCompatible();

        // Always false for a switch that is not manage-compatible, which then forces the minimal
        // initial set.
        boolean syncConfig = checkConfigVersion(mac, body, updateCompatible);

        recoverUpgrade(realTimeSwitch);

        reportDeviceHwInfo(sdo.getCompoundModel(), mac, body);

        dispatchAdoptSync(syncConfig, body.getConfigVersion(), sdo, updateCompatible);
        return true;
    }

    /**
     * Minimal body: the controller setting is always present and the config version is explicitly
     * null. Only compatible switches also get the time setting; no DST, account or sequence id is
     * included.
     */
    private OswInitialSetSyncBody buildInitialSet(String mac, String site, boolean updateCompatible) {
        OswInitialSetSyncBody body = new OswInitialSetSyncBody();
        fillControllerSetting(body, updateCompatible);
        body.setConfigVersion(null);
        if (!updateCompatible) {
            return body;
        }
        fillTimeSetting(body, site, mac);
        return body;
    }


    /**
     * Full body used when the config is outdated. The site deviceAccount credentials go out as the
     * new user account next to the defaults and are saved as pending on the switch.
     * AdoptFailHandler retries with them if this adopt fails.
     */
    private OswInitialSetSyncBody buildInitialSetWithAccount(String mac, Integer configVersion, String site, SwitchDO sdo) {
        OswInitialSetSyncBody body = new OswInitialSetSyncBody();
        fillControllerSetting(body, true);
        fillTimeSetting(body, site, mac);
        fillDstConfig(body, site);
        body.setConfigVersion(configVersion);
        // A sequence id is drawn per MAC only for this full set.
        body.setSequenceId(SequenceGenerator.next(mac));
        // 处理站点下发的默认或者其他账号
        DeviceAccountSettingDO sas = deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", site);
        body.setUserAccount(SiteSettingEncoder.buildUserAccountConfig(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD, sas.getUsername(), sas.getPassword()));
        // 保存即将下发的设备账号信息
        sdo.setPendingAdoptInfo(new AdoptInfoDO(sas.getUsername(), sas.getPassword()));
        // 保存设备
        switchRepository.save(sdo);
        return body;
    }


    /**
     * When informCompatible is false, only the inform interval is omitted; the controller id,
     * compression list, manage port and component versions are still filled.
     */
    private void fillControllerSetting(OswInitialSetSyncBody oswInitialSetSyncBody, boolean informCompatible) {
        OswControllerSetting oswControllerSetting = new OswControllerSetting();
        //填充controllerId
        ControllerIdDO controllerIdBo = controllerSettingRepoService.findControllerId();
        // Without a stored controller id, the field is left unset.
        if (controllerIdBo != null) {
            oswControllerSetting.setControllerId(controllerIdBo.getControllerId());
        }
        //填充controller支持压缩
        oswControllerSetting.setAcceptCompress(OmadacConstants.COMPRESSION_LIBRARIES);
        //填充controller监听的端口
        oswControllerSetting.setManagePort(PortConstants.FOURTH_PORT);
        //设置controller设置
        oswInitialSetSyncBody.setControllerSetting(oswControllerSetting);

        // 填充组件版本号
        oswInitialSetSyncBody.setComponents(ComponentCompatibilityUtil.getSwitchComponentVersions());

        if (!informCompatible) {
            return;
        }
        // 填充心跳间隔配置
        oswInitialSetSyncBody.setInformInterval(com.jaltatia.omada.device.monitor.device.inform.InformIntervalMaps.getOswInformIntervals());
    }

    /**
     * needSyncConfig false sends the minimal set and true sends the full set with the account.
     * Cloud-based controllers wait for the license callback before marking dirty; otherwise the
     * switch is marked dirty at once with the same flag.
     */
    private void dispatchAdoptSync(boolean needSyncConfig, Integer configVersion, SwitchDO sdo, boolean updateCompatible) {
        successLogger.debug("device {} needSyncConfig {}", sdo.getMac(), needSyncConfig);
        if (!needSyncConfig) {
            sendInitialSet(sdo.getMac(), sdo.getSite(), updateCompatible);
        } else {
            sendInitialSetWithAccount(sdo.getMac(), configVersion, sdo.getSite(), sdo);
        }
        if (OmadacType.isCloudBase()) {
            registerLicenseCallback(oswMtrService, sdo, needSyncConfig);
            return;
        }
        oswMtrService.markDeviceDirty(sdo, needSyncConfig);
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

}
