/*
 * Handles a gateway's adopt-success message: it clears the gateway's clients, then write-locks the
 * site and the gateway. Under those locks it persists the adoption, publishes a device-list entry,
 * checks the config version, recovers any upgrade and reports hardware info. It then sends an
 * initial-settings message. The result of checkConfigVersion picks between two message bodies: a
 * plain one, or one carrying the config version, a per-MAC sequence ID and account credentials.
 * The monitor service injected through the setter is shared by every step and must be set before a
 * message is handled. The same goes for the repositories inherited from the base handler.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.CloudConstants;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacConstants;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.osg.controller.OsgControllerSetting;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgAdoptRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgInitialSetSyncBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.device.inform.InformIntervalMaps;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.monitor.wo.GatewayWO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * OSG adopt success event handler
 */
@KeepClassNameAndSetter
public class OsgAdoptSuccessHandler extends AdoptSuccessHandler<GatewayDO> {

    private static final Logger logger = LoggerFactory.getLogger(OsgAdoptSuccessHandler.class);

    /**
     * Resolved lazily on first use. It is used only to save the record after pending adopt info is
     * set in buildInitialSetSyncWithConfig.
     */
    @Autowired
    @Lazy
    private GatewayRepository gatewayRepository;

    /**
     * Null until setOsgMtrService runs. resetAdoptState uses it first, before any lock, so
     * handling a message without it fails at once.
     */
    private OsgMtrService osgMtrService;

    /**
     * The site and gateway are both write-locked and held for the whole adoption. Returns false
     * without adopting if either lock is null.
     */
    @Override
    public boolean handleAdoptSuccess(String eventId, String gatewayMac, DecodedDeviceMessage adoptSuccessMsg, String siteId) {
        // Runs before any lock is taken, so the gateway's clients are cleared even when locking fails.
        resetAdoptState(gatewayMac);

        // A write lock, not a read lock as in the AP handler, so the whole gateway adoption runs
        // without any other holder of this site's lock.
        Lock lock = SiteLockManager.tryWriteLock(siteId);
        if (lock == null) {
            logger.warn("Failed to handle adopt success response from gateway {}, as fail to write lock site {}", gatewayMac, siteId);
            return false;
        }
        try {
            // Taken inside the site lock and released before it by the nested finally blocks, so
            // the two locks are always freed in reverse order.
            Lock lockDevice = DeviceLockManager.tryWriteLock(gatewayMac);
            if (lockDevice == null) {
                logger.warn("Failed to handle adopt success response from gateway {}, as fail to write lock it", gatewayMac);
                return false;
            }
            try {
                // The cast expects the gateway response body. Any other body type throws, and both
                // finally blocks still release their locks.
                return adoptGateway(siteId, gatewayMac, (OsgAdoptRespBody) adoptSuccessMsg.getBody());
            } finally {
                lockDevice.unlock();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void resetAdoptState(String id) {
        // Clears the clients held by the monitor service for this gateway MAC.
        osgMtrService.clearDeviceClients(id);
    }

    @Override
    protected void sendInitialSet(String mac, String siteId, boolean manageCompatible) {
        // Which fields the body carries depends on manageCompatible.
        OsgInitialSetSyncBody initialSet = buildInitialSetSync(mac, siteId, manageCompatible);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, OsgInitialSetSyncBody.class, initialSet, mac);
    }

    @Override
    protected void sendInitialSetWithAccount(String mac, Integer configVersion, String siteId, GatewayDO deviceDO) {
        // Building this body also saves the gateway record with its pending adopt info, before the
        // message is sent.
        OsgInitialSetSyncBody initialSet = buildInitialSetSyncWithConfig(mac, configVersion, siteId, deviceDO);
        EventKnocker.knockDevice(EventType.MONITOR_INITIAL_SETTING_SYNC, OsgInitialSetSyncBody.class, initialSet, mac);
    }

    /**
     * Returns false with no side effects if the gateway is not in the real-time cache or fails the
     * preconditions. Otherwise the device list is published right after the record is persisted,
     * before the initial set is sent, and the method always returns true.
     */
    private boolean adoptGateway(String siteId, String gatewayMac, OsgAdoptRespBody adoptRespBody) {
        // Cache entries for gateways are expected to be RealTimeGateway instances. The same entry
        // is used to build the list entry and to read compatibility.
        RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);
        if (realTimeGateway == null) {
            logger.warn("Failed to handle aodpt success event for {}, realTimeGateway not exist", gatewayMac);
            return false;
        }
        // A failed precondition stops the handler before anything is persisted or published.
        if (!checkAdoptPreconditions(siteId, realTimeGateway)) {
            return false;
        }
        // The returned record supplies the site, MAC and model used by every later step.
        GatewayDO gatewayDO = osgMtrService.adoptGateway(gatewayMac, adoptRespBody, realTimeGateway);
        GatewayWO gatewayWO = DeviceWoFactory.buildGatewayWO(gatewayMac, gatewayDO, realTimeGateway);
        // New entries are published with locate off and the ADD operation.
        gatewayWO.setLocateEnable(false);
        gatewayWO.setOperation(OperationType.ADD.getValue());
        // Published under the gateway MAC with the record's site, as a one-element list.
        DeviceWoStompPublisher.addStompMessage(gatewayWO.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST,
                gatewayDO.getSite(), Lists.newArrayList(gatewayWO)));

        boolean manageCompatible = realTimeGateway.manageCompatible();
        // When true, the response's config version and the site account go into the initial set.
        // When false, the plain body is sent.
        boolean needSyncConfig = checkConfigVersion(gatewayMac, adoptRespBody, manageCompatible);
        // Runs after the version check and before the hardware report and the config sync.
        recoverUpgrade(realTimeGateway);
        // 上报hardware信息
        reportDeviceHwInfo(gatewayDO.getCompoundModel(), gatewayMac, (BaseAdoptRespBody) adoptRespBody);
        // The response's config version is passed on but is only used on the syncing branch.
        syncConfig(needSyncConfig, adoptRespBody.getConfigVersion(), gatewayDO, manageCompatible);
        return true;
    }

    /**
     * Carries no config version. Time settings are added only for manage-compatible devices.
     */
    private OsgInitialSetSyncBody buildInitialSetSync(String mac, String siteId, boolean manageCompatible) {
        OsgInitialSetSyncBody initialSet = new OsgInitialSetSyncBody();
        fillControllerSetting(initialSet, manageCompatible);
        // Set to null explicitly, so a plain initial set never carries a version.
        initialSet.setConfigVersion(null);
        if (!manageCompatible) {
            return initialSet;
        }

        fillTimeSetting(initialSet, siteId, mac);
        return initialSet;
    }

    /**
     * Always built as manage compatible. It reads the site's "deviceAccount" setting and sends it
     * alongside the default credentials. Building it also stores that username and password as
     * pending adopt info and saves the gateway record.
     */
    private OsgInitialSetSyncBody buildInitialSetSyncWithConfig(String mac, Integer configVersion, String siteId, GatewayDO deviceDO) {
        OsgInitialSetSyncBody initialSet = new OsgInitialSetSyncBody();
        fillControllerSetting(initialSet, true);
        // Unlike the plain body, this one always gets time and DST settings, whatever the device's
        // compatibility.
        fillTimeSetting(initialSet, siteId, mac);
        fillDstConfig(initialSet, siteId);
        initialSet.setConfigVersion(configVersion);
        // Drawn per MAC, so each message to this gateway gets its own ID.
        initialSet.setSequenceId(SequenceGenerator.next(mac));

        // The site-scoped "deviceAccount" setting supplies the username and password that are both
        // sent and recorded.
        DeviceAccountSettingDO accountSettingDO = (DeviceAccountSettingDO) deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", siteId);
        initialSet.setUserAccount(SiteSettingEncoder.buildUserAccountConfig(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD,
                accountSettingDO.getUsername(), accountSettingDO.getPassword()));

        // The credentials are stored as pending on the record, and the save happens before the
        // message is dispatched.
        deviceDO.setPendingAdoptInfo(new AdoptInfoDO(accountSettingDO.getUsername(), accountSettingDO.getPassword()));
        gatewayRepository.save(deviceDO);

        return initialSet;
    }

    /**
     * Inform intervals are added only for manage-compatible devices. Controller settings and
     * components are always set.
     */
    private void fillControllerSetting(OsgInitialSetSyncBody initialSet, boolean manageCompatible) {
        initialSet.setControllerSetting(buildControllerSetting(manageCompatible));
        // Gateway component versions, sent whatever the device's compatibility.
        initialSet.setComponents(ComponentCompatibilityUtil.getGatewayComponentVersions());

        if (!manageCompatible) {
            return;
        }

        // Reached only for manage-compatible devices.
        initialSet.setInformInterval(InformIntervalMaps.getOsgInformIntervals());
    }

    /**
     * The initial set is sent before markDeviceDirty runs. On cloud-based controllers markDeviceDirty goes
     * through the license callback instead of being called here.
     */
    private void syncConfig(boolean needSyncConfig, Integer configVersion, GatewayDO targetGateway, boolean manageCompatible) {
        // Logged at debug level so the chosen branch for each device can be traced.
        logger.debug("device {} needSyncConfig {}", targetGateway.getMac(), needSyncConfig);
        if (!needSyncConfig) {
            // No config sync: only controller, component and, if compatible, time settings go out.
            sendInitialSet(targetGateway.getMac(), targetGateway.getSite(), manageCompatible);
        } else {
            sendInitialSetWithAccount(targetGateway.getMac(), configVersion, targetGateway.getSite(), targetGateway);
        }
        // On cloud-based controllers the dirty marking is left to the license callback registered
        // by the base handler.
        if (OmadacType.isCloudBase()) {
            registerLicenseCallback(osgMtrService, targetGateway, needSyncConfig);
        } else {
            osgMtrService.markDeviceDirty(targetGateway, needSyncConfig);
        }
    }

    /**
     * The controller ID is set only when one exists. Portal ports and the cloud domain are added
     * only for manage-compatible devices.
     */
    private OsgControllerSetting buildControllerSetting(boolean manageCompatible) {
        OsgControllerSetting res = new OsgControllerSetting();
        // When no controller ID record exists, the setting is sent without one.
        ControllerIdDO controllerIdDO = controllerSettingRepoService.findControllerId();
        if (controllerIdDO != null) {
            res.setControllerId(controllerIdDO.getControllerId());
        }
        res.setAcceptCompress(OmadacConstants.COMPRESSION_LIBRARIES);
        // The compression list and manage port are set for every device, compatible or not.
        res.setManagePort(PortConstants.FOURTH_PORT);

        if (!manageCompatible) {
            return res;
        }

        try {
            // Boxed as Integer so the catch block below can clear them to null.
            Integer httpPort = PortConfig.getPortalHttpPort();
            Integer httpsPort = PortConfig.getPortalHttpsPort();
            res.setPortalHttpPort(httpPort);
            res.setPortalHttpsPort(httpsPort);

            // Only reached if both port reads succeeded, so a failure also leaves the domain
            // unset.
            if (OmadacType.isCloudBase()) {
                res.setControllerDomain(CloudConstants.CLOUDBASE_DOMAIN);
            }
        } catch (Exception e) {
            // Both ports are cleared on any failure, so the message never carries one port without
            // the other.
            logger.error("Failed to get portal http/https port.");
            res.setPortalHttpPort(null);
            res.setPortalHttpsPort(null);
        }
        return res;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }
}
