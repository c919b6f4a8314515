/*
 * Manages the lifecycle of switches on the controller: adopting, pushing configuration,
 * forgetting, marking offline and reporting link topology. On adoption, adoptSwitch merges the
 * live cache entry (RealTimeSwitch) and the device's adopt response into the stored SwitchDO. A
 * first adoption gets default settings. A re-adoption instead prunes stored configuration for
 * components the switch no longer reports. The initSettingRecord methods then turn the stored
 * switch and site settings into one OswConfigBody and hand it to OswSetMsgService. Forgetting
 * removes the switch from the database, the live cache, pending settings, versions, clients and
 * tags, under a per-device lock and then a separate site lock.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.common.constant.PortType;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.osw.OswAdoptDeviceInfo;
import com.jaltatia.omada.device.message.body.osw.OswAdoptRespBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclConfig;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptCredential;
import com.jaltatia.omada.device.monitor.cache.device.bo.ComponentInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.device.OswSiteRelatedConfigger;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.device.compatible.SwitchComponent;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.OswLinkInfoBO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevPortCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.manager.event.EventBusTopic;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceUserEvent;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.TagRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswMtrServiceImpl extends AbstractDeviceMtrService implements OswMtrService {

    private static final Logger log = LoggerFactory.getLogger(OswMtrServiceImpl.class);

    /**
     * Read once per instance from the client quota and used by checkAdoptParams as the cap on
     * stored plus in-progress switch adoptions.
     */
    private final int maxSwitchNum = ClientQuota.getMaxSwitchNum();

    /**
     * Static, so every instance of this service hands the same monitor out through getAdoptLock.
     */
    private static final Object adoptLock = new Object();

    @Autowired
    private SwitchRepository switchRepo;

    @Autowired
    private OswPortRepository oswPortRepo;

    @Autowired
    private OswLagRepository oswLagRepo;

    @Autowired
    private AclRepository aclRepo;

    @Autowired
    private OswStaticRoutingRepository staticRoutingRepo;

    @Autowired
    private OswNetworkRepository oswNetworkRepo;

    private OswRepoService oswRepoService;

    private VersionRepoService versionRepoService;

    private TagRepoService tagRepoService;

    private OswSettingEncoder oswSettingEncoder;

    private OswSiteSettingEncoder oswSiteSettingEncoder;

    private OswAclEncoder oswAclEncoder;

    private ForgetMsgService forgetMsgService;

    private OswSetMsgService oswSetMsgService;

    private DisconnectMsgService disconnectMsgService;

    private ClientMtrService clientMtrService;

    private OswSiteRelatedConfigger oswSiteRelatedConfigger;

    private SiteSettingEncoder siteSettingEncoder;

    @Override
    public SwitchDO adoptSwitch(String mac, OswAdoptRespBody adoptRsp, RealTimeSwitch realTimeSwitch) {
        // Any switch with no stored row gets a fresh SwitchDO, so re-adoption and first adoption
        // share the rest of this method.
        SwitchDO switchDO = oswRepoService.getSwitchByMac(mac);
        if (switchDO == null) {
            switchDO = new SwitchDO();
        }

        // This is read before copyRealTimeInfo, which may fill adoptInfo from the pending
        // credential. Reading it afterwards would make every adoption look like a re-adoption.
        boolean isFirstAdopt = false;
        if (switchDO.getAdoptInfo() == null) {
            isFirstAdopt = true;
        }

        // The && short-circuits: checkCompatible, which records component info and VLAN-interface
        // support on the cache entry, runs only when manageCompatible is true. A false result is
        // only logged and adoption continues.
        boolean compatibleResult = realTimeSwitch.manageCompatible() && checkCompatible(adoptRsp, realTimeSwitch);
        if (!compatibleResult) {
            log.info("switch {} cannot manage by controller", mac);
        }

        // 先copy real time cache中的设备信息到设备信息表
        DeviceConverter.copyComponentInfo(realTimeSwitch, switchDO);
        realTimeSwitch.refreshAfterAdoptSuccessUnSafe();

        // 交换机默认名是mac地址，adopt后将数据库中的名称同步到内存，如果数据库没有则以mac为默认交换机名
        String deviceName = StringUtil.isEmpty(realTimeSwitch.getName()) ?
                mac : realTimeSwitch.getName();
        realTimeSwitch.setName(StringUtil.isEmpty(switchDO.getName()) ?
                deviceName : switchDO.getName());
        realTimeSwitch.setLocateInfo(null); // 设备adopt成功后，可以停止闪灯

        copyRealTimeInfo(realTimeSwitch, switchDO);
        // When no controller id is stored, pendingCtrlId keeps whatever value it already had and
        // only an error is logged.
        ControllerIdDO cido = controllerSettingRepoService.findControllerId();
        if (cido != null) {
            switchDO.setPendingCtrlId(cido.getControllerId());
        } else {
            log.error("Missing controller id in db for switch {}", mac);
        }

        // Runs before applyDefaultSetting and initMgmtVlan, so device and port capabilities from
        // the adopt response are in place first.
        applyAdoptDeviceInfo(adoptRsp, switchDO, realTimeSwitch);

        if (isFirstAdopt) {
            applyDefaultSetting(switchDO);
            // 初始化static route配置信息
            if (adoptRsp.getStaticRouting() != null && !CollectionUtils.isEmpty(adoptRsp.getStaticRouting().getStaticRoutings())) {
                saveStaticRouting(switchDO, adoptRsp);
            }
        } else {
            removeUnsupportedConfig(switchDO, adoptRsp.getComponents());
            initMgmtVlan(switchDO, adoptRsp.getComponents());
        }

        // A serial number from the cloud-base cache overrides the one copied from the live entry.
        // The cache entry is removed, so it is consumed by only one adoption.
        CloudBaseDeviceBO cloudBaseDeviceBO = CloudBaseDeviceCache.getDeviceByMac(switchDO.getMac());
        if (cloudBaseDeviceBO != null) {
            switchDO.setSn(cloudBaseDeviceBO.getSn());
            CloudBaseDeviceCache.removeDevice(cloudBaseDeviceBO.getSn());
        }

        if (!isFirstAdopt) {
            OmadaLogger.log(switchDO.getSite(), LogEnum.DEV_READOPT_OK, DeviceTypeEnum.SWITCH.getType(), mac);
        }
        // The saved entity is returned, not the local switchDO.
        return switchRepo.save(switchDO);
    }

    /**
     * Only a missing key counts as unsupported here. A component reported with value 0 keeps its
     * static routes and VLAN interfaces.
     */
    public void removeUnsupportedConfig(SwitchDO switchDO, Map<String, Integer> components) {
        String site = switchDO.getSite();
        String mac = switchDO.getMac();
        // static routing
        if (components.get(SwitchComponent.STATIC_ROUTING.getName()) == null) {
            staticRoutingRepo.deleteBySiteAndMac(site, mac);
        }

        // vlan interface
        if (components.get(SwitchComponent.VLAN_INTERFACE.getName()) == null) {
            oswNetworkRepo.deleteBySiteAndMac(site, mac);
        }
    }

    /**
     * Adds the management-VLAN interface only when the switch reports the VLAN_INTERFACE component
     * and no interface exists yet for that MAC and VLAN. An existing interface is left unchanged.
     */
    public void initMgmtVlan(SwitchDO switchDO, Map<String, Integer> components) {
        String mac = switchDO.getMac();
        if (components.get(SwitchComponent.VLAN_INTERFACE.getName()) != null) {
            LanNetworkDO mvlanNetwork = switchDO.getMvlanNetwork();
            if (mvlanNetwork == null) {
                log.warn("Switch {} does not have management vlan.", mac);
                return;
            }
            OswNetworkPO interfaceExisted = oswNetworkRepo.findByMacAndVlan(mac, mvlanNetwork.getVlan());
            if (interfaceExisted == null) {
                log.info("Switch support vlan interface, init default config for mvlan.");
                OswNetworkPO po = com.jaltatia.omada.domain.osw.convert.OswNetworkFactory.toOswNetwork(mac, mvlanNetwork, switchDO.getIpSetting());
                oswNetworkRepo.save(po);
            }
        }
    }

    @Override
    public void initSettingRecord(String mac, String site) {
        // Returns silently when the switch is not stored, so nothing is queued for it.
        OswConfigBody config = buildConfigBody(mac, site);
        if (config == null) {
            return;
        }
        oswSetMsgService.applyConfig(mac, config);
    }

    @Override
    public void initSettingRecordWithAccount(String mac, String site) {
        OswConfigBody config = buildConfigBody(mac, site);
        if (config == null) {
            return;
        }
        // The site's deviceAccount setting is read here and used both for the user-account block
        // and by applyConfigWithAccount.
        DeviceAccountSettingDO accountSetting = (DeviceAccountSettingDO) deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", site);
        // 强制修改设备默认账号
        config.setUserAccount(SiteSettingEncoder.buildUserAccountConfig(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD, accountSetting.getUsername(), accountSetting.getPassword()));
        // Unlike initSettingRecord, this path also sends the site's time zone and DST settings.
        config.setTimeSetting(TimeConfigEncoder.buildTimeConfigFromZone(siteRepository.findByKey(site).getTimeZone()));
        config.setDstConfig(siteSettingEncoder.buildSiteDstConfig(site));
        oswSetMsgService.applyConfigWithAccount(mac, config, accountSetting);
    }

    @Override
    public void markDeviceDirty(DeviceDO ddo, boolean isClearDeviceGroup) {
        // Configuration is resent only when the device group is being cleared; otherwise this is a
        // no-op.
        if (isClearDeviceGroup) {
            initSettingRecord(ddo.getMac(), ddo.getSite());
        }
    }

    private OswConfigBody buildConfigBody(String mac, String site) {
        // Site-level settings are encoded first, before the switch lookup, and the switch-specific
        // parts below are layered onto that body.
        OswConfigBody osw = oswSiteSettingEncoder.toConfigBody(site);
        SwitchDO sdo = oswRepoService.getSwitchByMac(mac);
        if (sdo == null) {
            log.warn("switch {} not exist, quit sendInitialSetting", mac);
            return null;
        }

        oswSiteSettingEncoder.fillVlanInterfaces(osw, mac);

        osw.setStaticRouting(oswSiteSettingEncoder.toStaticRoutingConfig(site, mac));

        // LED and SNMP encoding receive the body under construction, so they must run after the
        // site-level parts are in it.
        osw.setLed(oswSettingEncoder.toLedConfigWithBody(sdo.getLedSetting(), osw));
        osw.setSwitchIp(oswSettingEncoder.toIpConfig(sdo.getIpSetting()));
        osw.setLoopback(oswSettingEncoder.toLoopbackConfig(sdo.getLoopbackDetectEnable()));
        osw.setStp(oswSettingEncoder.toStpConfig(sdo.getStp(), sdo.getPriority()));
        osw.setPort(oswSettingEncoder.toPortConfig(sdo));
        osw.setLag(oswSettingEncoder.toLagConfig(sdo));
        osw.setMgmtVlan(oswSettingEncoder.toMgmtVlanConfig(sdo.getMvlanNetwork()));
        osw.setSnmp(oswSettingEncoder.fillSnmpConfig(sdo.getSnmp(), osw));

        // Takes ACLs of type value 1 whose status is true, ordered by index. The ACL block is
        // attached only when the encoder yields at least one entry for this MAC, so an empty list
        // leaves the field unset.
        List acls = aclRepo.findBySiteAndTypeAndStatusOrderByIndexAsc(site, 1, true);
        OswAclConfig aclConfig = oswAclEncoder.encodeAclsForMac(mac, acls);
        if (!CollectionUtils.isEmpty(aclConfig.getAcls())) {
            osw.setAcl(aclConfig);
        }
        return osw;
    }

    @Override
    public OperationResponse forgetSwitch(String deviceKey, boolean sendForget, UserInfoDTO user) {
        // publishEvent is true, so sendForget alone decides between a forget message and a plain
        // disconnect.
        return doForget(deviceKey, sendForget, true, user);
    }

    /**
     * publishEvent is false here, so the sendForget flag never changes the message: a disconnect is
     * always sent and no event is published.
     */
    @Override
    public OperationResponse forgetSwitchWithoutEvent(String deviceKey, boolean sendForget, UserInfoDTO user) {
        return doForget(deviceKey, sendForget, false, user);
    }

    /**
     * Returns DEVICE_NOT_EXIST or UPGRADE_DEVICE_UPGRADING from inside the lock. On success it
     * returns OK with the deleted SwitchDO as the result, which forgetSwitchList puts into its
     * change map.
     */
    private OperationResponse doForget(String deviceKey, boolean sendForget, boolean publishEvent, UserInfoDTO user) {
        if (StringUtil.isEmpty(deviceKey)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        SwitchDO sdo = null;

        // The per-device lock keeps the lookup, the upgrade check and all removals for this key in
        // one step against other holders of the same lock.
        Lock lock = DeviceLockManager.getLock(deviceKey);
        lock.lock();
        try {
            sdo = switchRepo.findByMacAndType(deviceKey, DeviceTypeEnum.SWITCH.getValue());
            if (sdo == null) {
                log.debug("AP to be deleted doesn't existed.");
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            String mac = sdo.getMac();
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            // A switch in the middle of an upgrade is refused before any message is sent or any
            // data is removed.
            if (realTimeDevice != null && realTimeDevice.isUpgrading()) {
                log.warn("{} is upgrading, can not be forget", mac);
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
            }
            log.debug("forget {}", mac);

            // send forget message
            if (sendForget && publishEvent) {
                forgetMsgService.forgetDevice(deviceKey, DeviceTypeEnum.SWITCH);
            } else {
                disconnectMsgService.disconnectDevice(deviceKey);
            }

            // 清除db中
            switchRepo.delete(sdo);
            // Ports and LAGs are keyed by the switch MAC and are removed with the switch row.
            oswPortRepo.deleteAllBySwitchMac(mac);
            oswLagRepo.deleteAllBySwitchMac(mac);

            // 清除real time cache
            RealTimeDeviceCache.removeDevice(mac);

            // 清除msg管理基础信息
            oswSetMsgService.cancelPendingSetting(mac);
            versionRepoService.deleteVersion(mac);
            clearDeviceClients(mac);
            if (publishEvent) {
                // The event carries the deleted entity keyed by MAC, so listeners still see its
                // site and fields after the row is gone.
                DeviceNotice event = DeviceUserEvent.ofSingleUser(
                        DeviceEventAction.FORGET, mac, DeviceTypeEnum.SWITCH, sdo.getSite(), user, Collections.singletonMap(mac, sdo));
                eventBusService.post(EventBusTopic.DEVICE_CHANGE, event);
            }
        } finally {
            lock.unlock();
        }

        // 清除db中设备的tag映射，单独加site锁
        Lock siteLockManager = SiteLockManager.getLock(sdo.getSite());
        siteLockManager.lock();
        try {
            tagRepoService.removeMacsFromTags(sdo.getSite(), Lists.newArrayList(sdo.getMac()));
        } finally {
            siteLockManager.unlock();
        }

        return new OperationResponse(ErrorCode.OK, sdo);
    }

    @Override
    public OperationResponse forgetSwitchList(List<String> deviceKeySet, String site, UserInfoDTO user) {
        // An empty or null key list returns the shared PARAM_ERROR response before any message is
        // sent.
        if (CollectionUtils.isEmpty(deviceKeySet)) {
            return OperationResponse.PARAM_ERROR;
        }

        List<String> forgetSuccessDevices = new ArrayList<>();
        Map<String, DeviceDO> changes = new HashMap<>(deviceKeySet.size());
        // One broadcast forget covers the whole batch. The per-device calls below use
        // forgetSwitchWithoutEvent, so each sends only a disconnect and publishes no event of its own.
        forgetMsgService.forgetDevices(Lists.newArrayList(deviceKeySet), DeviceTypeEnum.SWITCH, null); // broadcast, 不使用回调
        // Keys with no stored switch, and switches whose forget fails, are left out of the event
        // and counted as failures in the log.
        for (String deviceKey : deviceKeySet) {
            DeviceDO sdo = switchRepo.findByMacAndType(deviceKey, DeviceTypeEnum.SWITCH.getValue());
            if (sdo != null) {
                // sendForget is true but publishEvent is false, so each switch gets only a
                // disconnect and no individual event.
                OperationResponse forgetResult = forgetSwitchWithoutEvent(sdo.getMac(), true, user);
                if (forgetResult.success()) {
                    forgetSuccessDevices.add(deviceKey);
                    changes.put(deviceKey, (DeviceDO) forgetResult.getResult());
                }
            }
        }

        // 发布forget事件
        if (forgetSuccessDevices.size() > 0) {
            DeviceNotice event = DeviceUserEvent.ofListUser(
                    DeviceEventAction.FORGET, forgetSuccessDevices, DeviceTypeEnum.SWITCH, site, user, changes);
            eventBusService.post(EventBusTopic.DEVICE_CHANGE, event);
        }

        // user must be non-null here. For 5 keys with 3 forgotten, the log receives "5", "3" and
        // "2". The method then reports success whatever that count is.
        OmadaLogger.log(
                site, LogEnum.DEV_FORGET_BATCH,
                user.getUserRole(), user.getUserName(),
                String.valueOf(deviceKeySet.size()), String.valueOf(forgetSuccessDevices.size()),
                String.valueOf(deviceKeySet.size() - forgetSuccessDevices.size()));

        return OperationResponse.SUCCESS;
    }

    /**
     * 探测设备是否有效
     *
     * @return true-有效，false-无效
     */
    @Override
    public boolean isDeviceValid(String mac, RealTimeDevice rsd) {
        // 清除之前expired的记录
        RealTimeDeviceCache.removeDevice(mac);
        // Any stale cache entry for the MAC is dropped and the device is reported valid in every
        // case.
        return true;
    }

    @Override
    public void cacheDeviceState(String mac, RealTimeDevice device) {
        // Delegates with notifyWo true, so the disconnected state is also pushed through the STOMP
        // publisher.
        updateDeviceOffline(mac, device, true);
    }

    @Override
    public boolean clearDeviceClients(String deviceKey) {
        clientMtrService.clearDeviceClientsByType(deviceKey, DeviceTypeEnum.SWITCH);
        // Always reports true; the result of the client clearing is not checked.
        return true;
    }

    @Override
    public BaseDeviceLinkInfoBO getDeviceLinkInfo(String siteId, String deviceKey) {
        // Takes the read lock for the key, so several readers can build link info at once while
        // writers holding the device lock are excluded.
        Lock lock = DeviceLockManager.getReadLock(deviceKey);
        lock.lock();
        try {
            RealTimeSwitch rsd = (RealTimeSwitch) RealTimeDeviceCache.getDevice(deviceKey);
            if (rsd == null) {
                return null;
            }
            // LAGs are reported as extra ports numbered after the physical ones. With 28 physical
            // ports, LAG 2 appears as port 30.
            int portOffset = rsd.getDeviceMisc().getPortNum();

            OswLinkInfoBO gatewayInfo = new OswLinkInfoBO();
            gatewayInfo.setMac(deviceKey);
            gatewayInfo.setModel(rsd.getModel());
            gatewayInfo.setModelVersion(rsd.getModelVersion());
            gatewayInfo.setName(rsd.getName() == null ? deviceKey : rsd.getName());
            gatewayInfo.setClientCnt((int) clientMtrService.countClients(siteId, deviceKey, DeviceTypeEnum.SWITCH));
            gatewayInfo.setType(DeviceTypeEnum.SWITCH);

            List<OswLinkInfoBO.PortLinkInfo> ports = new ArrayList<>();
            if (!CollectionUtils.isEmpty(rsd.getPortsStatus())) {
                for (OswPortStatusDTO portStatus : rsd.getPortsStatus()) {
                    // Only ports whose link status equals LINK_UP are listed; down ports are
                    // omitted rather than reported as down.
                    if (!Objects.equals(portStatus.getLinkStatus(), EnableFlag.LINK_UP)) {
                        continue;
                    }
                    OswLinkInfoBO.PortLinkInfo portInfo = new OswLinkInfoBO.PortLinkInfo();
                    portInfo.setPort(portStatus.getPort());
                    portInfo.setLinkSpeed(portStatus.getLinkSpeed());
                    portInfo.setDuplex(portStatus.getDuplex());
                    ports.add(portInfo);
                }
            }
            if (!CollectionUtils.isEmpty(rsd.getLagsStatus())) {
                for (OswLagStatusDTO lagStatus : rsd.getLagsStatus()) {
                    // A LAG with no member ports is skipped.
                    if (CollectionUtils.isEmpty(lagStatus.getPorts())) {
                        continue;
                    }
                    OswLinkInfoBO.PortLinkInfo portInfo = new OswLinkInfoBO.PortLinkInfo();
                    portInfo.setPort(lagStatus.getLagId() + portOffset);
                    portInfo.setLagId(lagStatus.getLagId());
                    // Member ports are copied before sorting, so the cached LAG status list keeps
                    // its own order.
                    List<Integer> lagPorts = new ArrayList<>(lagStatus.getPorts());
                    lagPorts.sort(Integer::compareTo); // 排序
                    portInfo.setLagPorts(lagPorts);
                    portInfo.setLinkSpeed(lagStatus.getLinkSpeed());
                    portInfo.setDuplex(lagStatus.getDuplex());
                    ports.add(portInfo);
                }
            }
            gatewayInfo.setPorts(ports);
            return gatewayInfo;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateDeviceOffline(String deviceKey, RealTimeDevice rsd, boolean notifyWo) {
        // The cache entry is marked offline before the DB lookup, so a missing switch record only
        // logs and the cache is still refreshed.
        rsd.setStatus(DeviceStatusEnum.DISCONNECTED);
        // The same timestamp is used for the cache entry and the stored lastSeen.
        rsd.setLastSeen(System.currentTimeMillis());

        // update the last seen time immediately
        SwitchDO sdo = switchRepo.findByMacAndType(deviceKey, DeviceTypeEnum.SWITCH.getValue());
        if (sdo == null) {
            log.warn("Switch {} doesn't existed.", deviceKey);
        } else {
            sdo.setLastSeen(rsd.getLastSeen());
            switchRepo.save(sdo);
        }

        // Runs whether or not the stored switch was found.
        refreshDeviceState(deviceKey, rsd);
        if (notifyWo) {
            DeviceWoStompPublisher.updateDeviceStatus(deviceKey, DeviceTypeEnum.SWITCH, DeviceStatusEnum.DISCONNECTED, rsd.getSite());
        }
    }

    @Override
    public void syncSiteTime(SiteDO site) {
        // 校时
        TimeConfig timeConfig = TimeConfigEncoder.buildTimeConfigFromZone(site.getTimeZone());
        // Encodes the site's time zone and sends it asynchronously as a TIME_SETTING to the
        // switches of the site.
        oswSetMsgService.sendConfigToSiteAsync(site.getKey(), OswSettingType.TIME_SETTING, timeConfig, null);
    }

    @Override
    protected Object getAdoptLock() {
        return adoptLock;
    }

    @Override
    protected ErrorCode checkAdoptParams(String site, String mac, String username, String password) {
        // Stored switches are counted first. Adoptions in progress are added only while that count
        // is still below the cap. With a cap of 5, 4 stored plus 2 adopting gives 6 and the
        // adoption is refused; with 5 stored the adopting count is never queried.
        long adoptSwitchCount = switchRepo.countByType(DeviceTypeEnum.SWITCH.getValue());
        if (adoptSwitchCount < maxSwitchNum) {
            adoptSwitchCount += DeviceQueries.countAdopting(DeviceTypeEnum.SWITCH);
        }
        if (adoptSwitchCount >= maxSwitchNum) {
            log.warn("Adopted Switch num {} has reached max on cloud key, adopt failed", adoptSwitchCount);
            return ErrorCode.REACHED_MAX_SWITCH_NUM_ON_CLOUD_KEY;
        }
        return ErrorCode.OK;
    }

    @Override
    protected boolean cancelPendingSetting(String mac) {
        return oswSetMsgService.cancelPendingSetting(mac);
    }


    /**
     * 此函数会设置switchDO的config部分内容
     * 账号、站点时间、readonly status不由本函数设置
     */
    private void applyDefaultSetting(SwitchDO switchDO) {
        // Site-related switch config is initialised first, and the fields below then overwrite
        // their own parts of the switch.
        oswSiteRelatedConfigger.initSwitchConfig(switchDO);
        switchDO.setName(StringUtil.isEmpty(switchDO.getName()) ? switchDO.getMac() : switchDO.getName());
        switchDO.setLoopbackDetectEnable(true);
        switchDO.setStp(EnableFlag.STP_DEFAULT);
        // This priority is sent together with the STP flag by buildConfigBody through toStpConfig.
        switchDO.setPriority(32768);

        IpSettingDO ipSettingDO = new IpSettingDO();
        ipSettingDO.setMode(IpMode.DHCP.value);
        ipSettingDO.setFallback(true);
        ipSettingDO.setFallbackIp("192.168.0.1");
        ipSettingDO.setFallbackMask("255.255.255.0");
        ipSettingDO.setFallbackGate(null);
        switchDO.setIpSetting(ipSettingDO);
        switchDO.setLedSetting(LedConstants.DEFAULT.value);

        // An empty SNMP object, so buildConfigBody always has one to encode.
        switchDO.setSnmp(new OswSnmpDO());
    }

    private void copyRealTimeInfo(RealTimeSwitch realTimeSwitch, SwitchDO switchDO) {
        // Copies every matching bean property from the cache entry, overwriting any stored values
        // with the same names, before the adoption-specific fields below are set.
        BeanUtils.copyProperties(realTimeSwitch, switchDO);
        switchDO.setCompatible(realTimeSwitch.getCompatibleTypeInt());
        // 临时存放的 adopt info, adopt成功后将本字段内容刷入adopt info
        AdoptCredential adoptCredential = realTimeSwitch.getPendingAdoptInfo();
        // The pending credential moves from the cache entry into adoptInfo and is cleared on both
        // objects, so it is applied only once. When it is missing, adoptInfo keeps its earlier
        // value.
        if (adoptCredential != null) {
            log.debug("refresh adopt info to db for switch {}", switchDO.getMac());
            switchDO.setAdoptInfo(new AdoptInfoDO(adoptCredential.getUserName(), adoptCredential.getPassword()));
            realTimeSwitch.setPendingAdoptInfo(null);
        } else {
            log.error("Failed to find pending adopt info for {} while adopt success", switchDO.getMac());
        }
        switchDO.setPendingAdoptInfo(null);
        switchDO.setName(realTimeSwitch.getName());
    }

    private boolean checkCompatible(OswAdoptRespBody adopt, RealTimeSwitch realTimeSwitch) {
        // A null map from the filter means the reported components are not usable by this
        // controller. The switch is then marked HIGH_COMPONENT_VER and keeps no component info.
        Map<String, Integer> comps = ComponentCompatibilityUtil.filterSwitchComponents(adopt.getComponents());
        if (comps == null) {
            log.info("gateway components is not compatible, need upgrade omada controller");
            realTimeSwitch.setCompatibleType(CompatibilityLevel.HIGH_COMPONENT_VER);
            return false;
        }

        realTimeSwitch.setComponentInfo(new ComponentInfo(comps));
        updateVlanSupport(realTimeSwitch, comps);
        return true;
    }

    /**
     * 更新是否支持vlan interface的标记位
     */
    private void updateVlanSupport(RealTimeSwitch realTimeSwitch, Map<String, Integer> components) {
        // A missing entry or a value below 1 means no VLAN-interface support. For example, 0 gives
        // false and 2 gives true.
        Integer vlanIfCon = components.get(SwitchComponent.VLAN_INTERFACE.getName());
        if (vlanIfCon == null || vlanIfCon < 1) {
            realTimeSwitch.setSupportVlanIf(false);
        } else {
            realTimeSwitch.setSupportVlanIf(true);
        }
    }

    private void applyAdoptDeviceInfo(OswAdoptRespBody adoptRsp, SwitchDO switchDO, RealTimeSwitch realTimeSwitch) {
        // Device and port capabilities are always replaced with those from the adopt response. The
        // cache entry gets the same devCap object as the stored switch.
        switchDO.setDevCap(DeviceConverter.toOswDevCapDO(adoptRsp.getDevCap()));
        switchDO.setSn(realTimeSwitch.getSn());
        realTimeSwitch.setDevCap(switchDO.getDevCap());
        switchDO.setPortCap(DeviceConverter.toOswDevPortCapPO(adoptRsp.getPortCap()));
        List<OswPortDO> ports = switchDO.getOswPorts();

        // A switch with no stored port rows keeps the new capabilities but has no per-port
        // defaults applied.
        if (CollectionUtils.isEmpty(ports)) {
            return;
        }
        OswDevPortCapPO portCapPO = switchDO.getPortCap();
        OswDevCapDO capDO = switchDO.getDevCap();
        Integer portNum = switchDO.getDeviceMisc().getPortNum();
        // Ports are one-based, and port n is read from list index n-1 up to the device's port
        // count.
        for (int portIn = 1; portIn <= portNum; portIn++) {
            OswPortDO portDO = ports.get(portIn - 1);
            OswPortCapDO portCapDO;
            // When the response carried port capabilities, link information from them is merged
            // into each port's capability; otherwise the capability comes from the device
            // capability alone.
            if (portCapPO != null) {
                portCapDO = oswSiteRelatedConfigger.createPortCapWithLinks(portIn, capDO, portCapPO);
            } else {
                portCapDO = oswSiteRelatedConfigger.createPortCap(portIn, capDO);
            }

            portDO.setPortCap(portCapDO);
            // Ports whose profile override is explicitly true keep their link speed and duplex. A
            // null flag counts as not overridden, so those ports get defaults.
            if (!Boolean.TRUE.equals(portDO.getProfileOverrideEnable())) {
                applyPortLinkDefault(portDO, portCapDO);
            }
        }
        // The list returned by saveAll replaces the ports on switchDO, so the switch holds the
        // saved port entities.
        switchDO.setOswPorts(CollectionUtil.toList(oswPortRepo.saveAll(ports)));
    }

    private void saveStaticRouting(SwitchDO sdo, OswAdoptRespBody adoptRsp) {
        List pos = oswSettingEncoder.toStaticRoutingPos(sdo.getSite(), sdo.getMac(), adoptRsp.getStaticRouting());
        // Nothing is written when the encoder yields no routes.
        if (CollectionUtils.isEmpty(pos)) {
            return;
        }
        staticRoutingRepo.saveAll(pos);
    }

    /**
     * A declared default link capability wins. SFP and combo ports otherwise take their maximum
     * speed, with full duplex when that speed is FULL_DUPLEX_ONLY. All other ports use auto speed
     * and auto duplex.
     */
    private void applyPortLinkDefault(OswPortDO portDO, OswPortCapDO portCapDO) {
        if (portCapDO.getDefLinkCap() != null) {
            portDO.setLinkSpeed(portCapDO.getDefLinkCap().getLinkSpeed());
            portDO.setDuplex(portCapDO.getDefLinkCap().getDuplex());
            return;
        }

        if (PortType.SFP.value == portCapDO.getPortType() ||
                PortType.COMBO.value == portCapDO.getPortType()) {
            // Duplex starts as auto and switches to full only for the FULL_DUPLEX_ONLY speed
            // value; the port speed itself is always set to the maximum.
            int duplex = DuplexMode.AUTO.value;
            if (LinkSpeedConst.FULL_DUPLEX_ONLY.value == portCapDO.getMaxSpeed()) {
                duplex = DuplexMode.FULL.value;
            }
            portDO.setLinkSpeed(portCapDO.getMaxSpeed());
            portDO.setDuplex(duplex);
        } else {
            portDO.setLinkSpeed(LinkSpeedConst.AUTO.value);
            portDO.setDuplex(DuplexMode.AUTO.value);
        }
    }

    public void setOswSettingEncoder(OswSettingEncoder oswSettingEncoder) {
        this.oswSettingEncoder = oswSettingEncoder;
    }

    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setDisconnectMsgService(DisconnectMsgService disconnectMsgService) {
        this.disconnectMsgService = disconnectMsgService;
    }

    public void setOswSiteSettingEncoder(OswSiteSettingEncoder oswSiteSettingEncoder) {
        this.oswSiteSettingEncoder = oswSiteSettingEncoder;
    }

    public void setOswAclEncoder(OswAclEncoder oswAclEncoder) {
        this.oswAclEncoder = oswAclEncoder;
    }

    public void setTagRepoService(TagRepoService tagRepoService) {
        this.tagRepoService = tagRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setOswSiteRelatedConfigger(OswSiteRelatedConfigger oswSiteRelatedConfigger) {
        this.oswSiteRelatedConfigger = oswSiteRelatedConfigger;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }
}
