/*
 * Manages gateway devices for the controller: adopting them, forgetting or disconnecting them,
 * building and pushing their configuration, and reporting their link and offline state. Adoption
 * runs through adoptGateway, which checks component compatibility, merges real-time cache state
 * into the stored gateway and records its capabilities. On a first adoption it then seeds default
 * WAN, LAN and route data; on a readoption it trims site rules. Configuration is built in
 * buildConfigBody from site-level encoders plus gateway-specific fields, then handed to the
 * setting message service. The real-time device cache and the per-site and per-device locks are
 * shared with the rest of the program, and forgetGateway takes the site lock before the device
 * lock.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.jaltatia.omada.common.constant.AclDisableSupport;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LanConstant;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.constant.RoutingVpnClientSupport;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.WanConstant;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.adopt.osg.OsgPortInfo;
import com.jaltatia.omada.device.message.adopt.osg.OsgWanDefaultMac;
import com.jaltatia.omada.device.message.body.osg.OsgAdoptDeviceInfo;
import com.jaltatia.omada.device.message.body.osg.OsgAdoptRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
import com.jaltatia.omada.device.message.manage.config.osg.FirewallConfig;
import com.jaltatia.omada.device.message.manage.config.osg.Ipv4SettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.Ipv6SettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.MacSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanLoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanSettingConfig;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptCredential;
import com.jaltatia.omada.device.monitor.cache.device.bo.ComponentInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OsgSiteRelatedConfigger;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WanConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WanSettingServiceEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.ClientTrafficRequireEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.FirewallEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgPrivateSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgSiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.TransmissionEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.OsgLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyOsgDTO;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgIptvDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.WanDefaultMacDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4Connection2DO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4DhcpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4L2tpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PppoeDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PptpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4StaticDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6DynamicPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6PppoePO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6StaticPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6TunnelPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.MacSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanLoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceUserEvent;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.VpnRepoService;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * Fills the AbstractDeviceMtrService hooks for gateways: the adopt lock, the adopt parameter check
 * (which is the quota check here) and cancellation of pending settings. Fields such as
 * eventBusService, deviceRepository, siteRepository and controllerSettingRepoService are inherited
 * from that base class.
 */
@KeepClassNameAndSetter
public class OsgMtrServiceImpl extends AbstractDeviceMtrService implements OsgMtrService {

    private static final Logger logger = LoggerFactory.getLogger(OsgMtrServiceImpl.class);

    /**
     * Lock object handed to the base class for gateway adoption
     **/
    private static final Object addGatewayLock = new Object();

    /**
     * Controller-wide gateway cap, read once from ClientQuota when the instance is created;
     * checkAdoptQuota compares the total number of stored and adopting gateways against it.
     */
    @Lazy
    private final int maxCloudGateways = ClientQuota.getMaxGatewayNum();

    /**
     * Repositories for the gateway record and for site data that forget and readoption delete or
     * rewrite.
     */
    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private VpnRepository vpnRepository;

    @Autowired
    private VpnUserRepository vpnUserRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private OsgStaticRoutingRepository staticRoutingRepository;

    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;

    /**
     * This field and the ones below it are not autowired. Each is set through a public setter at
     * the end of the class and stays null until that setter has been called.
     */
    private OsgRepoService osgRepoService;

    private VersionRepoService versionRepoService;

    private LanNetworkRepoService lanNetworkRepoService;

    private WanSettingRepoService wanSettingRepoService;

    private ForgetMsgService forgetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private DisconnectMsgService disconnectMsgService;

    private ClientMtrService clientMtrService;

    private OsgSiteSettingEncoder osgSiteSettingEncoder;

    private OsgSiteRelatedConfigger osgSiteRelatedConfigger;

    private SiteSettingEncoder siteSettingEncoder;

    private TransmissionEncoder transmissionEncoder;

    private VpnRepoService vpnRepoService;

    /**
     * Sends a forget message (forget true) or only a disconnect message, then deletes the gateway
     * record and every site-level record that depends on the gateway. The result is an error if
     * the mac is empty, no gateway is stored, or the gateway is upgrading. The message is sent
     * before the site key is checked, so an empty site returns INVALID_SITE_KEY after the message
     * has gone out but before any data is removed.
     */
    @Override
    public OperationResponse forgetGateway(String mac, boolean forget, UserInfoDTO userInfo) {
        if (StringUtil.isEmpty(mac)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        // The lookup matches on mac and gateway type only, so it finds the gateway in any site.
        GatewayDO gatewayDoToBeDeleted = gatewayRepository.findByMacAndType(mac, DeviceTypeEnum.GATEWAY.getValue());
        if (gatewayDoToBeDeleted == null) {
            logger.debug("AP to be deleted doesn't existed.");
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }
        RealTimeDevice rtd = RealTimeDeviceCache.getDevice(gatewayDoToBeDeleted.getMac());
        // A gateway that the cache reports as upgrading is left untouched: no message is sent and
        // nothing is deleted.
        if (rtd != null && rtd.isUpgrading()) {
            logger.warn("{} is upgrading, can not be forget", gatewayDoToBeDeleted.getMac());
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
        }
        // A one-entry map from mac to the deleted record, carried in the DELETE event posted
        // below.
        Map<String, DeviceDO> groupDos = Collections.singletonMap(gatewayDoToBeDeleted.getMac(), gatewayDoToBeDeleted);

        // From here on the mac is the stored record's own value, so the deletes, cache removal and
        // event all use the stored form rather than the caller's string.
        mac = gatewayDoToBeDeleted.getMac();
        logger.debug("forget {}", mac);
        if (forget) {
            forgetMsgService.forgetDevice(mac, DeviceTypeEnum.GATEWAY);
        } else {
            disconnectMsgService.disconnectDevice(mac);
        }

        // An empty site key stops the method before any lock is taken, so no stored data is
        // deleted in that case.
        String site = gatewayDoToBeDeleted.getSite();
        if (StringUtil.isEmpty(site)) {
            logger.warn("Site {} is null.", site);
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        // The site lock is taken first and the device lock inside it; the two finally blocks
        // release them in reverse order even when a delete throws.
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            Lock deviceLock = DeviceLockManager.getLock(mac);
            deviceLock.lock();
            try {
                // Deletes the gateway row, its WAN settings, the site's VPN and VPN-user data and
                // its firewall config, and resets the LAN IPv6 config. These are site-wide deletes
                // because checkAdoptQuota allows at most one gateway per site.
                gatewayRepository.delete(gatewayDoToBeDeleted);
                wanSettingRepoService.deleteGatewayWanSetting(site, mac);
                wanSettingRepoService.deleteWanSetting(site);
                vpnRepository.deleteBySite(site);
                firewallConfigRepository.deleteBySiteAndMac(site, mac);
                vpnUserRepository.deleteBySite(site);
                vpnRepoService.removeVpnConfig(site);
                lanNetworkRepoService.resetIpv6Config(site);
                RealTimeDeviceCache.removeDevice(mac);
                osgSetMsgService.cancelPendingSetting(mac);
                versionRepoService.deleteVersion(mac);
                clearDeviceClients(mac);
                clientMtrService.clearUseGatewayTraffic(site);

                // The DELETE event is posted while both locks are still held, after all repository
                // and cache cleanup has finished.
                DeviceNotice deviceEvent = DeviceUserEvent.ofSingleUser(
                        DeviceEventAction.DELETE, mac, DeviceTypeEnum.GATEWAY, gatewayDoToBeDeleted.getSite(),
                        userInfo, groupDos);
                eventBusService.post(EventChannel.DEVICE, deviceEvent);
            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Removes the gateway's clients through the client service and returns true in every case.
     */
    @Override
    public boolean clearDeviceClients(String mac) {
        clientMtrService.clearDeviceClientsByType(mac, DeviceTypeEnum.GATEWAY);
        return true;
    }

    /**
     * Stores the gateway data reported in the adopt response
     *
     * @param mac            mac
     * @param osgAdoptRspMsg adopt response
     * @param gatewayFromRtc gateway from the real-time cache
     * @return the saved gateway
     */
    @Override
    public GatewayDO adoptGateway(final String mac, OsgAdoptRespBody osgAdoptRspMsg, RealTimeGateway gatewayFromRtc) {
        // A gateway counts as newly adopted when its record has no adopt info. This includes an
        // existing record that was never adopted, not only a missing record.
        boolean newAdopt = false;
        GatewayDO gatewayDo = gatewayRepository.findByMacAndTypeAndSite(
                mac, DeviceTypeEnum.GATEWAY.getValue(), gatewayFromRtc.getSite());
        if (gatewayDo == null) {
            gatewayDo = new GatewayDO();
        }

        if (gatewayDo.getAdoptInfo() == null) {
            newAdopt = true;
        }

        // The && short-circuits: when the cache says the device is not manage-compatible,
        // checkComponents is not called and no component info is set. The result is only logged
        // here; adoption goes on either way.
        boolean compatible = gatewayFromRtc.manageCompatible() && checkComponents(osgAdoptRspMsg, gatewayFromRtc);

        if (!compatible) {
            logger.info("gateway {} cannot manage by controller", mac);
        }

        // Component info is copied into the record before the cache entry is refreshed and before
        // syncGatewayInfo copies the bean properties below.
        DeviceConverter.copyComponentInfo(gatewayFromRtc, gatewayDo);

        gatewayFromRtc.refreshAfterAdoptSuccessUnSafe();

        // Name precedence: the stored name wins, then the cache name, then the mac. For example, a
        // record named "Office" keeps that name; with no stored name and no cache name, the
        // gateway is named after its mac.
        String defaultName = gatewayFromRtc.getName();
        if (StringUtil.isEmpty(defaultName)) {
            defaultName = mac;
        }
        gatewayFromRtc.setName(StringUtil.isEmpty(gatewayDo.getName()) ? defaultName : gatewayDo.getName());
        gatewayFromRtc.setLocateInfo(null);
        // Must run after the name is settled, because syncGatewayInfo copies the cache entry's
        // properties, including its name, into the record.
        syncGatewayInfo(gatewayFromRtc, gatewayDo);

        // The controller id is stored as the pending id. A missing id is only logged and does not
        // stop adoption.
        ControllerIdDO ctrlId = controllerSettingRepoService.findControllerId();
        if (ctrlId != null) {
            gatewayDo.setPendingCtrlId(ctrlId.getControllerId());
        } else {
            logger.error("Missing controller id in db for gateway {}", mac);
        }

        // Device capabilities are set here, before the branch below, because both cleanupSiteRules
        // and initDefaultNetwork read gatewayDo.getDevCap() and would fail on null.
        applyAdoptDevCap(osgAdoptRspMsg, gatewayDo, gatewayFromRtc);

        // First adoption seeds LAN ports, WAN settings and static routes. Readoption keeps
        // existing site data: it adjusts VPN users, removes rules the firmware can't support and
        // resets IPv6 when the firmware lacks IPv6 WAN support.
        if (newAdopt) {
            initDefaultNetwork(gatewayDo, osgAdoptRspMsg, mac, gatewayFromRtc.getSite());
        } else {
            handleVpnUserSetting(gatewayDo, osgAdoptRspMsg.getComponents());
            cleanupSiteRules(gatewayDo);
            resetWanSettings(gatewayDo);
        }

        // When the cloud-base cache knows this mac, its serial number is moved onto the record and
        // the entry is removed from that cache, so it is taken only once.
        CloudBaseDeviceBO cloudBaseDevice = CloudBaseDeviceCache.getDeviceByMac(gatewayDo.getMac());
        if (cloudBaseDevice != null) {
            gatewayDo.setSn(cloudBaseDevice.getSn());
            CloudBaseDeviceCache.removeDevice(cloudBaseDevice.getSn());
        }

        // log re-adoption
        if (!newAdopt) {
            OmadaLogger.log(
                    gatewayDo.getSite(), LogEnum.DEV_READOPT_OK,
                    new String[]{DeviceTypeEnum.GATEWAY.getType(), mac});
        }

        // Every change above is held in memory on gatewayDo and persisted by this one save; the
        // network, WAN and route records were saved separately by the helpers.
        return gatewayRepository.save(gatewayDo);
    }

    /**
     * Handles the SET_VPN_USER component version reported by the gateway
     */
    private void handleVpnUserSetting(GatewayDO gatewayDo, Map<String, Integer> components) {
        // Expects a non-null component map; a null map throws on get. No reported version deletes
        // all VPN users of the site, the known version migrates them, and any other version leaves
        // them unchanged.
        String site = gatewayDo.getSite();
        Integer vpnUserVersion = components.get(GatewayComponent.SET_VPN_USER.getName());
        if (vpnUserVersion == null) {
            vpnUserRepository.deleteBySite(site);
        } else if (Objects.equals(vpnUserVersion, GatewayComponent.SET_VPN_USER.getVersion())) {
            vpnRepoService.migrateVpnUsers(site);
        }
    }

    /**
     * Removes ACL rules and VPN routes that the gateway's capabilities don't support
     *
     * @param gatewayDo gateway
     */
    public void cleanupSiteRules(GatewayDO gatewayDo) {
        // Needs a non-null devCap. A capability value other than SUPPORTED, including null,
        // triggers the removal.
        String site = gatewayDo.getSite();
        if (!AclDisableSupport.SUPPORTED.equals(gatewayDo.getDevCap().getSupportAclDisable())) {
            removeDisabledAcls(site);
        }
        if (!RoutingVpnClientSupport.SUPPORTED.equals(gatewayDo.getDevCap().getSupportRoutingVpnClient())) {
            removeVpnRoutes(site);
        }
    }

    /**
     * Acts on type-0 ACLs of the site. When at least one has status FALSE, all of them are deleted
     * and those with status TRUE are saved again with indexes renumbered from 1 in list order;
     * entries with a null status are deleted and not saved again.
     */
    public void removeDisabledAcls(String site) {
        List<AclDO> aclDos = aclRepository.findBySiteAndType(site, 0);
        if (CollectionUtils.isEmpty(aclDos)) {
            return;
        }
        // With no disabled entry the stored ACLs stay as they are, including their indexes.
        long disabledCount = aclDos.stream().filter(dosItem -> Boolean.FALSE.equals(dosItem.getStatus())).count();
        if (disabledCount == 0) {
            return;
        }
        aclRepository.deleteAll(aclDos);
        // Example: statuses [TRUE, FALSE, TRUE] with indexes 1, 2, 3 are saved back as two entries
        // with indexes 1 and 2.
        List<AclDO> activeAcls = aclDos.stream().filter(item -> Boolean.TRUE.equals(item.getStatus())).collect(Collectors.toList());
        List<AclDO> resetList = new ArrayList<>(activeAcls.size());
        for (int i = 0; i < activeAcls.size(); i++) {
            AclDO ado = activeAcls.get(i);
            ado.setIndex(i + 1);
            resetList.add(ado);
        }
        aclRepository.saveAll(resetList);

    }

    public void removeVpnRoutes(String site) {
        // A static route counts as a VPN route when its VPN id is non-empty; only those are
        // deleted, and other routes stay.
        List<OsgStaticRoutingPO> strdos = staticRoutingRepository.findBySite(site);
        if (!CollectionUtils.isEmpty(strdos)) {
            List<OsgStaticRoutingPO> vpnStrdos = strdos.stream().filter(item -> !StringUtil.isEmpty(item.getVpnId())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(vpnStrdos)) {
                staticRoutingRepository.deleteAll(vpnStrdos);
            }
        }

        // Policy routes use the same rule: entries with a non-empty VPN id are deleted.
        List<PolicyRoutingDO> prdos = policyRoutingRepository.findBySite(site);
        if (CollectionUtils.isEmpty(prdos)) {
            return;
        }
        List<PolicyRoutingDO> vpnPrdos = prdos.stream().filter(item -> !StringUtil.isEmpty(item.getVpnId())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(vpnPrdos)) {
            policyRoutingRepository.deleteAll(vpnPrdos);
        }
    }

    /**
     * Pushes the full gateway configuration. Nothing is sent when the gateway is not stored,
     * because buildConfigBody then returns null.
     */
    @Override
    public void initSettingRecord(String mac, String site) {
        OsgConfigBody configBody = buildConfigBody(mac, site);
        if (configBody == null) {
            return;
        }
        osgSetMsgService.applyConfig(mac, configBody);
    }

    /**
     * Like initSettingRecord, but adds a change of the device login from the default account to
     * the site's account, plus the site time zone and DST settings. It expects a stored
     * "deviceAccount" setting and a stored site; if either is missing, the getter calls throw.
     */
    @Override
    public void initSettingRecordWithAccount(final String mac, String site) {
        OsgConfigBody configBody = buildConfigBody(mac, site);
        if (configBody == null) {
            return;
        }
        DeviceAccountSettingDO defaultAccount = deviceAccountSettingRepository.findByKeyAndSite(
                "deviceAccount", site);

        configBody.setUserAccount(
                SiteSettingEncoder.buildUserAccountConfig(
                        DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD,
                        defaultAccount.getUsername(), defaultAccount.getPassword()));

        configBody.setTimeSetting(
                TimeConfigEncoder.buildTimeConfigFromZone(siteRepository.findByKey(site).getTimeZone()));
        configBody.setDstConfig(siteSettingEncoder.buildSiteDstConfig(site));

        osgSetMsgService.applyConfigWithAccount(mac, configBody, defaultAccount);
    }

    /**
     * A false flag does nothing, so no method here cancels or clears a dirty state; only true
     * resends the configuration.
     */
    @Override
    public void markDeviceDirty(DeviceDO deviceDo, boolean dirty) {
        if (dirty) {
            initSettingRecord(deviceDo.getMac(), deviceDo.getSite());
        }
    }

    /**
     * Starts from the site-wide configuration and overrides it with gateway-specific fields: LED,
     * SNMP, echo server, IPTV, WAN, LLDP, hardware offload, traffic clients and firewall. Returns
     * null when the gateway is not stored.
     */
    private OsgConfigBody buildConfigBody(String mac, String site) {
        // The site encoder runs before the gateway lookup, so its work is discarded when the
        // gateway turns out to be missing.
        OsgConfigBody configBody = osgSiteSettingEncoder.buildConfigBody(site);

        GatewayDO gatewayDo = osgRepoService.getGatewayByMac(mac);
        if (gatewayDo == null) {
            logger.warn("gateway {} not exist, quit sendInitialSetting", mac);
            return null;
        }

        // A null or SITE_SETTINGS LED value keeps the site's LED config. Any other value overrides
        // it: ON means lit, and every other value means off.
        if (gatewayDo.getLedSetting() != null && gatewayDo.getLedSetting() != LedConstants.SITE_SETTINGS.value) {
            configBody.setLed(OsgSiteSettingEncoder.buildLedConfig(gatewayDo.getLedSetting() == LedConstants.ON.value));
        }

        // The SNMP encoder also receives configBody, so it can read the values the site encoder
        // already set.
        configBody.setSnmp(OsgPrivateSettingEncoder.fillSnmpConfig(gatewayDo.getSnmp(), configBody));
        configBody.setEchoServer(OsgPrivateSettingEncoder.encodeEchoServerConfig(gatewayDo.getEchoServer()));
        configBody.setIptv(OsgPrivateSettingEncoder.encodeIptvConfig(gatewayDo.getIptvSetting()));

        // The WAN setting is looked up by this gateway's mac. The WAN fields are set only when the
        // site has a stored gateway, which is also passed to the WAN encoder.
        InternetDO wanInternet = wanSettingRepoService.getActiveWanSetting(gatewayDo.getMac());
        GatewayDO siteGateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), site);
        if (siteGateway != null) {
            WanSettingConfig wanSettingConfig = WanConfigEncoder.buildWanSettingConfig(wanInternet, siteGateway);
            configBody.setWanBasicSetting(wanSettingConfig.getWanBasicSettingConfig());
            configBody.setWanIpv4(wanSettingConfig.getWanIpv4Config());
            configBody.setOnLineDetection(wanSettingConfig.getWanOnlineDetectionConfig());
            configBody.setWanMac(wanSettingConfig.getWanMacConfig());
            // When the WAN encoder produces no load-balance config, the value set by the site
            // encoder, if any, stays in place.
            if (wanSettingConfig.getWanLoadBalanceConfig() != null) {
                configBody.setLoadBalance(wanSettingConfig.getWanLoadBalanceConfig());
            }
            configBody.setWanIpv6(WanSettingServiceEncoder.toWanIpv6Config(wanInternet));
        }

        configBody.setLldp(OsgPrivateSettingEncoder.encodeLldpConfig(gatewayDo.getLldpEnable()));
        configBody.setHwOffload(OsgPrivateSettingEncoder.encodeHwOffloadConfig(gatewayDo.getHwOffloadEnable()));
        // The traffic-client list comes from the client service for the whole site, not for this
        // gateway alone.
        configBody.setClientTrafficRequire(ClientTrafficRequireEncoder.encodeClientTraffic(clientMtrService.getGatewayTrafficClients(site)));
        // Reading the firewall config can also write one: see getFirewallConfig.
        configBody.setFirewallConfig(getFirewallConfig(mac, site));
        return configBody;
    }

    /**
     * Has a side effect: a site with no stored firewall config gets a default one saved with this
     * mac. Later calls then read that saved config.
     */
    private FirewallConfig getFirewallConfig(String mac, String site) {
        FirewallConfigPO firewallConfigPO = firewallConfigRepository.findBySite(site);
        // create and store a default firewall config when the site has none
        if (firewallConfigPO == null) {
            firewallConfigPO = FirewallEncoder.defaultFirewallConfigPO();
            firewallConfigPO.setSite(site);
            firewallConfigPO.setMac(mac);
            firewallConfigRepository.save(firewallConfigPO);
        }
        return FirewallEncoder.toFirewallConfig(firewallConfigPO);
    }

    /**
     * Scans the whole real-time cache and returns the mac of the first connected gateway in the
     * site, or null if there is none. The local variable named model holds a mac, and the result
     * depends on the cache's iteration order when the site has several gateways.
     */
    @Override
    public String getConnectedGatewayMac(String site) {
        String model = null;
        Iterator iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            // The iterator is raw, so each entry is cast to Map.Entry and its value to
            // RealTimeDevice; an entry of another type would throw ClassCastException.
            RealTimeDevice rtg = (RealTimeDevice) ((Map.Entry) iterator.next()).getValue();
            if (Objects.equals(site, rtg.getSite())
                    && Objects.equals(DeviceTypeEnum.GATEWAY, rtg.getType())
                    && rtg.isConnected()) {
                model = rtg.getMac();
                break;
            }
        }
        return model;
    }

    /**
     * Removes the device from the real-time cache and always reports it as valid
     *
     * @param mac           mac
     * @param deviceFromRTC deviceFromRTC
     * @return always true
     */
    @Override
    public boolean isDeviceValid(String mac, RealTimeDevice deviceFromRTC) {
        RealTimeDeviceCache.removeDevice(mac);
        return true;
    }

    /**
     * Delegates to updateDeviceOffline with the cloud push enabled.
     */
    @Override
    public void cacheDeviceState(String deviceMac, RealTimeDevice deviceFromRTC) {
        updateDeviceOffline(deviceMac, deviceFromRTC, true);
    }

    /**
     * Builds the topology node for the gateway under its read lock. It returns null when the
     * gateway is not cached or is neither connected nor in a missed-heartbeat state.
     */
    @Override
    public BaseDeviceLinkInfoBO getDeviceLinkInfo(String site, String gatewayMac) {
        OsgLinkInfoBO ret = null;

        Lock gatewayLock = DeviceLockManager.getReadLock(gatewayMac);
        gatewayLock.lock();
        try {
            // Assumes the cache holds a RealTimeGateway for this mac; any other device type here
            // throws ClassCastException.
            RealTimeGateway gatewayFromRTC = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);
            if (gatewayFromRTC == null || !gatewayFromRTC.isConnectedOrHeartbeatMissed()) {
                return null;
            }

            ret = new OsgLinkInfoBO();
            ret.setMac(gatewayMac);
            ret.setType(DeviceTypeEnum.GATEWAY);
            ret.setModel(gatewayFromRTC.getModel());
            ret.setModelVersion(gatewayFromRTC.getModelVersion());
            String name = gatewayFromRTC.getName();
            if (StringUtil.isEmpty(name)) {
                name = gatewayMac;
            }
            ret.setName(name);

            // The client count comes back as a long and is narrowed to int.
            int clientCnt = (int) clientMtrService.countClients(site, gatewayMac, DeviceTypeEnum.GATEWAY);
            ret.setClientCnt(clientCnt);

            List<TopologyOsgDTO.WanPort> topologyPorts = new ArrayList<>(4);
            if (!CollectionUtils.isEmpty(gatewayFromRTC.getPortStatList())) {
                for (OsgPortStatDTO portStatDTO : gatewayFromRTC.getPortStatList()) {
                    // Only ports in WAN mode become topology ports; LAN ports are skipped. An
                    // empty or null port list gives an empty WAN port list, never null.
                    if (!Objects.equals(portStatDTO.getMode(), PortMode.MODE_WAN)) {
                        continue;
                    }
                    TopologyOsgDTO.WanPort wanPort = new TopologyOsgDTO.WanPort();
                    wanPort.setPort(portStatDTO.getPort());
                    wanPort.setName(portStatDTO.getName());
                    wanPort.setStatus(portStatDTO.getStatus());
                    wanPort.setInternetState(portStatDTO.getInternetState());
                    wanPort.setLinkSpeed(portStatDTO.getSpeed());
                    wanPort.setDuplex(portStatDTO.getDuplex());
                    topologyPorts.add(wanPort);
                }
            }
            ret.setWanPorts(topologyPorts);
        } finally {
            gatewayLock.unlock();
        }

        return ret;
    }

    /**
     * Sends the site time zone to the site's gateway; sends nothing when the site has no stored
     * gateway.
     */
    @Override
    public void syncSiteTime(SiteDO siteDo) {
        String siteKey = siteDo.getKey();
        GatewayDO gatewayDo = osgRepoService.getGatewayBySite(siteKey);
        if (gatewayDo == null) {
            return;
        }

        TimeConfig timeConfig = TimeConfigEncoder.buildTimeConfigFromZone(siteDo.getTimeZone());

        // A null last argument is passed to the default setting sender for this message.
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_TIME_SETTING, timeConfig, gatewayDo.getMac(), null);
    }

    /**
     * The status and last-seen time are set on the cache entry before refreshDeviceState runs, so
     * the refresh sees the gateway as disconnected.
     */
    @Override
    public void updateDeviceOffline(String gatewayMac, RealTimeDevice realTimeDevice, boolean pushWoCloud) {
        realTimeDevice.setStatus(DeviceStatusEnum.DISCONNECTED);
        realTimeDevice.setLastSeen(System.currentTimeMillis());

        // The cache entry is marked offline even when no stored gateway exists. The stored
        // last-seen time matches the cache value.
        GatewayDO gatewayDo = gatewayRepository.findByMacAndType(gatewayMac, DeviceTypeEnum.GATEWAY.getValue());
        if (gatewayDo == null) {
            logger.warn("Gateway {} doesn't existed.", gatewayMac);
        } else {
            gatewayDo.setLastSeen(realTimeDevice.getLastSeen());
            gatewayRepository.save(gatewayDo);
        }

        // Runs whether or not a stored gateway was found.
        refreshDeviceState(gatewayMac, realTimeDevice);
        // The cloud status push is optional, so callers can mark a device offline without
        // notifying cloud subscribers.
        if (pushWoCloud) {
            DeviceWoStompPublisher.updateDeviceStatus(
                    gatewayMac, DeviceTypeEnum.GATEWAY, DeviceStatusEnum.DISCONNECTED, realTimeDevice.getSite());
        }
    }

    /**
     * The lock is static, so the base class serializes gateway adoptions across all instances of
     * this class, not per object.
     */
    @Override
    protected Object getAdoptLock() {
        return addGatewayLock;
    }

    /**
     * Username and password are not checked; only the site and controller quotas decide the
     * result.
     */
    @Override
    protected ErrorCode checkAdoptParams(String site, String mac, String username, String password) {
        return checkAdoptQuota(site, mac);
    }

    @Override
    protected boolean cancelPendingSetting(final String mac) {
        // Pending settings for the gateway are cleared, and their result is returned.
        return osgSetMsgService.cancelPendingSetting(mac);
    }

    /**
     * Merges the cache entry into the stored record. A stored devCap is copied into the cache
     * first so the bulk copy writes it back rather than replacing it with the cache's own. Pending
     * adopt credentials move into adoptInfo and are cleared in both places.
     */
    private void syncGatewayInfo(RealTimeGateway gatewayFromRTC, GatewayDO gatewayDoToBeUpdated) {
        if (gatewayDoToBeUpdated.getDevCap() != null) {
            gatewayFromRTC.setDevCap(gatewayDoToBeUpdated.getDevCap());
        }

        // Spring BeanUtils copies each readable cache property onto the same-named writable
        // property of the record, overwriting its current value.
        BeanUtils.copyProperties(gatewayFromRTC, gatewayDoToBeUpdated);
        gatewayDoToBeUpdated.setCompatible(gatewayFromRTC.getCompatibleTypeInt());

        // When no pending credentials exist, the error is logged and the record keeps the
        // adoptInfo value it got from the bulk copy or already had.
        AdoptCredential adoptCredential = gatewayFromRTC.getPendingAdoptInfo();
        if (adoptCredential != null) {
            logger.debug("refresh adopt info to db for gateway {}", gatewayDoToBeUpdated.getMac());
            gatewayDoToBeUpdated.setAdoptInfo(
                    new AdoptInfoDO(adoptCredential.getUserName(), adoptCredential.getPassword()));
            gatewayFromRTC.setPendingAdoptInfo(null);
        } else {
            logger.error("Failed to find pending adopt info for gateway {} while adopt success", gatewayFromRTC.getMac());
        }

        gatewayDoToBeUpdated.setPendingAdoptInfo(null);
        gatewayDoToBeUpdated.setName(gatewayFromRTC.getName());
    }

    /**
     * Keeps only the gateway components the controller knows about. A null result from the filter
     * means the reported versions are too new, so the cache entry is marked HIGH_COMPONENT_VER and
     * false is returned.
     */
    private boolean checkComponents(OsgAdoptRespBody osgAdoptRespMsg, RealTimeGateway gatewayFromRTC) {
        Map<String, Integer> componentMap = osgAdoptRespMsg.getComponents();
        componentMap = ComponentCompatibilityUtil.filterGatewayComponents(componentMap);

        if (componentMap == null) {
            logger.info("gateway components is not compatible, need upgrade omada controller");
            gatewayFromRTC.setCompatibleType(CompatibilityLevel.HIGH_COMPONENT_VER);
            return false;
        }

        // On success, the filtered map, not the raw one, becomes the cache entry's component info.
        ComponentInfo componentInfo = new ComponentInfo(componentMap);
        gatewayFromRTC.setComponentInfo(componentInfo);
        return true;
    }

    /**
     * Expects the response to carry devCap and an OsgAdoptDeviceInfo. The stored port list is kept
     * if present, while the capability flags, LAN mac and WAN default macs are always replaced
     * with the reported values.
     */
    private void applyAdoptDevCap(OsgAdoptRespBody osgAdoptRespMsg, GatewayDO gatewayDo, RealTimeGateway gatewayFromRTC) {
        OsgDevCapDO osgDevCapDO = gatewayDo.getDevCap();
        if (osgDevCapDO == null) {
            osgDevCapDO = new OsgDevCapDO();
        }
        // The port list is filled from the response only when the record has none, so the stored
        // port layout survives readoption.
        if (CollectionUtils.isEmpty(osgDevCapDO.getPortList())) {
            logger.debug("parseAdoptRespMsg devCapDO.getPortList");
            osgDevCapDO.setPortList(DeviceConverter.toOsgPortInfoDOs(osgAdoptRespMsg.getDevCap().getPortInfoList()));
        }
        osgDevCapDO.setIpsecNum(osgAdoptRespMsg.getDevCap().getIpsecNum());
        osgDevCapDO.setSupportVpnVerify(osgAdoptRespMsg.getDevCap().getSupportVpnVerify());
        osgDevCapDO.setSupportAclDisable(osgAdoptRespMsg.getDevCap().getSupportAclDisable());
        osgDevCapDO.setSupportRoutingVpnClient(osgAdoptRespMsg.getDevCap().getSupportRoutingVpnClient());
        gatewayDo.setDevCap(osgDevCapDO);
        gatewayDo.setLanMac(((OsgAdoptDeviceInfo) osgAdoptRespMsg.getDeviceInfo()).getLanMac());
        List<OsgWanDefaultMac> wanDefaultMacDos = ((OsgAdoptDeviceInfo) osgAdoptRespMsg.getDeviceInfo()).getWanDefaultMacs();
        List<WanDefaultMacDO> osgWanDefaultMacDos = new ArrayList<>();
        // With no reported WAN default macs, the record gets an empty list, not null and not the
        // old list.
        if (!CollectionUtils.isEmpty(wanDefaultMacDos)) {
            for (OsgWanDefaultMac macDo : wanDefaultMacDos) {
                WanDefaultMacDO wanDefaultMacDO = new WanDefaultMacDO();
                wanDefaultMacDO.setPortId(macDo.getPortId());
                wanDefaultMacDO.setDefMac(macDo.getDefMac());
                osgWanDefaultMacDos.add(wanDefaultMacDO);
            }
        }
        gatewayDo.setWanDefaultMacs(osgWanDefaultMacDos);
        // The cache entry receives the same devCap object as the record, so later changes to one
        // are visible through the other.
        gatewayFromRTC.setDevCap(osgDevCapDO);
    }

    /**
     * init network data for new adopt scene
     *
     * @param gatewayDo          gatewayDo
     * @param osgAdoptRespMsg    osgAdoptRespMsg
     * @param gatewayMac         gatewayMac
     * @param siteKey            siteKey
     */
    private void initDefaultNetwork(GatewayDO gatewayDo, OsgAdoptRespBody osgAdoptRespMsg, String gatewayMac, String siteKey) {
        osgSiteRelatedConfigger.clearGatewayLocation(gatewayDo);

        gatewayDo.setLedSetting(LedConstants.SITE_SETTINGS.value);
        gatewayDo.setHwOffloadEnable(true);
        gatewayDo.setLldpEnable(false);
        gatewayDo.setEchoServer("0.0.0.0");
        gatewayDo.setSnmp(new OsgSnmpDO("", ""));
        gatewayDo.setIptvSetting(new OsgIptvDO(true, "2"));

        // If the device reports no IPv4 and no IPv6 WAN config, default WAN settings are created
        // from its port list. Otherwise the reported configuration is imported as the site's WAN
        // settings.
        if (osgAdoptRespMsg.getWanIpv4() == null && osgAdoptRespMsg.getWanIpv6Config() == null) {
            initDefaultInternet(gatewayMac, siteKey, osgAdoptRespMsg, gatewayDo);
        } else {
            initStandAloneInternet(gatewayMac, siteKey, osgAdoptRespMsg, gatewayDo);
        }

        // Reported static routes are saved only when the list is present and non-empty.
        if (osgAdoptRespMsg.getStaticRouting() != null
                && !CollectionUtils.isEmpty(osgAdoptRespMsg.getStaticRouting().getStaticRoutings())) {
            saveStaticRoutes(siteKey, osgAdoptRespMsg);
        }
        // The port list, which initStandAloneInternet may have replaced, is sorted by port number
        // in ascending order. devCap must be non-null at this point.
        List<OsgPortInfoDO> devCapPortList = gatewayDo.getDevCap().getPortList().stream()
                .sorted(Comparator.comparing(OsgPortInfoDO::getPort)).collect(Collectors.toList());
        gatewayDo.getDevCap().setPortList(devCapPortList);
    }

    private void saveStaticRoutes(String siteKey, OsgAdoptRespBody osgAdoptRespMsg) {
        List<OsgStaticRoutingPO> routings = transmissionEncoder.toStaticRoutingPOs(siteKey, osgAdoptRespMsg.getStaticRouting());
        if (CollectionUtils.isEmpty(routings)) {
            return;
        }
        staticRoutingRepository.saveAll(routings);
    }

    /**
     * Creates one default WAN setting for each port of type WAN or WAN_EXTRA, plus an IPv6 entry
     * for each when the gateway's SET_WAN_IPV6 component is at least the known version. Nothing is
     * saved when devCap or its port list is missing.
     */
    private void initDefaultInternet(String gatewayMac, String siteKey, OsgAdoptRespBody osgAdoptRspDO, GatewayDO gatewayDo) {
        logger.debug("initDefaultInternet {}", gatewayMac);
        if (osgAdoptRspDO.getDevCap() == null) {
            logger.warn("devCap is null of {}", gatewayMac);
            return;
        }

        // Port types come from the response, while applyGatewayPorts reads the record's port list.
        // On readoption paths that list could differ, but here it was filled by applyAdoptDevCap.
        List<OsgPortInfoDO> portInfos = DeviceConverter.toOsgPortInfoDOs(osgAdoptRspDO.getDevCap().getPortInfoList());
        if (CollectionUtils.isEmpty(portInfos)) {
            logger.warn("portInfoList is null");
            return;
        }
        InternetDO internetDO = new InternetDO();
        List<WanPortSettingDO> wanPortSettings = new ArrayList<>();
        List<WanPortIpv6SettingPO> ipv6WanSettings = new ArrayList<>();
        List<Integer> wanPorts = new ArrayList<>(portInfos.size());

        for (OsgPortInfoDO portInfo : portInfos) {
            if (!Objects.equals(PortMode.TYPE_WAN, portInfo.getType())
                    && !Objects.equals(PortMode.TYPE_WAN_EXTRA, portInfo.getType())) {
                continue;
            }

            WanPortSettingDO wanPortSetting = WanPortSettingDO.createDefaultWanPortSetting();
            wanPortSetting.setPortId(portInfo.getPort());
            wanPortSetting.setPortName(portInfo.getName());
            wanPortSettings.add(wanPortSetting);
            // Evaluated for each WAN port, so either all WAN ports get IPv6 entries or none do.
            if (DeviceQueries.getComponentCount(gatewayMac, GatewayComponent.SET_WAN_IPV6) >= GatewayComponent.SET_WAN_IPV6.getVersion()) {
                WanPortIpv6SettingPO ipv6WanPortSetting = new WanPortIpv6SettingPO();
                ipv6WanPortSetting.setPortId(portInfo.getPort());
                ipv6WanPortSetting.setEnable(WanConstant.DEFAULT_IPV6_ENABLE);
                ipv6WanSettings.add(ipv6WanPortSetting);
            }
            // The WAN port numbers collected here become both the stored WAN ports and the ports
            // excluded from LAN networks.
            wanPorts.add(portInfo.getPort());
        }

        internetDO.setMac(gatewayMac);
        internetDO.setSite(siteKey);
        internetDO.setWanPortSettingList(wanPortSettings);
        internetDO.setWanPortIpv6Settings(ipv6WanSettings);
        internetDO.setWanPorts(wanPorts);
        internetDO.setInterval(2);

        // LAN networks are remapped before the WAN setting is saved.
        applyGatewayPorts(siteKey, gatewayDo, wanPorts);
        wanSettingRepoService.saveWanSetting(internetDO);
    }

    /**
     * Imports the WAN configuration reported by the device. It converts IPv4, MAC, IPv6 and
     * load-balance settings and takes the WAN port list and detection interval from the report. It
     * then rebuilds devCap with port modes that match those WAN ports. Nothing is saved when
     * devCap or its port list is missing.
     */
    private void initStandAloneInternet(final String gatewayMac, String siteKey, OsgAdoptRespBody osgAdoptRspDO,
                                        GatewayDO gatewayDo) {
        logger.debug("initStandAloneInternet {}", gatewayMac);
        if (osgAdoptRspDO.getDevCap() == null) {
            logger.warn("devCap is null of {}", gatewayMac);
            return;
        }

        List<OsgPortInfo> osgPortInfos = osgAdoptRspDO.getDevCap().getPortInfoList();
        if (CollectionUtils.isEmpty(osgPortInfos)) {
            logger.warn("portInfoList is null");
            return;
        }

        InternetDO internetDO = new InternetDO();
        // When IPv4 config is present, the WAN MAC config must be present too, since its list is
        // read without a null check.
        internetDO.setWanPortSettingList(osgAdoptRspDO.getWanIpv4() == null ? new ArrayList<>() : toWanPortSettings(
                osgAdoptRspDO.getWanIpv4().getIpv4SettingConfigList(),
                osgAdoptRspDO.getWanMac().getMacSettingConfigList(), osgPortInfos));

        // Without IPv6 config the IPv6 setting list is left unset rather than empty.
        if (osgAdoptRspDO.getWanIpv6Config() != null) {
            internetDO.setWanPortIpv6Settings(
                    toIpv6WanSettings(osgAdoptRspDO.getWanIpv6Config().getIpv6SettingConfigList()));
        }

        WanLoadBalanceConfig wanLoadBalanceConfig = osgAdoptRspDO.getLoadBalance();
        if (wanLoadBalanceConfig != null) {
            WanLoadBalanceDO wanLoadBalance = new WanLoadBalanceDO();
            BeanUtils.copyProperties(wanLoadBalanceConfig, wanLoadBalance);
            // A missing app-optimized-routing value means enabled; otherwise only the value 1
            // means enabled.
            if (wanLoadBalanceConfig.getAppOptRouting() == null) {
                wanLoadBalance.setAppOptRouting(true);
            } else {
                wanLoadBalance.setAppOptRouting(Objects.equals(1, wanLoadBalanceConfig.getAppOptRouting()));
            }

            // Only the value 1 enables link backup; null or any other value disables it.
            wanLoadBalance.setLinkBackup(Objects.equals(1, wanLoadBalanceConfig.getLinkBackup()));

            // The weights are joined with commas in list order, so reported weights 3, 1 and 2
            // become "3,1,2".
            StringBuilder weightString = new StringBuilder();
            for (int i = 0; i < wanLoadBalanceConfig.getWeight().size(); i++) {
                weightString.append(wanLoadBalanceConfig.getWeight().get(i).getWeight());
                if (i != wanLoadBalanceConfig.getWeight().size() - 1) {
                    weightString.append(",");
                }
            }
            wanLoadBalance.setWeight(weightString.toString());
            internetDO.setWanLoadBalance(wanLoadBalance);
        } else {
            // With no reported load balance, a default is created only when there are at least two
            // WAN settings, sized to their count.
            if (internetDO.getWanPortSettingList().size() > 1) {
                internetDO.setWanLoadBalance(
                        WanLoadBalanceDO.createDefaultLoadBalance(internetDO.getWanPortSettingList().size()));
            }
        }

        internetDO.setMac(gatewayMac);
        internetDO.setSite(siteKey);
        // The basic-setting and online-detection blocks are read without null checks, so the
        // report must contain both.
        internetDO.setWanPorts(osgAdoptRspDO.getWanBasicSetting().getWanPorts());
        internetDO.setInterval(osgAdoptRspDO.getOnLineDetection().getInterval());
        // The port modes are derived from the WAN port list just stored.
        List<OsgPortInfoDO> portInfos = buildPortInfos(osgPortInfos, internetDO.getWanPorts());

        // devCap is replaced with a new object holding the rebuilt port list. The IPsec count and
        // the VPN-verify, ACL-disable and routing-VPN-client flags are carried over from the
        // previous devCap when it exists.
        OsgDevCapDO osgDevCapDO = new OsgDevCapDO();
        if (gatewayDo.getDevCap() != null) {
            osgDevCapDO.setIpsecNum(gatewayDo.getDevCap().getIpsecNum());
            osgDevCapDO.setSupportVpnVerify(gatewayDo.getDevCap().getSupportVpnVerify());
        }
        osgDevCapDO.setPortList(portInfos);

        if (gatewayDo.getDevCap() != null) {
            osgDevCapDO.setIpsecNum(gatewayDo.getDevCap().getIpsecNum());
            osgDevCapDO.setSupportAclDisable(gatewayDo.getDevCap().getSupportAclDisable());
            osgDevCapDO.setSupportVpnVerify(gatewayDo.getDevCap().getSupportVpnVerify());
            osgDevCapDO.setSupportRoutingVpnClient(gatewayDo.getDevCap().getSupportRoutingVpnClient());
        }
        gatewayDo.setDevCap(osgDevCapDO);

        // Runs after devCap is replaced, so the port remap reads the rebuilt port list.
        applyGatewayPorts(siteKey, gatewayDo, internetDO.getWanPorts());
        wanSettingRepoService.saveWanSetting(internetDO);
    }

    /**
     * Resets the site's IPv6 WAN and LAN settings when the gateway reports no IPv6 WAN component version
     *
     * @param gatewayDo gateway
     */
    private void resetWanSettings(GatewayDO gatewayDo) {
        // A gateway that reports any SET_WAN_IPV6 component version keeps its IPv6 settings; with
        // a count of zero, the site's WAN and LAN IPv6 settings are reset.
        if (DeviceQueries.getComponentCount(gatewayDo.getMac(), GatewayComponent.SET_WAN_IPV6) > 0) {
            return;
        }
        wanSettingRepoService.resetWanIpv6Config(gatewayDo.getSite());
        lanNetworkRepoService.resetIpv6Config(gatewayDo.getSite());
    }

    /**
     * Maps each reported IPv6 WAN config to a stored setting. Only an enable value of 1 copies the
     * protocol and its fields; an unknown protocol keeps just the protocol name.
     */
    private List<WanPortIpv6SettingPO> toIpv6WanSettings(List<Ipv6SettingConfig> ipv6SettingConfigList) {
        return ipv6SettingConfigList.stream().map(ipv6SettingConfig -> {
            WanPortIpv6SettingPO wanPortIpv6Setting = new WanPortIpv6SettingPO();
            wanPortIpv6Setting.setPortId(ipv6SettingConfig.getPortId());
            wanPortIpv6Setting.setEnable(ipv6SettingConfig.getEnable());
            if (1 == ipv6SettingConfig.getEnable()) {
                wanPortIpv6Setting.setProto(ipv6SettingConfig.getProto());
                // Each case copies same-named properties into the protocol-specific object,
                // leaving the other protocol slots unset.
                switch (ipv6SettingConfig.getProto()) {
                    case "static":
                        Ipv6StaticPO ipv6Static = new Ipv6StaticPO();
                        BeanUtils.copyProperties(ipv6SettingConfig, ipv6Static);
                        wanPortIpv6Setting.setIpv6Static(ipv6Static);
                        break;
                    case "pppoe":
                        Ipv6PppoePO ipv6Pppoe = new Ipv6PppoePO();
                        BeanUtils.copyProperties(ipv6SettingConfig, ipv6Pppoe);
                        wanPortIpv6Setting.setIpv6Pppoe(ipv6Pppoe);
                        break;
                    case "dynamic":
                        Ipv6DynamicPO ipv6Dynamic = new Ipv6DynamicPO();
                        BeanUtils.copyProperties(ipv6SettingConfig, ipv6Dynamic);
                        wanPortIpv6Setting.setIpv6Dynamic(ipv6Dynamic);
                        break;
                    case "6to4Tunnel":
                        Ipv6TunnelPO ipv6Tunnel = new Ipv6TunnelPO();
                        BeanUtils.copyProperties(ipv6SettingConfig, ipv6Tunnel);
                        wanPortIpv6Setting.setIpv6Tunnel(ipv6Tunnel);
                        break;
                    default:
                        break;
                }
            }
            return wanPortIpv6Setting;
        }).collect(Collectors.toList());
    }

    /**
     * Converts the reported IPv4 WAN configs into stored WAN port settings. It attaches the port
     * name from the port list and the protocol-specific fields, and adds the first MAC setting for
     * the same port.
     */
    private List<WanPortSettingDO> toWanPortSettings(List<Ipv4SettingConfig> ipv4SettingConfigList,
                                                     List<MacSettingConfig> macSettingConfigList, List<OsgPortInfo> osgPortInfos) {
        List<WanPortSettingDO> wanPortSettingDOS = new ArrayList<>();
        for (Ipv4SettingConfig ipv4SettingConfig : ipv4SettingConfigList) {
            WanPortSettingDO wanPortSettingDO = new WanPortSettingDO();
            wanPortSettingDO.setPortId(ipv4SettingConfig.getPortId());
            wanPortSettingDO.setProto(ipv4SettingConfig.getProto());
            // VLAN ids above 4086 are replaced with the default VLAN; a reported id of 4090 is
            // stored as CommonConstants.DEFAULT_VLAN.
            wanPortSettingDO.setVlanId(ipv4SettingConfig.getVlanId() > 4086 ?
                    CommonConstants.DEFAULT_VLAN : ipv4SettingConfig.getVlanId());
            wanPortSettingDO.setQosTag(ipv4SettingConfig.getQosTag());
            // Every matching port info sets the name, so with duplicate port numbers the last
            // match wins.
            for (OsgPortInfo osgPortInfoDO : osgPortInfos) {
                if (wanPortSettingDO.getPortId().equals(osgPortInfoDO.getPort())) {
                    wanPortSettingDO.setPortName(osgPortInfoDO.getName());
                }
            }

            // The PPPoE, L2TP and PPTP branches copy the reported second-connection fields into
            // this object; the static and DHCP branches leave it unused.
            Ipv4Connection2DO ipv4Connection2DO = new Ipv4Connection2DO();
            switch (ipv4SettingConfig.getProto()) {
                case "static":
                    Ipv4StaticDO ipv4StaticDO = new Ipv4StaticDO();
                    BeanUtils.copyProperties(ipv4SettingConfig, ipv4StaticDO);
                    wanPortSettingDO.setIpv4Static(ipv4StaticDO);
                    break;
                case "dhcp":
                    Ipv4DhcpDO ipv4DhcpDO = new Ipv4DhcpDO();
                    BeanUtils.copyProperties(ipv4SettingConfig, ipv4DhcpDO);
                    wanPortSettingDO.setIpv4Dchp(ipv4DhcpDO);
                    break;
                case "pppoe":
                    Ipv4PppoeDO pppoeDO = new Ipv4PppoeDO();
                    BeanUtils.copyProperties(ipv4SettingConfig, pppoeDO);
                    BeanUtils.copyProperties(ipv4SettingConfig.getConnection2Config(), ipv4Connection2DO);
                    pppoeDO.setIpv4Connection2(ipv4Connection2DO);
                    wanPortSettingDO.setIpv4Pppoe(pppoeDO);
                    break;
                case "l2tp":
                    Ipv4L2tpDO l2tpDO = new Ipv4L2tpDO();
                    BeanUtils.copyProperties(ipv4SettingConfig, l2tpDO);
                    BeanUtils.copyProperties(ipv4SettingConfig.getConnection2Config(), ipv4Connection2DO);
                    l2tpDO.setIpv4Connection2(ipv4Connection2DO);
                    wanPortSettingDO.setIpv4L2tp(l2tpDO);
                    break;
                case "pptp":
                    Ipv4PptpDO pptpDO = new Ipv4PptpDO();
                    BeanUtils.copyProperties(ipv4SettingConfig, pptpDO);
                    BeanUtils.copyProperties(ipv4SettingConfig.getConnection2Config(), ipv4Connection2DO);
                    pptpDO.setIpv4Connection2(ipv4Connection2DO);
                    wanPortSettingDO.setIpv4Pptp(pptpDO);
                    break;
                default:
                    break;
            }

            // Only the first MAC config with the same port id is applied; the break skips any
            // later duplicates.
            for (MacSettingConfig macSettingConfig : macSettingConfigList) {
                if (!wanPortSettingDO.getPortId().equals(macSettingConfig.getPortId())) {
                    continue;
                }
                MacSettingDO macSettingDO = new MacSettingDO();
                macSettingDO.setMethod(macSettingConfig.getMethod());
                macSettingDO.setMac(macSettingConfig.getMac());
                wanPortSettingDO.setMacSetting(macSettingDO);
                break;
            }

            wanPortSettingDOS.add(wanPortSettingDO);
        }
        return wanPortSettingDOS;
    }

    /**
     * Converts the reported ports and sets their modes. Ports listed as WAN get WAN mode, and
     * WAN-capable ports that are not listed get LAN mode. Other ports keep the mode from the
     * conversion.
     */
    private List<OsgPortInfoDO> buildPortInfos(List<OsgPortInfo> osgPortInfos, List<Integer> wanPorts) {
        List<OsgPortInfoDO> osgPortInfoDos = DeviceConverter.toOsgPortInfoDOs(osgPortInfos);
        if (CollectionUtils.isEmpty(osgPortInfoDos)) {
            logger.warn("osgPortInfos is null");
            return new ArrayList<>();
        }
        for (OsgPortInfoDO osgPortInfoDO : osgPortInfoDos) {
            // For example, with WAN ports [1] and two WAN-type ports 1 and 2, port 1 is set to WAN
            // mode and port 2 to LAN mode.
            if (wanPorts.contains(osgPortInfoDO.getPort())) {
                osgPortInfoDO.setMode(PortMode.MODE_WAN);
            } else if (PortMode.TYPE_WAN.equals(osgPortInfoDO.getType())
                    || PortMode.TYPE_WAN_EXTRA.equals(osgPortInfoDO.getType())) {
                osgPortInfoDO.setMode(PortMode.MODE_LAN);
            }
        }
        return osgPortInfoDos;
    }

    /**
     * Fits the site's LAN networks to the gateway's port layout. The default network gets every
     * port from the first WAN/LAN port up to the port count that is not a WAN port. VLAN networks
     * get the same list, and other interface networks are shifted from the old numbering to the
     * new. The stored first WAN/LAN and first LAN port numbers keep the layout for the next
     * adoption.
     */
    @Override
    public void applyGatewayPorts(String siteKey, GatewayDO gatewayDo, List<Integer> wanPorts) {
        // Needs at least one port of type WAN_LAN and one of type LAN; get(0) on an empty list
        // throws IndexOutOfBoundsException before any network is saved.
        List<OsgPortInfoDO> portList = gatewayDo.getDevCap().getPortList();
        List<Integer> wanLanPorts = new ArrayList<>();
        List<Integer> lanPorts = new ArrayList<>();
        for (OsgPortInfoDO item : portList) {
            if (PortMode.TYPE_WAN_LAN.equals(item.getType())) {
                wanLanPorts.add(item.getPort());
            }
            if (PortMode.TYPE_LAN.equals(item.getType())) {
                lanPorts.add(item.getPort());
            }
        }

        // Without a primary LAN network, the error is logged and no network is changed.
        LanNetworkDO defaultNetworkDo = lanNetworkRepoService.getPrimaryBySite(siteKey, Boolean.TRUE);
        if (defaultNetworkDo == null) {
            logger.error("Failed to find default lan network in site {}", siteKey);
            return;
        }

        Integer firstWanLanPort = wanLanPorts.get(0);
        Integer firstLanPort = lanPorts.get(0);
        // port numbering stored before this adoption, used to remap the other networks' interfaces
        Integer oldFirstWanLanPort = defaultNetworkDo.getFirstWanLanPort() == null
                ? firstWanLanPort : defaultNetworkDo.getFirstWanLanPort();
        Integer oldFirstLanPort = defaultNetworkDo.getFirstLanPort() == null
                ? firstLanPort : defaultNetworkDo.getFirstLanPort();

        List<Integer> intfsOfDefaultNetwork = new ArrayList<>();
        // Port numbers are treated as running from 1 to the port count. Example: 5 ports, first
        // WAN/LAN port 2 and WAN ports [1, 2] give default interfaces [3, 4, 5].
        for (int i = firstWanLanPort; i <= portList.size(); i++) {
            if (!wanPorts.contains(i)) {
                intfsOfDefaultNetwork.add(i);
            }
        }

        defaultNetworkDo.setInterfaceIds(intfsOfDefaultNetwork);
        defaultNetworkDo.setAllLan(false);
        defaultNetworkDo.setFirstWanLanPort(firstWanLanPort);
        defaultNetworkDo.setFirstLanPort(firstLanPort);
        if (defaultNetworkDo.getLanNetworkIpv6Config() == null) {
            LanNetworkIpv6ConfigPO lanNetworkIpv6Config = new LanNetworkIpv6ConfigPO();
            lanNetworkIpv6Config.setEnable(LanConstant.DEFAULT_IPV6_ENABLE);
            defaultNetworkDo.setLanNetworkIpv6Config(lanNetworkIpv6Config);
        }
        lanNetworkRepoService.saveLanNetwork(defaultNetworkDo);

        // Every VLAN network receives the same list object as the default network, not a copy.
        List<LanNetworkDO> vlanNetworkDoList = lanNetworkRepoService.listVlans(siteKey);
        for (LanNetworkDO lanNetworkDO : vlanNetworkDoList) {
            lanNetworkDO.setInterfaceIds(intfsOfDefaultNetwork);
        }
        lanNetworkRepoService.saveAllLanNetworks(vlanNetworkDoList);

        List<LanNetworkDO> otherNetworkDoList = lanNetworkRepoService.listInterfacesExcept(siteKey, defaultNetworkDo.getId());
        for (LanNetworkDO otherNetworkDO : otherNetworkDoList) {
            // A network that spanned all LAN ports is narrowed to the default network's interfaces
            // and stops being all-LAN.
            if (Boolean.TRUE.equals(otherNetworkDO.getAllLan())) {
                otherNetworkDO.setInterfaceIds(intfsOfDefaultNetwork);
                otherNetworkDO.setAllLan(Boolean.FALSE);
                continue;
            }
            List<Integer> interfaceIdList = otherNetworkDO.getInterfaceIds();
            List<Integer> exportInterfaceIds = new ArrayList<>();
            // Example: old first WAN/LAN port 2 and LAN port 4, new 3 and 5, 6 ports, WAN/LAN
            // ports [3, 4]. Interface 5 maps to 6, and 6 maps to 7, which is dropped. Interface 2
            // maps to 3, because 2 WAN/LAN ports are at least 4 − 2. An interface below the old
            // first LAN port is dropped when there are fewer WAN/LAN ports than that gap.
            for (Integer intf : interfaceIdList) {
                if (intf >= oldFirstLanPort) {
                    int newInterface = intf - oldFirstLanPort + lanPorts.get(0);
                    if (newInterface <= portList.size()) {
                        exportInterfaceIds.add(newInterface);
                    }
                } else if (wanLanPorts.size() >= oldFirstLanPort - oldFirstWanLanPort) {
                    exportInterfaceIds.add(intf - oldFirstWanLanPort + wanLanPorts.get(0));
                }
            }
            // WAN ports are removed after the shift, so a shifted interface that lands on a WAN
            // port is dropped; in the example above, 3 is removed when it is a WAN port.
            exportInterfaceIds.removeAll(wanPorts);
            otherNetworkDO.setInterfaceIds(exportInterfaceIds);
        }
        lanNetworkRepoService.saveAllLanNetworks(otherNetworkDoList);
    }

    /**
     * Checks whether another gateway may be adopted in the site and on the controller
     *
     * @param siteKey site
     * @param mac     gateway mac
     * @return result code
     */
    private ErrorCode checkAdoptQuota(String siteKey, String mac) {
        // skip adopt num check under readopt scenario
        if (deviceRepository.existsByMacAndSite(mac, siteKey)) {
            // A mac already stored in this site counts as readoption and skips both limits below.
            logger.debug("{} had bean adopted before, no need to check num limit", mac);
            return ErrorCode.OK;
        }

        // Adopting gateways are added only when none is stored, so the result is at least 1
        // whenever any gateway is stored or adopting in the site. For example, 0 stored and 1
        // adopting gives 1.
        long gatewayNum = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.GATEWAY.getValue());
        if (gatewayNum <= 0) {
            gatewayNum += DeviceQueries.countAdopting(siteKey, DeviceTypeEnum.GATEWAY);
        }

        // A site may hold only one gateway, so any count of 1 or more rejects the adoption with
        // DUPLICATE_GW.
        if (gatewayNum >= 1) {
            logger.info("Adopted gateway num {} has reached max, adopt {} failed in site {}",
                    gatewayNum, mac, siteKey);
            return ErrorCode.DUPLICATE_GW;
        }

        // The controller-wide count adds adopting gateways only while the stored count is below
        // the cap. Example: cap 3, 2 stored and 1 adopting gives 3, which is rejected.
        long numAllGateways = gatewayRepository.countByType(DeviceTypeEnum.GATEWAY.getValue());
        if (numAllGateways < maxCloudGateways) {
            numAllGateways += DeviceQueries.countAdopting(DeviceTypeEnum.GATEWAY);
        }

        // A total equal to the cap is already rejected, so at most maxCloudGateways gateways can
        // be counted as stored or adopting.
        if (numAllGateways >= maxCloudGateways) {
            logger.info("Adopted gateway num {} has reached max on cloud key, adopt {} failed in site {}",
                    numAllGateways, mac, siteKey);
            return ErrorCode.REACHED_MAX_GATEWAY_NUM_ON_CLOUD_KEY;
        }
        return ErrorCode.OK;
    }

    /**
     * Setter injection for the collaborators that are not autowired; each setter assigns its field
     * without any check.
     */
    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setWanSettingRepoService(WanSettingRepoService wanSettingRepoService) {
        this.wanSettingRepoService = wanSettingRepoService;
    }

    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setDisconnectMsgService(DisconnectMsgService disconnectMsgService) {
        this.disconnectMsgService = disconnectMsgService;
    }

    public void setOsgSiteSettingEncoder(OsgSiteSettingEncoder osgSiteSettingEncoder) {
        this.osgSiteSettingEncoder = osgSiteSettingEncoder;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setOsgSiteRelatedConfigger(OsgSiteRelatedConfigger osgSiteRelatedConfigger) {
        this.osgSiteRelatedConfigger = osgSiteRelatedConfigger;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }

    public void setTransmissionEncoder(TransmissionEncoder transmissionEncoder) {
        this.transmissionEncoder = transmissionEncoder;
    }

    /**
     * The VPN service set here is used by forgetGateway to remove the site's VPN config and by
     * readoption to migrate VPN users.
     */
    public void setVpnRepoService(VpnRepoService vpnRepoService) {
        this.vpnRepoService = vpnRepoService;
    }
}
