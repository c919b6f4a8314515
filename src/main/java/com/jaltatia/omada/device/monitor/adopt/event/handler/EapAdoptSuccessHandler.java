/*
 * Finishes adopting an access point once it reports adopt success. The AP's clients are cleared
 * first. The handler then takes a site read lock and, inside it, a device write lock held only
 * while adoptAp stores the adoption and sends the initial settings sync. For wirelessly linked APs
 * it then records the mesh parent and checks that the parent shares the AP's site, disconnecting
 * the AP if it does not. Last, still under the site lock, it publishes a device-list entry over
 * STOMP.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.CloudConstants;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacConstants;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.eap.controller.EapControllerSetting;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapInitialSetSyncBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.device.inform.InformIntervalMaps;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshLinkInfoBO;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.wo.ApWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * EAP adopt success event handler
 */
@KeepClassNameAndSetter
public class EapAdoptSuccessHandler extends AdoptSuccessHandler<ApDO> {

    private static final Logger logger = LoggerFactory.getLogger(EapAdoptSuccessHandler.class);

    /**
     * Used only to save the AP record after pending adopt credentials are attached in
     * buildInitialSetSyncWithConfig.
     */
    @Autowired
    @Lazy
    private ApRepository apRepository;

    /**
     * Used only to turn an AP's wlan id into a group name for the pushed device-list entry.
     */
    @Autowired
    @Lazy
    private WlanGroupRepository wlanGroupRepository;

    /**
     * These five services are filled by the public setters at the end of the class rather than
     * autowired, so they stay null until those setters run.
     */
    private ApMtrService apMtrService;

    private ApRepoService apRepoService;

    private TopologyService topologyService;

    private MeshService meshService;

    private DisconnectMsgService disconnectMsgService;

    /**
     * Returns false when either lock cannot be taken, when adoptAp fails, or when a meshed AP's
     * parent is in another site; otherwise true.
     */
    @Override
    public boolean handleAdoptSuccess(String eventId, String apMac, DecodedDeviceMessage adoptSuccessMsg, String siteId) {
        // Runs before any lock is taken, so the AP's clients are cleared even when a lock cannot
        // be obtained.
        resetAdoptState(apMac);

        boolean success = true;
        // A null lock means the site lock was not obtained; the handler returns without adopting
        // anything.
        Lock lock = SiteLockManager.tryReadLock(siteId);
        if (lock == null) {
            logger.warn("Failed to handle adopt success response from ap {}, as fail to read lock site {}", apMac, siteId);
            return false;
        }
        try {
            // The device write lock is nested inside the site read lock and released before the
            // mesh steps below, which run under the site lock only.
            Lock lockDevice = DeviceLockManager.tryWriteLock(apMac);
            if (lockDevice == null) {
                logger.warn("Failed to handle adopt success response from ap {}, as fail to write lock it", apMac);
                return false;
            }
            try {
                // The message body is cast to EapAdoptRespBody, so any other body type fails here
                // with a ClassCastException.
                success = adoptAp(siteId, apMac, (EapAdoptRespBody) adoptSuccessMsg.getBody());
            } finally {
                lockDevice.unlock();
            }

            // Mesh handling runs whether or not adoptAp succeeded.
            if (DeviceQueries.isWirelessLinked(apMac)) {
                MeshLinkInfoBO linkInfoBO = MeshLinkTopology.getLinkInfo(apMac);
                // The parent learned from the live link topology is persisted, the child entry is
                // dropped from MeshLinkTopology, and the site's topology is cleared.
                if (linkInfoBO != null && !StringUtil.isEmpty(linkInfoBO.getParentApMac())) {
                    apRepoService.setMeshParent(apMac, linkInfoBO.getParentApMac());
                    MeshLinkTopology.removeChild(apMac, linkInfoBO.getParentApMac());
                    topologyService.clearTopology(siteId);
                }
                // checkParentSite also fails when the AP record, its parent mac or the parent
                // record is missing, so any of those also leads to disconnection.
                if (!checkParentSite(apMac)) {
                    logger.warn("{} handle fail after adopted, child site not match parent", apMac);
                    success = false;
                    // The disconnect message and status change apply only if the AP is still in
                    // the real-time cache.
                    RealTimeDevice realTimeAp = RealTimeDeviceCache.getDevice(apMac);
                    if (realTimeAp != null) {
                        disconnectMsgService.disconnectDevice(apMac);
                        realTimeAp.setStatus(DeviceStatusEnum.DISCONNECTED);
                    }
                }
            }
            // Hop count and credentials are refreshed only when both adoption and the parent-site
            // check passed.
            if (success) {
                DeviceQueries.setConnectedHop(apMac, apRepoService.getMeshHopCount(apMac));
                apMtrService.refreshApCredential(apMac);
            }
            // The list entry is published on failure too, as long as both locks were obtained.
            pushApList(apMac);
        } finally {
            lock.unlock();
        }
        return success;
    }

    /**
     * Returns true only when both the child and parent AP records exist and their site values are
     * equal; for example child site "A" with parent site "B" gives false, as do a null mesh config
     * or a blank parent mac.
     */
    private boolean checkParentSite(String apMac) {
        ApDO childApDo = apRepoService.getApByMac(apMac);
        if (childApDo == null) {
            logger.warn("check parent site for {}, childApDo is null", apMac);
            return false;
        }

        String parentMac = null;
        if (childApDo.getMeshConf() != null) {
            parentMac = childApDo.getMeshConf().getParentApMac();
        }
        if (StringUtil.isBlank(parentMac)) {
            logger.warn("check parent site for {}, parentMac is null", apMac);
            return false;
        }

        ApDO parentApDO = apRepoService.getApByMac(parentMac);
        if (parentApDO == null) {
            logger.warn("check parent site for {}, parentApDO[{}] is null", apMac, parentMac);
            return false;
        }

        return StringUtil.isEqual(childApDo.getSite(), parentApDO.getSite());
    }

    /**
     * The id is the AP's mac; only the AP's client list is cleared.
     */
    @Override
    public void resetAdoptState(String id) {
        apMtrService.clearDeviceClients(id);
    }

    /**
     * The initial set goes to the device as a MONITOR_INITIAL_SETTING_SYNC event keyed by mac.
     */
    @Override
    protected void sendInitialSet(String mac, String siteId, boolean manageCompatible) {
        EapInitialSetSyncBody initialSet = buildInitialSetSync(mac, siteId, manageCompatible);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, EapInitialSetSyncBody.class, initialSet, mac);
    }

    /**
     * Used when the configuration must be re-synced, so the body also carries the config version
     * and account credentials.
     */
    @Override
    protected void sendInitialSetWithAccount(String mac, Integer configVersion, String siteId, ApDO apDO) {
        EapInitialSetSyncBody initialSet = buildInitialSetSyncWithConfig(mac, configVersion, siteId, apDO);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, EapInitialSetSyncBody.class, initialSet, mac);
    }

    /**
     * Returns false only if the AP is absent from the real-time cache or checkAdoptPreconditions
     * rejects it; after that it stores the adoption, decides from the reported config version
     * whether a full sync is needed, recovers any upgrade, reports hardware and syncs config, then
     * returns true.
     */
    private boolean adoptAp(String siteId, String apMac, EapAdoptRespBody adoptRespBody) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);
        if (realTimeAp == null) {
            logger.warn("Failed to handle aodpt success event for {}, realTimeAp not exist", apMac);
            return false;
        }
        if (!checkAdoptPreconditions(siteId, realTimeAp)) {
            return false;
        }
        ApDO apDO = apMtrService.adoptAp(apMac, adoptRespBody, realTimeAp);
        // manageCompatible decides how much the initial set carries and is passed on to both the
        // version check and the sync.
        boolean manageCompatible = realTimeAp.manageCompatible();
        boolean needSyncConfig = checkConfigVersion(apMac, adoptRespBody, manageCompatible);
        recoverUpgrade(realTimeAp);
        // 上报hardware信息
        reportDeviceHwInfo(apDO.getCompoundModel(), apMac, (BaseAdoptRespBody) adoptRespBody);
        syncConfig(needSyncConfig, adoptRespBody.getConfigVersion(), apDO, manageCompatible);
        return true;
    }

    /**
     * For a device that is not manage-compatible, the body holds only the controller setting and
     * component versions with a null config version; a compatible one also gets portal ports,
     * inform intervals and time settings.
     */
    private EapInitialSetSyncBody buildInitialSetSync(String mac, String siteId, boolean manageCompatible) {
        EapInitialSetSyncBody initialSet = new EapInitialSetSyncBody();
        fillControllerSetting(initialSet, manageCompatible);
        initialSet.setConfigVersion(null);
        if (!manageCompatible) {
            return initialSet;
        }

        fillTimeSetting(initialSet, siteId, mac);
        return initialSet;
    }

    /**
     * The device is always treated as manage-compatible here. Besides building the body, this
     * saves the AP record with pending adopt credentials, so it has a side effect.
     */
    private EapInitialSetSyncBody buildInitialSetSyncWithConfig(String mac, Integer configVersion, String siteId, ApDO apDO) {
        EapInitialSetSyncBody res = new EapInitialSetSyncBody();
        fillControllerSetting(res, true);
        fillTimeSetting(res, siteId, mac);
        fillDstConfig(res, siteId);
        res.setConfigVersion(configVersion);
        // Each body gets the next per-mac sequence id from SequenceGenerator.
        res.setSequenceId(SequenceGenerator.next(mac));

        // A deviceAccount setting must exist for the site, because the result is used with no null
        // check.
        DeviceAccountSettingDO accountSettingDO = (DeviceAccountSettingDO) deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", siteId);
        res.setUserAccount(SiteSettingEncoder.buildUserAccountConfig(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD,
                accountSettingDO.getUsername(), accountSettingDO.getPassword()));

        // The account the device is being told to use is kept on the AP record as pending adopt
        // info and saved right away.
        apDO.setPendingAdoptInfo(new AdoptInfoDO(accountSettingDO.getUsername(), accountSettingDO.getPassword()));
        apRepository.save(apDO);

        return res;
    }

    /**
     * Controller id is left unset when none is stored; compression libraries, manage port and AP
     * component versions are always set.
     */
    private void fillControllerSetting(EapInitialSetSyncBody initialSet, boolean manageCompatible) {
        EapControllerSetting controllerSetting = new EapControllerSetting();
        ControllerIdDO controllerIdDO = controllerSettingRepoService.findControllerId();
        if (controllerIdDO != null) {
            controllerSetting.setControllerId(controllerIdDO.getControllerId());
        }
        controllerSetting.setAcceptCompress(OmadacConstants.COMPRESSION_LIBRARIES);
        controllerSetting.setManagePort(PortConstants.FOURTH_PORT);
        initialSet.setControllerSetting(controllerSetting);
        initialSet.setComponents(ComponentCompatibilityUtil.getApComponentVersions());

        // Portal ports and inform intervals are sent only to manage-compatible devices.
        if (!manageCompatible) {
            return;
        }

        setPortalPorts(initialSet);
        initialSet.setInformInterval(InformIntervalMaps.getEapInformIntervals());
    }

    /**
     * The initial set is sent before markDeviceDirty runs. On cloud-based controllers markDeviceDirty is not
     * called here; it is handed to the license callback instead.
     */
    private void syncConfig(boolean needSyncConfig, Integer configVersion, ApDO targetAp, boolean manageCompatible) {
        logger.debug("device {} needSyncConfig {}", targetAp.getMac(), needSyncConfig);
        // No sync needed gives the plain initial set; otherwise the full set with account and
        // config version is sent.
        if (!needSyncConfig) {
            sendInitialSet(targetAp.getMac(), targetAp.getSite(), manageCompatible);
        } else {
            sendInitialSetWithAccount(targetAp.getMac(), configVersion, targetAp.getSite(), targetAp);
        }
        if (OmadacType.isCloudBase()) {
            registerLicenseCallback(apMtrService, targetAp, needSyncConfig);
        } else {
            apMtrService.markDeviceDirty(targetAp, needSyncConfig);
        }
    }

    /**
     * Both ports are read before anything is set, so if either read throws, neither port is
     * written and, on cloud-based controllers, the domain is not set either. The error is logged
     * and the sync still goes out.
     */
    private void setPortalPorts(EapInitialSetSyncBody initialSetSync) {
        try {
            int httpPort = PortConfig.getPortalHttpPort();
            int httpsPort = PortConfig.getPortalHttpsPort();

            EapControllerSetting controllerSetting = initialSetSync.getControllerSetting();
            controllerSetting.setPortalHttpPort(httpPort);
            controllerSetting.setPortalHttpsPort(httpsPort);

            if (OmadacType.isCloudBase()) {
                controllerSetting.setControllerDomain(CloudConstants.CLOUDBASE_DOMAIN);
            }
        } catch (Exception e) {
            logger.error("Failed to get portal http/https port.");
        }
    }

    /**
     * Nothing is published if the AP has no stored record. The real-time entry may be null and is
     * passed on as is.
     */
    private void pushApList(String macAddress) {
        ApDO apDO = apRepoService.getApByMac(macAddress);
        if (apDO == null) {
            return;
        }

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(macAddress);
        ApWO apWO = buildApWo(macAddress, apDO, realTimeAp);
        DeviceWoStompPublisher.addStompMessage(macAddress, StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST,
                apDO.getSite(), Lists.newArrayList(apWO)));
    }

    /**
     * Builds the device-list entry from the stored and live AP data, adding the wlan group name,
     * SSID override count, mesh links and hop count.
     */
    private ApWO buildApWo(String mac, ApDO apDO, RealTimeAp realTimeAp) {
        ApWO res = DeviceWoFactory.buildApWO(mac, apDO, realTimeAp);

        if (!StringUtil.isEmpty(apDO.getWlanId())) {
            WlanGroupDO wlanGroupDO = wlanGroupRepository.findByWlanId(apDO.getWlanId());
            if (wlanGroupDO != null) {
                res.setWlanGroup(wlanGroupDO.getName());
            }
        }
        if (apDO.getSsidOverrides() != null) {
            // The override text counts enabled entries over all entries; null entries are skipped
            // in the count but still counted in the total, so three entries with two enabled give
            // "2/3".
            int overrideCount = 0;
            for (SsidOverrideDO ssidOverride : apDO.getSsidOverrides()) {
                if (ssidOverride == null) continue;
                if (Boolean.TRUE.equals(ssidOverride.getEnable())) {
                    overrideCount++;
                }
            }
            res.setOverride(overrideCount + "/" + apDO.getSsidOverrides().size());
        }

        res.setHop(meshService.getHop(apDO.getMac()));
        // Downlink defaults to 0 and becomes the child count only when the mesh config lists
        // children.
        res.setDownlink(0);
        if (apDO.getMeshConf() != null) {
            res.setUplink(apDO.getMeshConf().getParentApMac());

            if (!CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())) {
                res.setDownlink(apDO.getMeshConf().getChildApMacs().size());
            }
        }
        res.setLocateEnable(false);
        // The entry is tagged as an ADD so it is inserted into the device list.
        res.setOperation(OperationType.ADD.getValue());

        return res;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setDisconnectMsgService(DisconnectMsgService disconnectMsgService) {
        this.disconnectMsgService = disconnectMsgService;
    }
}
