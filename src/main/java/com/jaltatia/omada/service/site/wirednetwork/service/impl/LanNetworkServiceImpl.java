/*
 * Manages a site's LAN networks. It creates, updates and removes them inside siteWriteLocked, and
 * checks each one's VLAN, name, gateway interfaces, IPv4 range and IPv6 settings against the other
 * networks and the WAN settings. It saves each network together with its own LAN profile and
 * pushes network, VLAN interface, port and management VLAN settings to the gateway and switches. A
 * plain create or an update that keeps the VLAN sends ordinary messages. A removal, or an update
 * that changes the VLAN, goes through notifyDevicesOnUpdate: every device is sent a delayed
 * message, and a second effect message follows once all of them reply within 30000. The class also
 * reports WAN/LAN port status and reassigns or releases LAN ports when the gateway's VLAN list
 * changes.
 */
package com.jaltatia.omada.service.site.wirednetwork.service.impl;

import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgWanStatusVO;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.constant.WanStatusConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.Ipv6Utils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMgmtVlanConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfEntry;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortIpv6EntryDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgNetworkEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.NetworkConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswPortSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.CloneableSetting;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkOptDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Dhcpv6PO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4Connection2DO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4L2tpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PppoeDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PptpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.PassthroughPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.SlaacPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.service.device.osw.SwitchPortService;
import com.jaltatia.omada.service.device.osw.SwitchService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.firewall.service.UrlFilteringService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.servicesetting.service.ServiceSettingService;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.site.vpn.service.VpnService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanNetworkService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanProfileService;
import com.jaltatia.omada.service.site.wirednetwork.service.WanSettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * LAN Service
 */
@KeepClassNameAndSetter
public class LanNetworkServiceImpl extends LockWrapperService implements LanNetworkService {
    private static final Logger LOGGER = LoggerFactory.getLogger(LanNetworkServiceImpl.class);
    private LanNetworkRepoService lanNetworkRepoService;

    /**
     * Used only by buildLanProfile, to fill the band control and storm control defaults of a new
     * per-network profile.
     */
    private LanProfileService lanProfileService;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private OswPortRepository oswPortRepository;

    @Autowired
    private OswLagRepository oswLagRepository;

    /**
     * Supplies the entryId of a network at creation; updateLanNetwork copies the stored entryId
     * instead of asking for a new one.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    /**
     * Holds both the per-network profiles built by buildLanProfile (flag 1) and the site's shared
     * profile named "All".
     */
    @Autowired
    private LanProfileRepository lanProfileRepository;

    @Autowired
    private SwitchRepository switchRepository;

    /**
     * Per-switch VLAN interface records; applyVlanInterfaces and applyMvlanInterfaces read, delete
     * and rewrite them when a network's VLAN changes or the network is removed.
     */
    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    private WanSettingRepoService wanSettingRepoService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private SwitchPortService switchPortService;

    private SwitchService switchService;

    /**
     * Builds the gateway network message for ADD, UPDATE and DELETE, taking the previous VLAN as
     * its last argument where one applies.
     */
    private OsgNetworkEncoder osgNetworkEncoder;

    private UrlFilteringService urlFilteringService;

    private AclService aclService;

    private TransmissionService transmissionService;

    private ServiceSettingService serviceSettingService;

    private ApService apService;

    /**
     * Turns LAN profiles into port settings keyed by switch MAC, which mergePortConfigs folds into
     * the per-switch message map.
     */
    private OswPortSettingEncoder oswPortSettingEncoder;

    private RadiusService radiusService;

    private WanSettingService wanSettingService;

    /**
     * Turns a switch VLAN interface IP into the SWITCH_IP setting that applySwitchIp queues.
     */
    private OswSettingEncoder oswSettingEncoder;

    @Autowired
    private VpnService vpnService;


    /**
     * Rejects a null network or empty site before taking the lock. Inside siteWriteLocked it
     * checks the 128-network limit, the interfaces, the network fields and the profile name. It
     * then saves the network and its profile, notifies the gateway and switches, and appends the
     * new network to the tagged list of the "All" profile. The lock wrapper's result is unwrapped
     * with get() and cast back.
     */
    @Override
    public OperationResponse createLanNetwork(LanNetworkDO lanNetwork) {
        if (null == lanNetwork) {
            LOGGER.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        String site = lanNetwork.getSite();
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        return (OperationResponse) siteWriteLocked(site, () -> {
            // The count includes every network already on the site, so with 127 the create goes on
            // and with 128 it is refused before any other check.
            if (lanNetworkRepository.countBySite(site) >= 128L) {
                return new OperationResponse(ErrorCode.NET_NUM_EXCEED);
            }

            GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            // Runs before validateLanNetwork because that method assumes interfaceIds is set for
            // an "interface" network when a gateway exists; it calls contains on the list.
            if (!isValidInterfaces(lanNetwork, gateway)) {
                LOGGER.warn("Invalid request parameter LAN interfaces.");
                return new OperationResponse(ErrorCode.INVALID_LAN_INTERFACES);
            }

            // Besides checking, validateLanNetwork changes lanNetwork. A "vlan" network gets all
            // gateway LAN ports and has its subnet, DHCP and domain cleared. An "interface"
            // network gets the computed IP range stored in its DHCP settings.
            OperationResponse response = validateLanNetwork(lanNetwork, site, gateway);
            if (!response.success()) {
                return response;
            }

            // Each network gets a profile with the same name from buildLanProfile, so a profile
            // already holding that name blocks the create.
            if (lanProfileRepository.findBySiteAndName(site, lanNetwork.getName()) != null) {
                LOGGER.warn("Profile name {} already existed.", lanNetwork.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_PROFILE_NAME);
            }

            // Generate entryId.
            lanNetwork.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, lanNetwork));
            // The default IPv6 config is set after validation, so a "vlan" network, which
            // validateLanNetwork refuses when it carries an IPv6 config, is still stored with the
            // default one.
            if (lanNetwork.getLanNetworkIpv6Config() == null) {
                lanNetwork.setLanNetworkIpv6Config(LanNetworkIpv6ConfigPO.getDefaultPO());
            }
            // The network is saved before the profile is built, and both that profile and the
            // "All" profile below read the network's id after this save.
            lanNetworkRepoService.saveLanNetwork(lanNetwork);
            LanProfileDO lanProfile = buildLanProfile(lanNetwork);
            lanProfileRepository.save(lanProfile);


            // Notify gateway if existed.
            if (gateway != null) {
                // ADD is sent with no previous VLAN; the gateway is skipped when the site has none
                // adopted.
                OsgNetworkConfig osgConfig = osgNetworkEncoder.buildNetwork(lanNetwork, OperationType.ADD, null);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NETWORK, osgConfig, gateway.getMac(), null);
            }

            // Notify switches in current site.
            OswNetworkConfig oswConfig = NetworkConfigEncoder.buildNetworkConfig(lanNetwork, OperationType.ADD, null);
            // Switches are told through the site-wide async sender, with no waiting for replies,
            // unlike the delayed path in notifyDevicesOnUpdate.
            oswSetMsgService.sendConfigToSiteAsync(site, OswSettingType.NETWORK, oswConfig, null);

            // Notify profile changed.
            LanProfileDO defaultProfile = lanProfileRepository.findBySiteAndName(site, "All");
            // An "All" profile with no tagged list gets a fresh list, so the add below never works
            // on null.
            List<String> tagNetworkIds = defaultProfile.getTagNetworkIds() == null ? new ArrayList<>(2) : defaultProfile.getTagNetworkIds();
            tagNetworkIds.add(lanNetwork.getId());
            defaultProfile.setTagNetworkIds(tagNetworkIds);
            lanProfileRepository.save(defaultProfile);

            // Push profile info to switch.
            switchPortService.applyLanProfile(defaultProfile);

            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Same entry checks as createLanNetwork. Under the site lock it loads the stored network and
     * keeps fields the caller may not change, validates, and guards the primary network. It then
     * handles renames and a purpose change, saves, and notifies devices. When the VLAN is
     * unchanged, devices get a plain UPDATE. When it changed, the delayed path runs and carries
     * the old VLAN.
     */
    @Override
    public OperationResponse updateLanNetwork(LanNetworkDO lanNetwork) {
        if (null == lanNetwork) {
            LOGGER.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        String site = lanNetwork.getSite();
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        return (OperationResponse) siteWriteLocked(site, () -> {
            LanNetworkDO existing = lanNetworkRepoService.getById(lanNetwork.getId());
            if (existing == null) {
                LOGGER.warn("Lan Network is not existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
            // The primary flag always comes from the stored copy, so a request cannot make a
            // network primary or drop the flag.
            lanNetwork.setPrimary(existing.getPrimary());

            GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            if (!isValidInterfaces(lanNetwork, gateway)) {
                LOGGER.warn("Invalid request parameter LAN interfaces.");
                return new OperationResponse(ErrorCode.INVALID_LAN_INTERFACES);
            }

            OperationResponse response = validateLanNetwork(lanNetwork, site, gateway);
            if (!response.success()) {
                return response;
            }

            // Primary network's purpose and interface cannot be modified.
            if (existing.getPrimary()) {
                // For the primary network, the purpose must stay the same. The interface set must
                // also stay the same unless allLan is true. Sets are compared by size plus
                // containsAll: stored [1,2] and new [2,1] pass, while new [1,3] or [1] is refused.
                if (!Objects.equals(existing.getPurpose(), lanNetwork.getPurpose())) {
                    LOGGER.warn("Purpose of default Lan Network cannot be modified.");
                    return new OperationResponse(ErrorCode.MODIFY_DEFAULT_NETWORK_PURPOSE);
                } else if (!Boolean.TRUE.equals(lanNetwork.getAllLan()) && (
                        existing.getInterfaceIds().size() != lanNetwork.getInterfaceIds().size() ||
                                !existing.getInterfaceIds().containsAll(lanNetwork.getInterfaceIds()))) {
                    LOGGER.warn("Interface of default Lan Network cannot be modified.");
                    return new OperationResponse(ErrorCode.MODIFY_DEFAULT_NETWORK_INTERFACE);
                }
            }

            // entryId and the portal fields are copied from the stored network, so an update never
            // resets them.
            lanNetwork.setEntryId(existing.getEntryId());
            lanNetwork.setPortalEnable(existing.getPortalEnable());
            lanNetwork.setPortalId(existing.getPortalId());

            if (!Objects.equals(existing.getName(), lanNetwork.getName())) {
                // Only profiles whose flag is not 1 count as clashes. Profiles with flag 1 are the
                // per-network ones from buildLanProfile, whose names follow network names, and
                // isNameTaken has already checked network names.
                LanProfileDO lanProfile = lanProfileRepository.findBySiteAndNameAndFlagNot(site, lanNetwork.getName(),
                        1);
                if (lanProfile != null) {
                    LOGGER.warn("Profile name {} already existed.", lanProfile.getName());
                    return new OperationResponse(ErrorCode.DUPLICATE_PROFILE_NAME);
                }

                // Update associated lan profiles' name
                lanProfileRepository.updateNameByOldName(site, lanNetwork.getName(), existing.getName());

                // Switch-side network names are renamed as well, with the new name before the old
                // one, in the same order as the profile rename above.
                switchService.renameSwitchNetworks(site, lanNetwork.getName(), existing.getName());
            }


            // Remove services mapping on purpose type changed.
            if (!Objects.equals(existing.getPurpose(), lanNetwork.getPurpose()) && "vlan".equals(lanNetwork.getPurpose())) {
                // This runs only when the purpose changes to "vlan" from "interface", the only
                // other purpose validateLanNetwork lets through. Each service is given the stored
                // copy so it drops the mappings that belonged to the routed network.
                aclService.onLanNetworkRemoved(existing);

                urlFilteringService.onLanNetworkRemoved(existing);

                transmissionService.onLanNetworkRemoved(existing);

                serviceSettingService.onLanNetworkRemoved(existing);

                vpnService.onLanNetworkRemoved(existing);
            }

            // Compares the stored and new gateway subnet before saving; it only writes a device
            // log entry and never blocks the update.
            logIpConflict(existing, lanNetwork, gateway);

            if (lanNetwork.getLanNetworkIpv6Config() == null) {
                lanNetwork.setLanNetworkIpv6Config(LanNetworkIpv6ConfigPO.getDefaultPO());
            }
            lanNetworkRepoService.saveLanNetwork(lanNetwork);

            // ACL handling of the change runs after the save and gets both the new and the stored
            // version.
            aclService.onLanNetworkChanged(lanNetwork, existing);

            // With the same VLAN, only the network definition changes, so gateway and switches get
            // a plain UPDATE.
            if (Objects.equals(existing.getVlan(), lanNetwork.getVlan())) {
                // Notify gateway and switches.
                if (gateway != null) {
                    OsgNetworkConfig osgConfig = osgNetworkEncoder.buildNetwork(lanNetwork, OperationType.UPDATE, null);
                    osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NETWORK, osgConfig, gateway.getMac(), null);
                }

                OswNetworkConfig oswConfig = NetworkConfigEncoder.buildNetworkConfig(lanNetwork, OperationType.UPDATE, null);
                oswSetMsgService.sendConfigToSiteAsync(site, OswSettingType.NETWORK, oswConfig, null);
            } else {
                // With a new VLAN, the access points are updated too. The switches get port
                // settings rebuilt from every profile that references the network, plus VLAN
                // interfaces moved from the old VLAN, all sent as delayed-effect messages. No
                // default network is passed, since the UPDATE branch of applyMgmtVlan does not use
                // one.
                apService.updateLanNetwork(lanNetwork);

                notifyDevicesOnUpdate(lanNetwork,
                        osgNetworkEncoder.buildNetwork(lanNetwork, OperationType.UPDATE, existing.getVlan()),
                        NetworkConfigEncoder.buildNetworkConfig(lanNetwork, OperationType.UPDATE, existing.getVlan()),
                        buildProfileMap(site, lanNetwork, existing.getVlan()),
                        gateway, OperationType.UPDATE, null);
            }
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Rejects an empty site or id, then under the site lock refuses a missing or primary network.
     * It detaches the network from ACL, URL filtering, transmission, service settings, VPN, access
     * points and RADIUS accounting, and rewrites the profiles and switch VLAN interfaces. It then
     * notifies all devices with a delayed DELETE, and only after that deletes the stored network.
     */
    @Override
    public OperationResponse removeLanNetwork(String site, String lanNetworkId) {
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(lanNetworkId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        return (OperationResponse) siteWriteLocked(site, () -> {
            LanNetworkDO lanNetwork = lanNetworkRepoService.getById(lanNetworkId);
            if (lanNetwork == null) {
                LOGGER.warn("Lan Network is not existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }

            // The primary network can never be removed; its id becomes the fallback native network
            // for profiles in buildProfileMapForUpdate.
            if (lanNetwork.getPrimary()) {
                LOGGER.warn("Default Lan Network cannot be deleted.");
                return new OperationResponse(ErrorCode.DELETED_DEFAULT_NETWORK);
            }

            //Remove all services related
            urlFilteringService.onLanNetworkRemoved(lanNetwork);
            aclService.onLanNetworkRemoved(lanNetwork);
            transmissionService.onLanNetworkRemoved(lanNetwork);
            serviceSettingService.onLanNetworkRemoved(lanNetwork);
            vpnService.onLanNetworkRemoved(lanNetwork);
            apService.removeLanNetwork(lanNetwork);

            // RADIUS accounting is stopped for clients on the removed network's VLAN, passed as a
            // one-element list.
            radiusService.stopAccountingByVids(site,
                    Arrays.asList(lanNetwork.getVlan()));

            // This saves profile changes, moves ports and LAGs to the "All" profile, deletes the
            // network's own profile and rewrites switch VLAN interfaces. The returned map holds
            // the per-switch messages sent below.
            Map<String, MultiSettingContainer<OswSettingType>> settings = buildProfileMapForUpdate(site, lanNetworkId, lanNetwork);

            // A DELETE carries no network, only the VLAN being removed.
            OsgNetworkConfig osgConfig = osgNetworkEncoder.buildNetwork(null, OperationType.DELETE, lanNetwork.getVlan());
            OswNetworkConfig oswConfig = NetworkConfigEncoder.buildNetworkConfig(null, OperationType.DELETE, lanNetwork.getVlan());
            GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);

            // The primary network is passed so applyMgmtVlan can move switches whose management
            // VLAN was the removed network.
            LanNetworkDO defaultLanNetwork = lanNetworkRepoService.getPrimaryBySite(site, true);

            notifyDevicesOnUpdate(lanNetwork, osgConfig, oswConfig, settings, gateway, OperationType.DELETE, defaultLanNetwork);
            // The record is deleted only after the device messages are queued; the wait for device
            // replies runs in the background and does not hold up this return.
            lanNetworkRepoService.deleteById(lanNetworkId);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Builds a map for the WAN/LAN page. Without an adopted gateway it holds only "adoptedGateway"
     * set to false. With one it also holds LAN port names by port number, two feature flags and
     * the WAN IPv6 status list. It runs without the site lock.
     */
    @Override
    public OperationResponse getWanLanStatus(String site) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        Map<String, Object> result = new HashMap<>(4);
        if (gateway != null) {
            List<OsgPortInfoDO> portList = gateway.getDevCap().getPortList();
            Map<Integer, String> portNameMap = new HashMap<>(16);
            for (OsgPortInfoDO osgPortInfo : portList) {
                if (PortMode.LAN.equals(osgPortInfo.getMode())) {
                    portNameMap.put(osgPortInfo.getPort(), osgPortInfo.getName());
                }
            }
            result.put("portName", portNameMap);
            // A flag is true when the gateway's reported component count is at least the version
            // that GatewayComponent gives for that feature.
            result.put("networkComptent", DeviceQueries.getComponentCount(gateway.getMac(), GatewayComponent.SET_NETWORK) >= GatewayComponent.SET_NETWORK.getVersion());
            result.put("supportIpv6", DeviceQueries.getComponentCount(gateway.getMac(), GatewayComponent.SET_WAN_IPV6) >= GatewayComponent.SET_WAN_IPV6.getVersion());
            // The live device cache may have no entry for the gateway; fillWanPrefix then leaves
            // the prefix unset.
            result.put("wanList", buildWanStatusList(site, portList, (RealTimeGateway) RealTimeDeviceCache.getDevice(gateway.getMac())));
        }
        result.put("adoptedGateway", gateway != null);
        return new OperationResponse(ErrorCode.OK, result);
    }


    /**
     * Compares the new and old lists as sets. For vlans [10,20] and oldVlans [10,30], added is
     * [20] and removed is [30]. Any addition reassigns all gateway LAN ports to the primary and
     * VLAN networks. The removed values are passed to releaseInterfaces, which matches them
     * against network interface ids.
     */
    @Override
    public void applyVlanSettings(GatewayDO gateway, List<Integer> vlans, List<Integer> oldVlans) {
        List<Integer> addedVlans = new ArrayList<>(vlans);
        addedVlans.removeAll(oldVlans);
        if (!CollectionUtils.isEmpty(addedVlans)) {
            // Reassign the LAN ports to the networks.
            assignDefaultInterfaces(gateway);
        }

        List<Integer> removedVlans = new ArrayList<>(oldVlans);
        removedVlans.removeAll(vlans);
        if (!CollectionUtils.isEmpty(removedVlans)) {
            releaseInterfaces(gateway.getSite(), removedVlans);
        }
    }

    /**
     * Returns true when another IPv6-enabled network on the site conflicts with the address. It
     * returns false when none does, including when the site has no networks. The network with
     * lanNetworkId is skipped so an edit does not clash with itself. checkPrefix picks a prefix
     * overlap test over a single-address membership test.
     */
    @Override
    public boolean validateNetwork(String address, int prefixLength, String site, boolean checkPrefix, String lanNetworkId) {
        List<LanNetworkDO> lanNetworks = lanNetworkRepoService.listBySite(site);
        if (CollectionUtils.isEmpty(lanNetworks)) {
            return false;
        }

        for (LanNetworkDO lanNetwork : lanNetworks) {
            if (lanNetwork.getId().equals(lanNetworkId)) {
                continue;
            }
            LanNetworkIpv6ConfigPO configPO = lanNetwork.getLanNetworkIpv6Config();
            if (configPO == null || !CommonConstants.IPV6_ENABLED.equals(configPO.getEnable())) {
                continue;
            }
            if (isIpv6ConfigConflict(configPO, address, prefixLength, checkPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "interface" networks are restricted. With no gateway, such a network is valid only when
     * allLan is true. With a gateway, allLan must not be true and interfaceIds must not be empty.
     * So a gateway with allLan true is refused, while no gateway with allLan true is accepted.
     */
    private boolean isValidInterfaces(LanNetworkDO lanNetwork, GatewayDO gateway) {
        if (!"interface".equals(lanNetwork.getPurpose())) {
            return true;
        } else if (gateway == null && !Boolean.TRUE.equals(lanNetwork.getAllLan())) {
            return false;
        }
        return !(gateway != null && (Boolean.TRUE.equals(lanNetwork.getAllLan())
                || CollectionUtils.isEmpty(lanNetwork.getInterfaceIds())));
    }

    /**
     * Builds the CIDR of an existing network and tests the candidate against it. slaac and rdnss
     * use the network's prefix with a fixed length of 64, for example prefix P gives "P/64".
     * dhcpv6 uses its gateway and subnet length and is skipped when either is missing. Any other
     * proto, or none, is never a conflict.
     */
    private boolean isIpv6ConfigConflict(LanNetworkIpv6ConfigPO configPO, String address, int prefixLength,
                                         boolean checkPrefix) {
        String proto = configPO.getProto();
        if (StringUtil.isEmpty(proto)) {
            return false;
        }
        boolean result = false;
        int prefixLen = 64;
        switch (proto) {
            case "slaac":
            case "rdnss":
                String subnet = configPO.getPrefixByProto() + "/" + prefixLen;
                result = checkPrefix ? Ipv6Utils.isOverlap(address, prefixLength, subnet) : Ipv6Utils.isInSubnet(address, subnet);
                break;
            case "dhcpv6":
                String gateway = configPO.getDhcpv6().getGateway();
                Integer networkLen = configPO.getDhcpv6().getSubnet();
                if (!StringUtil.isEmpty(gateway) && networkLen != null) {
                    subnet = gateway + "/" + networkLen;
                    result = checkPrefix ? Ipv6Utils.isOverlap(address, prefixLength, subnet) : Ipv6Utils.isInSubnet(address, subnet);
                }
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Returns an empty list when the site has no WAN settings; otherwise one entry per WAN port,
     * in port list order. A port without an enabled IPv6 setting gets only its id, its name and
     * DISABLED. An enabled one also gets its proto, prefix delegation info and the live prefix.
     */
    private List<OsgWanStatusVO> buildWanStatusList(String site, List<OsgPortInfoDO> portInfoList, RealTimeGateway realTimeGateway) {
        InternetDO internet = wanSettingRepoService.getWanSetting(site);
        if (internet == null) {
            return Collections.emptyList();
        }
        List<OsgWanStatusVO> wanList = new ArrayList<>();
        for (OsgPortInfoDO osgPortInfo : portInfoList) {
            if (!osgPortInfo.isWan()) {
                continue;
            }
            OsgWanStatusVO wanStatus = new OsgWanStatusVO();
            wanStatus.setPortId(osgPortInfo.getPort());
            wanStatus.setPortName(osgPortInfo.getName());
            WanPortIpv6SettingPO wanPortSetting = findWanIpv6Setting(internet, osgPortInfo);
            if (markWanDisabled(wanPortSetting, wanStatus, wanList)) {
                continue;
            }
            wanStatus.setEnable(WanStatusConstants.ENABLED);
            wanStatus.setProto(wanPortSetting.getProto());
            fillWanPdInfo(wanPortSetting, wanStatus, site, osgPortInfo);

            fillWanPrefix(realTimeGateway, wanStatus, osgPortInfo);
            wanList.add(wanStatus);
        }

        return wanList;
    }

    /**
     * Reads the prefix from live port stats matched by port number. It leaves the prefix unset
     * when the gateway has no live entry, no stats, no stat for this port, or no IPv6 entry.
     */
    private void fillWanPrefix(RealTimeGateway realTimeGateway, OsgWanStatusVO wanStatus, OsgPortInfoDO osgPortInfo) {
        if (realTimeGateway != null && !CollectionUtils.isEmpty(realTimeGateway.getPortStatList())) {
            OsgPortStatDTO portStatDTO = realTimeGateway.getPortStatList().stream()
                    .filter(dto -> osgPortInfo.getPort().equals(dto.getPort()))
                    .findFirst()
                    .orElse(null);
            if (portStatDTO == null || portStatDTO.getPortIpv6Entry() == null) {
                return;
            }
            wanStatus.setPrefix(portStatDTO.getPortIpv6Entry().getPrefix());
        }
    }

    /**
     * dynamic and pppoe copy the configured delegation flag and size. 6to4Tunnel always reports
     * delegation enabled with the tunnel size. bridge reports which LAN network passes IPv6
     * through on this port, and when several match, the last one listed wins. Other protos leave
     * these fields empty.
     */
    private void fillWanPdInfo(WanPortIpv6SettingPO wanPortSetting, OsgWanStatusVO wanStatus, String site,
                               OsgPortInfoDO osgPortInfo) {
        switch (wanPortSetting.getProto()) {
            case "dynamic":
                wanStatus.setPdEnable(wanPortSetting.getIpv6Dynamic().getPrefix());
                wanStatus.setPdSize(wanPortSetting.getIpv6Dynamic().getPdSize());
                break;
            case "pppoe":
                wanStatus.setPdEnable(wanPortSetting.getIpv6Pppoe().getPrefix());
                wanStatus.setPdSize(wanPortSetting.getIpv6Pppoe().getPdSize());
                break;
            case "6to4Tunnel":
                wanStatus.setPdEnable(WanStatusConstants.PD_ENABLED);
                wanStatus.setPdSize(WanStatusConstants.TUNNEL_PD_SIZE);
                break;
            case "bridge":
                List<LanNetworkDO> lanNetworks = lanNetworkRepoService.listInterfacesByPortId(site, osgPortInfo.getPort());
                if (!CollectionUtils.isEmpty(lanNetworks)) {
                    lanNetworks.forEach(lanNetwork -> {
                        if ("passthrough".equals(lanNetwork.getLanNetworkIpv6Config().getProto())) {
                            wanStatus.setLanId(lanNetwork.getId());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true after adding a DISABLED entry to the list, so the caller moves to the next
     * port. Because findWanIpv6Setting returns null unless an enabled setting exists, a null
     * setting is treated the same as an explicit DISABLED.
     */
    private boolean markWanDisabled(WanPortIpv6SettingPO wanPortSetting, OsgWanStatusVO wanStatus,
                                    List<OsgWanStatusVO> wanList) {
        if (wanPortSetting != null && !WanStatusConstants.DISABLED.equals(wanPortSetting.getEnable())) {
            return false;
        }
        wanStatus.setEnable(WanStatusConstants.DISABLED);
        wanList.add(wanStatus);
        return true;
    }

    /**
     * With no IPv6 settings at all, a new setting marked DISABLED is returned. Otherwise the first
     * setting for this port that is ENABLED is returned, or null. The caller treats both of these
     * outcomes as disabled.
     */
    private WanPortIpv6SettingPO findWanIpv6Setting(InternetDO internet, OsgPortInfoDO osgPortInfo) {
        if (CollectionUtils.isEmpty(internet.getWanPortIpv6Settings())) {
            WanPortIpv6SettingPO po = new WanPortIpv6SettingPO();
            po.setEnable(WanStatusConstants.DISABLED);
            return po;
        }
        return internet.getWanPortIpv6Settings()
                .stream()
                .filter(setting -> osgPortInfo.getPort().equals(setting.getPortId())
                        && WanStatusConstants.ENABLED.equals(setting.getEnable()))
                .findFirst()
                .orElse(null);
    }


    /**
     * Assign the gateway's LAN ports to the primary network and the networks returned by the repository.
     */
    private void assignDefaultInterfaces(GatewayDO gateway) {
        // Collects the numbers of every LAN-mode port; the same list instance is then set on every
        // network below.
        List<OsgPortInfoDO> portList = gateway.getDevCap().getPortList();
        List<Integer> interfaceIds = new ArrayList<>(portList.size());
        for (OsgPortInfoDO osgPortInfo : portList) {
            if (PortMode.LAN.equals(osgPortInfo.getMode())) {
                interfaceIds.add(osgPortInfo.getPort());
            }
        }

        LanNetworkDO defaultLanNetwork = lanNetworkRepoService.getPrimaryBySite(gateway.getSite(), true);
        List<LanNetworkDO> dos = lanNetworkRepoService.listVlans(gateway.getSite());
        // The primary network is added to the VLAN networks the repository lists, so all of them
        // are saved with the full LAN port set in one call.
        dos.add(defaultLanNetwork);
        for (LanNetworkDO lanNetwork : dos) {
            lanNetwork.setInterfaceIds(interfaceIds);
        }
        lanNetworkRepoService.saveAllLanNetworks(dos);
    }

    /**
     * Release interfaces after removed.
     */
    private void releaseInterfaces(String site, List<Integer> ports) {
        // Removes the given ids from each network that uses any of them. For ports [2], a network
        // on [1,2] keeps [1] and is saved, while a network on [2] is left empty.
        List<LanNetworkDO> lanNetworks = lanNetworkRepoService.listBySiteAndInterfaceIds(site, ports);
        List<LanNetworkDO> removedList = new ArrayList<>(lanNetworks.size());
        for (LanNetworkDO lanNetwork : lanNetworks) {
            lanNetwork.getInterfaceIds().removeAll(ports);
            if (CollectionUtils.isEmpty(lanNetwork.getInterfaceIds())) {
                removedList.add(lanNetwork);
            }
        }
        // Networks left with no interface are kept out of the save, so they are never stored empty
        // before their removal below.
        lanNetworks.removeAll(removedList);
        lanNetworkRepoService.saveAllLanNetworks(lanNetworks);

        // Delete lan networks without any interface.
        for (LanNetworkDO lanNetwork : removedList) {
            // Each empty network goes through removeLanNetwork, so its deletion runs the same
            // service cleanup and delayed device notification as a user removal.
            removeLanNetwork(site, lanNetwork.getId());
        }
    }


    /**
     * 验证配置的LAN Network的主要参数的合法性。
     */
    private OperationResponse validateLanNetwork(LanNetworkDO lanNetwork, String site, GatewayDO gateway) {
        // The WAN settings are read once and used both for the VLAN clash check and, for
        // "interface" networks, for the IPv6 checks.
        InternetDO internet = wanSettingRepoService.getWanSetting(site);

        // A LAN network may not reuse the VLAN id of any WAN port; Objects.equals also treats two
        // null VLANs as equal.
        if (internet != null) {
            // Check VLAN conflict.
            for (WanPortSettingDO wanPortSetting : internet.getWanPortSettingList()) {
                if (Objects.equals(lanNetwork.getVlan(), wanPortSetting.getVlanId())) {
                    LOGGER.warn("Network vlan {} already existed in WAN Internet.", lanNetwork.getVlan());
                    return new OperationResponse(ErrorCode.DUPLICATE_VLANID);
                }
            }
        }

        // Check if same vlan existed.
        if (lanNetworkRepoService.isVlanTaken(site, lanNetwork)) {
            LOGGER.warn("Network vlan {} already existed.", lanNetwork.getVlan());
            return new OperationResponse(ErrorCode.DUPLICATE_VLANID);
        }

        // Check if same name existed.
        if (lanNetworkRepoService.isNameTaken(site, lanNetwork)) {
            LOGGER.warn("Network name {} already existed.", lanNetwork.getName());
            return new OperationResponse(ErrorCode.DUPLICATE_NETWORK_NAME);
        }

        // "interface" networks are checked in this order: no WAN port among their interfaces, then
        // IPv6 when WAN settings exist and IPv6 is enabled, then the IPv4 range. The range check
        // also stores the computed range bounds. A purpose other than "interface" or "vlan" is a
        // parameter error.
        if ("interface".equals(lanNetwork.getPurpose())) {

            // Check if interfaceIds related to WAN ports.
            if (gateway != null) {
                // A port chosen as an interface must not be in WAN mode on the gateway. Without a
                // gateway this check is skipped.
                for (OsgPortInfoDO osgPortInfo : gateway.getDevCap().getPortList()) {
                    if (lanNetwork.getInterfaceIds().contains(osgPortInfo.getPort()) &&
                            PortMode.WAN.equals(osgPortInfo.getMode())) {
                        return new OperationResponse(ErrorCode.WAN_LAN_OCCUPIED);
                    }
                }
            }

            // Check the enabled IPv6 config.
            if (internet != null && lanNetwork.getLanNetworkIpv6Config() != null
                    && CommonConstants.IPV6_ENABLED.equals(lanNetwork.getLanNetworkIpv6Config().getEnable())) {
                OperationResponse response = validateIpv6Config(lanNetwork, internet);
                if (!response.success()) {
                    return response;
                }
            }


            // Runs last for "interface" networks, so the range bounds are only written once every
            // earlier check has passed.
            OperationResponse response = validateIpRange(lanNetwork, gateway);
            if (!response.success()) {
                return response;
            }
        } else if (!"vlan".equals(lanNetwork.getPurpose())) {
            LOGGER.warn("Invalid request parameter [purpose].");
            return OperationResponse.PARAM_ERROR;
        } else {
            // A "vlan" network always spans every gateway LAN port and has no subnet, DHCP or
            // domain of its own. These fields are cleared even when validation fails below.
            if (gateway != null) {
                List<OsgPortInfoDO> portList = gateway.getDevCap().getPortList();
                List<Integer> interfaceIds = new ArrayList<>(portList.size());
                for (OsgPortInfoDO osgPortInfo : portList) {
                    if (PortMode.LAN.equals(osgPortInfo.getMode())) {
                        interfaceIds.add(osgPortInfo.getPort());
                    }
                }
                lanNetwork.setInterfaceIds(interfaceIds);
            }
            lanNetwork.setGatewaySubnet(null);
            lanNetwork.setDhcpSettings(null);
            lanNetwork.setDomain(null);
            // A "vlan" network must arrive with no IPv6 config; create and update only add the
            // default after validation.
            if (lanNetwork.getLanNetworkIpv6Config() != null) {
                return new OperationResponse(ErrorCode.LAN_NETWORK_IPV6_INTERFACE);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Dispatches on the IPv6 proto. dhcpv6 needs a valid address range inside its gateway subnet
     * that overlaps no other network's DHCPv6 range, and its subnet must not overlap another
     * network's IPv6 or a WAN IPv6 prefix. slaac and rdnss share validateSlaac, passthrough has
     * its own check, and any other proto is a parameter error.
     */
    private OperationResponse validateIpv6Config(LanNetworkDO lanNetwork, InternetDO internet) {
        LanNetworkIpv6ConfigPO configPO = lanNetwork.getLanNetworkIpv6Config();
        switch (configPO.getProto()) {
            case "dhcpv6":
                Dhcpv6PO dhcpv6PO = configPO.getDhcpv6();
                // A missing DHCPv6 block fails the same way as an invalid range.
                if (dhcpv6PO == null || !Ipv6Utils.isValidRange(dhcpv6PO.getGateway(),
                        dhcpv6PO.getSubnet(),
                        dhcpv6PO.getIpaddrStart(),
                        dhcpv6PO.getIpaddrEnd())) {
                    return new OperationResponse(ErrorCode.INVALID_DHCPV6_CONFIG);
                }
                if (lanNetworkRepoService.isDhcpv6RangeOverlapping(lanNetwork.getSite(),
                        lanNetwork.getId(), dhcpv6PO.getIpaddrStart(), dhcpv6PO.getIpaddrEnd())) {
                    return new OperationResponse(ErrorCode.DHCPV6_RANGE_CONFLICT);
                }
                // This is an overlap test, since checkPrefix is true. It excludes this network and
                // runs against both other LAN networks and the gateway's WAN IPv6 prefixes.
                if (validateNetwork(dhcpv6PO.getGateway(), dhcpv6PO.getSubnet(),
                        internet.getSite(), true, lanNetwork.getId())
                        || wanSettingService.isWanIpv6PrefixConflict(dhcpv6PO.getGateway(),
                        dhcpv6PO.getSubnet(),
                        internet.getMac(),
                        true)) {
                    return new OperationResponse(ErrorCode.DHCPV6_RANGE_CONFLICT);
                }
                break;
            case "slaac":
                return validateSlaac(configPO.getSlaac(), lanNetwork.getSite(), lanNetwork.getId(), internet);
            case "rdnss":
                return validateSlaac(configPO.getRdnss(), lanNetwork.getSite(), lanNetwork.getId(), internet);
            case "passthrough":
                return validatePassthrough(configPO.getPassthrough(), lanNetwork.getSite(),
                        lanNetwork.getId(), internet);
            default:
                LOGGER.warn("Unexpected lan ipv6 proto {}.", configPO.getProto());
                return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Passthrough fails when another LAN already passes through the same WAN port. It also fails
     * unless the first IPv6 setting found for that port is enabled with proto "bridge".
     */
    private OperationResponse validatePassthrough(PassthroughPO passthroughPO, String site, String lanNetworkId,
                                                  InternetDO internet) {
        if (lanNetworkRepoService.isIpv6PortUsed(site, lanNetworkId, passthroughPO.getPortId())) {
            LOGGER.warn("WAN port {} has already used by other Lan.", passthroughPO.getPortId());
            return new OperationResponse(ErrorCode.WAN_IPV6_PASSTHROUGH);
        }

        WanPortIpv6SettingPO wanPortSetting = internet.getWanPortIpv6Settings()
                .stream()
                .filter(setting -> passthroughPO.getPortId().equals(setting.getPortId()))
                .findFirst()
                .orElse(null);
        if (wanPortSetting == null || !WanStatusConstants.ENABLED.equals(wanPortSetting.getEnable())
                || !"bridge".equals(wanPortSetting.getProto())) {
            LOGGER.warn("WAN port {} is not passthrough.", passthroughPO.getPortId());
            return new OperationResponse(ErrorCode.WAN_IPV6_NOT_PASSTHROUGH);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * A static prefix must be present, unused by other networks and free of /64 overlap with other
     * networks and WAN prefixes. A prefix id must be present and unused on the same WAN port, and
     * valid for that port's delegated prefix size. The prefix built from it must also be free of
     * conflicts.
     */
    private OperationResponse validateSlaac(SlaacPO slaacPO, String site, String lanNetworkId,
                                            InternetDO internet) {
        if (CommonConstants.PREFIX_TYPE_STATIC.equals(slaacPO.getPreType())) {
            if (StringUtil.isEmpty(slaacPO.getPrefix())) {
                LOGGER.warn("IPv6 prefix cannot be null.");
                return OperationResponse.PARAM_ERROR;
            }
            if (lanNetworkRepoService.isIpv6PrefixInUse(site, lanNetworkId, slaacPO.getPrefix())) {
                LOGGER.warn("IPv6 prefix {} already exited.", slaacPO.getPrefix());
                return new OperationResponse(ErrorCode.DUPLICATE_IPV6_PREFIX);
            }
            if (validateNetwork(slaacPO.getPrefix(), 64, site, true, lanNetworkId)
                    || wanSettingService.isWanIpv6PrefixConflict(slaacPO.getPrefix(), 64, internet.getMac(), true)) {
                return new OperationResponse(ErrorCode.DUPLICATE_IPV6_PREFIX);
            }
        } else {
            if (slaacPO.getPreId() == null) {
                LOGGER.warn("Prefix ID cannot be null.");
                return new OperationResponse(ErrorCode.PREFIX_ID_REQUIRED);
            }
            if (lanNetworkRepoService.isIpv6PreIdPortUsed(site, lanNetworkId, slaacPO.getPortId(), slaacPO.getPreId())) {
                LOGGER.warn("Prefix ID {} has already used by other Lan.", slaacPO.getPreId());
                return new OperationResponse(ErrorCode.IPV6_PID_USED);
            }
            // The first IPv6 setting for the chosen WAN port is taken whether enabled or not;
            // validatePrefixSize then rejects a missing or disabled one.
            WanPortIpv6SettingPO wanPortSetting = internet.getWanPortIpv6Settings()
                    .stream()
                    .filter(setting -> slaacPO.getPortId().equals(setting.getPortId()))
                    .findFirst()
                    .orElse(null);
            OperationResponse response = validatePrefixSize(slaacPO.getPreId(), wanPortSetting, internet.getMac());
            if (!response.success()) {
                LOGGER.warn("WAN port {} holds invalid prefix size.", slaacPO.getPortId());
                return response;
            }
            if (isPrefixConflict(slaacPO.getPortId(), slaacPO.getPreId(), site, internet.getMac(), lanNetworkId)) {
                return new OperationResponse(ErrorCode.DUPLICATE_IPV6_PREFIX);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Builds the LAN prefix from the WAN port's live prefix and the prefix id, then checks it as a
     * /64 against other networks and WAN prefixes. When the gateway reports no prefix for the port
     * yet, there is nothing to compare and no conflict is reported.
     */
    private boolean isPrefixConflict(Integer portId, Integer preId, String site, String mac, String lanNetworkId) {
        OsgPortIpv6EntryDTO ipv6Info = getPortIpv6Entry(mac, portId);
        if (ipv6Info == null) {
            return false;
        }

        String basePrefix = ipv6Info.getPrefix();
        if (StringUtil.isEmpty(basePrefix)) {
            return false;
        }

        String prefix = Ipv6Utils.buildPrefix(basePrefix, preId);
        if (validateNetwork(prefix, 64, site, true, lanNetworkId)
                || wanSettingService.isWanIpv6PrefixConflict(prefix,
                64,
                mac,
                true)) {
            return true;
        }
        return false;
    }

    /**
     * Walks from the live gateway entry to its port stats to the stat for the given port,
     * returning null as soon as any of these is missing.
     */
    private OsgPortIpv6EntryDTO getPortIpv6Entry(String mac, Integer port) {
        RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(mac);
        if (realTimeGateway == null) {
            return null;
        }
        List<OsgPortStatDTO> portStatList = realTimeGateway.getPortStatList();
        if (CollectionUtils.isEmpty(portStatList)) {
            return null;
        }
        OsgPortStatDTO statDTO = portStatList.stream()
                .filter(dto -> port.equals(dto.getPort()))
                .findFirst()
                .orElse(null);
        if (statDTO == null) {
            return null;
        }
        return statDTO.getPortIpv6Entry();
    }

    /**
     * The WAN port's IPv6 must be enabled. When the port already has a live prefix, the prefix id
     * must fit that prefix's size. dynamic and pppoe also need delegation enabled and an id valid
     * for the configured delegation size. 6to4Tunnel only refuses id 0. Any other WAN proto is
     * invalid for prefix ids.
     */
    private OperationResponse validatePrefixSize(int preId, WanPortIpv6SettingPO wanPortSetting, String mac) {
        if (wanPortSetting == null || !WanStatusConstants.ENABLED.equals(wanPortSetting.getEnable())) {
            return new OperationResponse(ErrorCode.WAN_IPV6_DISABLED);
        }

        OsgPortIpv6EntryDTO ipv6Info = getPortIpv6Entry(mac, wanPortSetting.getPortId());

        if (ipv6Info != null && !StringUtil.isEmpty(ipv6Info.getPrefix())) {
            if (!Ipv6Utils.isValidPrefixId(preId, Ipv6Utils.getPrefixSize(ipv6Info.getPrefix()))) {
                return new OperationResponse(ErrorCode.INVALID_PREFIX_SIZE);
            }
        }
        switch (wanPortSetting.getProto()) {
            case "dynamic":
                if (!WanStatusConstants.PD_ENABLED.equals(wanPortSetting.getIpv6Dynamic().getPrefix()) ||
                        !Ipv6Utils.isValidPrefixId(preId, wanPortSetting.getIpv6Dynamic().getPdSize())) {
                    return new OperationResponse(ErrorCode.INVALID_PREFIX_SIZE);
                }
                break;
            case "pppoe":
                if (!WanStatusConstants.PD_ENABLED.equals(wanPortSetting.getIpv6Pppoe().getPrefix()) ||
                        !Ipv6Utils.isValidPrefixId(preId, wanPortSetting.getIpv6Pppoe().getPdSize())) {
                    return new OperationResponse(ErrorCode.INVALID_PREFIX_SIZE);
                }
                break;
            case "6to4Tunnel":
                if (preId == 0) {
                    return new OperationResponse(ErrorCode.INVALID_TUNNEL_PREFIX_ID);
                }
                break;
            default:
                return new OperationResponse(ErrorCode.WAN_PROTO_INVALID);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Rejects a DHCP start above the end when DHCP is on. It then derives the subnet's range and
     * refuses overlap with other "interface" networks' stored ranges or with WAN addresses. On
     * success it stores the range bounds in the DHCP settings, where later checks of other
     * networks read them.
     */
    private OperationResponse validateIpRange(LanNetworkDO lanNetwork, GatewayDO gateway) {
        if (Boolean.TRUE.equals(lanNetwork.getDhcpSettings().getEnable()) &&
                IpAddressUtil.ipToLong(lanNetwork.getDhcpSettings().getIpaddrStart()) >
                        IpAddressUtil.ipToLong(lanNetwork.getDhcpSettings().getIpaddrEnd())) {
            return new OperationResponse(ErrorCode.INVALID_DHCP_RANGE);
        }

        String gatewayAndSubnet = lanNetwork.getGatewaySubnet().trim();
        String ipaddr = gatewayAndSubnet.replaceAll("/.*", "");
        String subnet = gatewayAndSubnet.replaceAll(".*/", "");

        // The range bounds come from networkLong and broadcastLong of the address and length.
        Long ipFrom = IpAddressUtil.networkLong(ipaddr, subnet);
        Long ipTo = IpAddressUtil.broadcastLong(ipaddr, subnet);

        // Check if same ip range existed.
        boolean duplicate = false;
        List<LanNetworkDO> lanNetworks = lanNetworkRepoService.listInterfacesExcept(lanNetwork.getSite(), lanNetwork.getId());
        for (LanNetworkDO temp : lanNetworks) {
            // Two ranges overlap when each starts no later than the other ends. [100,199] and
            // [150,250] overlap, while [100,199] and [200,300] do not.
            if (ipTo >= temp.getDhcpSettings().getIpRangeStart()
                    && ipFrom <= temp.getDhcpSettings().getIpRangeEnd()) {
                duplicate = true;
                break;
            }
        }
        if (duplicate) {
            LOGGER.warn("Corresponding IP range in gateway/subnet {} already duplicated.", lanNetwork.getGatewaySubnet());
            return new OperationResponse(ErrorCode.DUPLICATE_NETWORK_IP_RANGE);
        }
        if (isIpRangeConflictWithWan(lanNetwork, ipFrom, ipTo, gateway)) {
            LOGGER.warn("Corresponding IP range in gateway/subnet {} already duplicated with Internet Ip.",
                    lanNetwork.getGatewaySubnet());
            return new OperationResponse(ErrorCode.DUPLICATE_IP_RANGE);
        }
        // These stored bounds are what the overlap loop reads from other networks, so a network
        // saved after a successful check carries the range that later checks compare against.
        lanNetwork.getDhcpSettings().setIpRangeStart(ipFrom);
        lanNetwork.getDhcpSettings().setIpRangeEnd(ipTo);
        return OperationResponse.SUCCESS;
    }

    /**
     * Tests WAN addresses strictly inside the LAN range. Those are static WAN addresses, manually
     * set addresses of pppoe, l2tp and pptp when ipFromIsp is "off", and their static second
     * connection. For dhcp WANs the live addresses of every WAN port are read from the device
     * cache. Returns false when the site has no WAN settings.
     */
    private boolean isIpRangeConflictWithWan(LanNetworkDO lanNetwork, Long ipFrom, Long ipTo, GatewayDO gateway) {
        // Check if WAN Internet settings is conflicted.
        InternetDO internet = wanSettingRepoService.getWanSetting(lanNetwork.getSite());
        if (internet == null) {
            return false;
        }
        for (WanPortSettingDO wanPortSetting : internet.getWanPortSettingList()) {
            if ("static".equals(wanPortSetting.getProto())) {
                Long ip = IpAddressUtil.ipToLong(wanPortSetting.getIpv4Static().getIpaddr());
                // The bounds are exclusive. With ipFrom 100 and ipTo 200, address 150 conflicts
                // but 100 or 200 does not.
                if (ip > ipFrom && ip < ipTo) {
                    return true;
                }
            } else if ("pppoe".equals(wanPortSetting.getProto())) {
                Ipv4PppoeDO ipv4Pppoe = wanPortSetting.getIpv4Pppoe();
                if ("off".equals(ipv4Pppoe.getIpFromIsp())) {
                    Long ip = IpAddressUtil.ipToLong(ipv4Pppoe.getIpaddr());
                    if (ip > ipFrom && ip < ipTo) {
                        return true;
                    }
                }
                if (isConnectionIpInRange(ipv4Pppoe.getIpv4Connection2(), ipFrom, ipTo)) {
                    return true;
                }
            } else if ("l2tp".equals(wanPortSetting.getProto())) {
                Ipv4L2tpDO ipv4L2tp = wanPortSetting.getIpv4L2tp();
                if ("off".equals(ipv4L2tp.getIpFromIsp())) {
                    Long ip = IpAddressUtil.ipToLong(ipv4L2tp.getIpaddr());
                    if (ip > ipFrom && ip < ipTo) {
                        return true;
                    }
                }
                if (isConnectionIpInRange(ipv4L2tp.getIpv4Connection2(), ipFrom, ipTo)) {
                    return true;
                }
            } else if ("pptp".equals(wanPortSetting.getProto())) {
                Ipv4PptpDO ipv4Pptp = wanPortSetting.getIpv4Pptp();
                if ("off".equals(ipv4Pptp.getIpFromIsp())) {
                    Long ip = IpAddressUtil.ipToLong(ipv4Pptp.getIpaddr());
                    if (ip > ipFrom && ip < ipTo) {
                        return true;
                    }
                }
                if (isConnectionIpInRange(ipv4Pptp.getIpv4Connection2(), ipFrom, ipTo)) {
                    return true;
                }
            } else if ("dhcp".equals(wanPortSetting.getProto())) {
                // The dhcp branch checks the live ip and ip2 of all WAN ports the gateway reports,
                // not only the port this setting belongs to.
                RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gateway.getMac());
                if (realTimeGateway == null || realTimeGateway.getPortStatList() == null) {
                    return false;
                }
                for (OsgPortStatDTO portStatDTO : realTimeGateway.getPortStatList()) {
                    if (portStatDTO.isWan() && (isIpInRange(portStatDTO.getIp(), ipFrom, ipTo)
                            || isIpInRange(portStatDTO.getIp2(), ipFrom, ipTo))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An empty address never counts; otherwise the same exclusive bounds as the WAN checks apply,
     * so an address equal to ipFrom or ipTo is outside.
     */
    private boolean isIpInRange(String ip, Long ipFrom, Long ipTo) {
        if (StringUtil.isEmpty(ip)) {
            return false;
        }
        Long longIp = IpAddressUtil.ipToLong(ip);
        return longIp > ipFrom && longIp < ipTo;
    }

    /**
     * Only a second connection with proto "static" is checked; a null or non-static one never
     * conflicts.
     */
    private boolean isConnectionIpInRange(Ipv4Connection2DO ipv4Connection2, Long ipFrom, Long ipTo) {
        if (ipv4Connection2 != null && "static".equals(ipv4Connection2.getProto())) {
            Long ip = IpAddressUtil.ipToLong(ipv4Connection2.getIpaddr());
            if (ip > ipFrom && ip < ipTo) {
                return true;
            }
        }
        return false;
    }

    /**
     * The network's own profile: its native network is the network itself and its tagged and
     * untagged lists start empty. Flag 1 marks it as per-network, which the rename check and the
     * removal path both test for. The remaining fields are fixed defaults, with band and storm
     * control from lanProfileService.
     */
    private LanProfileDO buildLanProfile(LanNetworkDO lanNetwork) {
        LanProfileDO lanProfile = new LanProfileDO();
        lanProfile.setName(lanNetwork.getName());
        lanProfile.setSite(lanNetwork.getSite());
        lanProfile.setNativeNetworkId(lanNetwork.getId());
        lanProfile.setTagNetworkIds(new ArrayList<>());
        lanProfile.setUntagNetworkIds(new ArrayList<>());
        lanProfile.setFlag(1);
        lanProfile.setPoe(2);
        lanProfile.setDot1x(1);
        lanProfile.setPortIsolationEnable(false);
        lanProfile.setLldpMedEnable(true);
        lanProfile.setTopoNotifyEnable(false);
        lanProfile.setSpanningTreeEnable(false);
        lanProfile.setLoopbackDetectEnable(false);
        lanProfile.setBandWidthCtrlType(0);
        lanProfile.setBandCtrl(lanProfileService.createDefaultBandCtrl());
        lanProfile.setStormCtrl(lanProfileService.createDefaultStormCtrl());
        return lanProfile;
    }

    /**
     * Used when a network's VLAN changes. Every profile that references the network is re-encoded
     * into port settings merged per switch. Then the switch VLAN interfaces on the old VLAN are
     * rewritten to the new one.
     */
    private Map<String, MultiSettingContainer<OswSettingType>> buildProfileMap(String site, LanNetworkDO lanNetwork, int vlan) {
        Map<String, MultiSettingContainer<OswSettingType>> settings = new HashMap<>();
        // Update port configs with LAN profiles.
        List<LanProfileDO> profiles = lanProfileRepository.findProfilesByNetworkId(site, lanNetwork.getId());
        for (LanProfileDO profile : profiles) {
            mergePortConfigs(oswPortSettingEncoder.applyLanProfile(profile), settings);
        }

        applyVlanInterfaces(site, vlan, lanNetwork, settings);

        return settings;
    }

    /**
     * Used for removal. Every profile referencing the network drops it from its tagged and
     * untagged lists, falls back to the primary network as native, and loses it as voice network.
     * Ports and LAGs on the network's own profile move to "All" and that profile is deleted.
     * Finally, switch VLAN interfaces on the removed VLAN are torn down.
     */
    private Map<String, MultiSettingContainer<OswSettingType>> buildProfileMapForUpdate(String site, String lanNetworkId,
                                                                                 LanNetworkDO lanNetwork) {
        Map<String, MultiSettingContainer<OswSettingType>> settings = new HashMap<>();

        LanNetworkDO defaultLanNetwork = lanNetworkRepoService.getPrimaryBySite(site, true);
        String defaultId = defaultLanNetwork.getId();
        // Update port configs with LAN profiles.
        List<LanProfileDO> profiles = lanProfileRepository.findProfilesByNetworkId(site, lanNetworkId);
        for (LanProfileDO profile : profiles) {
            profile.getTagNetworkIds().remove(lanNetworkId);
            profile.getUntagNetworkIds().remove(lanNetworkId);
            if (Objects.equals(profile.getNativeNetworkId(), lanNetworkId)) {
                profile.setNativeNetworkId(defaultId);
            }
            if (Objects.equals(profile.getVoiceNetworkId(), lanNetworkId)) {
                profile.setVoiceNetworkId(null);
            }
        }
        // Profiles are saved before encoding, so the port settings built next match what is
        // stored.
        lanProfileRepository.saveAll(profiles);

        // Update port configs with LAN profiles.
        for (LanProfileDO profile : profiles) {
            mergePortConfigs(oswPortSettingEncoder.applyLanProfile(profile), settings);
        }

        // Replace default profile for LAN network's profile.
        LanProfileDO profile = lanProfileRepository.findBySiteAndName(site, lanNetwork.getName());
        // Only the network's own flag-1 profile is replaced; a shared profile that happens to have
        // the same name is left alone.
        if (profile != null && profile.getFlag() == 1) {
            LanProfileDO defaultProfile = lanProfileRepository.findBySiteAndName(site, "All");
            // Update ports and lags
            List<OswPortDO> ports = oswPortRepository.findByLanProfile_Id(profile.getId());
            for (OswPortDO port : ports) {
                port.setLanProfile(defaultProfile);
            }

            List<OswLagDO> lags = oswLagRepository.findByLanProfile_Id(profile.getId());
            for (OswLagDO lag : lags) {
                lag.setLanProfile(defaultProfile);
            }

            // Ports and LAGs are saved before the profile delete, so none keeps pointing at a
            // profile that no longer exists.
            oswPortRepository.saveAll(ports);
            oswLagRepository.saveAll(lags);

            // Remove lan profile after ports and lags updated.
            lanProfileRepository.deleteById(profile.getId());

            // The ports and LAGs just moved get "All" profile port settings, merged into the same
            // per-switch map.
            mergePortConfigs(oswPortSettingEncoder.buildPortMap(defaultProfile, ports, lags), settings);
        }

        applyMvlanInterfaces(site, lanNetwork, settings, defaultLanNetwork.getVlan());

        return settings;
    }

    /**
     * For each switch record on the old VLAN, a copy carries the new VLAN. The old record is
     * marked removed and deleted, and the copy is saved. The entries built from the copy, with the
     * old record as the previous one, are queued as that switch's VLAN_IF setting. Mode 1 asks for
     * a DHCP server add, mode 2 for a DHCP relay add, and other modes for neither.
     */
    private void applyVlanInterfaces(String site, int vlan, LanNetworkDO lanNetwork,
                                     Map<String, MultiSettingContainer<OswSettingType>> settings) {
        List<OswNetworkPO> oswNetworks = oswNetworkRepository.findBySiteAndVlan(site, vlan);
        if (CollectionUtils.isEmpty(oswNetworks)) {
            return;
        }
        OswNetworkPO copyNetwork;
        for (OswNetworkPO oswNetwork : oswNetworks) {
            OswVlanIfConfig config = new OswVlanIfConfig();
            List<OswVlanIfEntry> vlanIfs = new ArrayList<>();
            copyNetwork = new OswNetworkPO();
            // BeanUtils.copyProperties is a shallow copy, so the copy shares any nested objects
            // with the record it replaces.
            BeanUtils.copyProperties(oswNetwork, copyNetwork);
            copyNetwork.setVlan(lanNetwork.getVlan());
            OswNetworkOptDTO option = new OswNetworkOptDTO();
            if (copyNetwork.getMode() == 1) {
                option.setDhcpServerOpt(OperationType.ADD.getValue());
            } else if (copyNetwork.getMode() == 2) {
                option.setDhcpRelayOpt(OperationType.ADD.getValue());
            }
            oswNetwork.setStatus(LimitConstants.STATUS_REMOVED);
            vlanIfs.addAll(NetworkConfigEncoder.buildVlanIfConfigWithPrevious(copyNetwork, option, true,
                    oswNetwork).getVlanIfs());
            oswNetworkRepository.delete(oswNetwork);
            oswNetworkRepository.save(copyNetwork);
            config.setVlanIfs(vlanIfs);
            addVlanIfConfig(copyNetwork.getMac(), config, settings);
        }
    }

    /**
     * Every switch record on the removed network's VLAN is marked removed with DELETE options and
     * deleted. Switches whose management VLAN is this network also get their interface re-added on
     * the given VLAN through applySwitchIp. The switch lookups run before the early return, and
     * the changed switch records are saved only after all messages are built.
     */
    private void applyMvlanInterfaces(String site, LanNetworkDO lanNetwork,
                                      Map<String, MultiSettingContainer<OswSettingType>> settings,
                                      Integer vlan) {
        List<String> mvlanMacs = switchRepository.listMacsByMvlanNetwork(lanNetwork);
        List<SwitchDO> mvlanSwitches = switchRepository.findBySiteAndMvlanNetwork(site, lanNetwork);

        List<OswNetworkPO> oswNetworks = oswNetworkRepository.findBySiteAndVlan(site, lanNetwork.getVlan());
        if (CollectionUtils.isEmpty(oswNetworks)) {
            return;
        }

        List<String> switchIpMacs = new ArrayList<>();
        // With no management-VLAN switches, switchIpMacs stays empty and applySwitchIp returns at
        // once for every record.
        if (!CollectionUtils.isEmpty(mvlanMacs)) {
            switchIpMacs = oswNetworks.stream()
                    .map(OswNetworkPO::getMac)
                    .filter(mvlanMacs::contains).collect(Collectors.toList());
        }

        // Keyed by MAC so applySwitchIp can find the switch record to update; Collectors.toMap
        // throws IllegalStateException if a MAC repeats.
        Map<String, SwitchDO> switchMap = mvlanSwitches.stream().collect(Collectors.toMap(DeviceDO::getMac, sdo -> sdo));
        List<SwitchDO> switchesNeedSave = new ArrayList<>();

        for (OswNetworkPO oswNetwork : oswNetworks) {
            OswVlanIfConfig config = new OswVlanIfConfig();
            List<OswVlanIfEntry> vlanIfs = new ArrayList<>();

            OswNetworkOptDTO option = new OswNetworkOptDTO();
            if (oswNetwork.getMode() == 1) {
                option.setDhcpServerOpt(OperationType.DELETE.getValue());
            } else if (oswNetwork.getMode() == 2) {
                option.setDhcpRelayOpt(OperationType.DELETE.getValue());
            }
            oswNetwork.setStatus(LimitConstants.STATUS_REMOVED);
            vlanIfs.addAll(NetworkConfigEncoder.buildVlanIfConfigWithPrevious(oswNetwork, option, false, null)
                    .getVlanIfs());
            oswNetworkRepository.delete(oswNetwork);
            applySwitchIp(switchIpMacs, oswNetwork, vlanIfs, switchMap, switchesNeedSave, settings, vlan);
            config.setVlanIfs(vlanIfs);
            addVlanIfConfig(oswNetwork.getMac(), config, settings);
        }

        // save switch after setting message generated.
        switchRepository.saveAll(switchesNeedSave);
    }

    /**
     * A null config adds nothing. Otherwise a container for the MAC is created if absent, but
     * SWITCH_IP is queued only when the config has a mode.
     */
    private void addIpConfig(String mac, OswIpConfig config, Map<String, MultiSettingContainer<OswSettingType>> settings) {
        if (config == null) {
            return;
        }
        MultiSettingContainer<OswSettingType> message = settings.computeIfAbsent(mac,
                key -> new MultiSettingContainer<>(4));
        if (config.getMode() != null) {
            message.putCloneable(OswSettingType.SWITCH_IP, config);
        }
    }

    /**
     * Runs only for switches whose management VLAN was the removed network. It loads that switch's
     * record on the given VLAN and marks it added, with DHCP options from the removed record's
     * mode. It queues its VLAN interface entries and saves it. When the switch record is known, it
     * also copies that IP into the switch's settings and queues a SWITCH_IP message.
     */
    private void applySwitchIp(List<String> switchIpMacs, OswNetworkPO oswNetwork,
                               List<OswVlanIfEntry> vlanIfs, Map<String, SwitchDO> switchMap,
                               List<SwitchDO> switchesNeedSave,
                               Map<String, MultiSettingContainer<OswSettingType>> settings,
                               Integer vlan) {
        if (!switchIpMacs.contains(oswNetwork.getMac())) {
            return;
        }

        OswNetworkPO originNetwork = oswNetworkRepository.findByMacAndVlan(oswNetwork.getMac(), vlan);
        OswNetworkOptDTO option = new OswNetworkOptDTO();
        if (Objects.equals(oswNetwork.getMode(), 1)) {
            option.setDhcpServerOpt(OperationType.ADD.getValue());
        } else if (Objects.equals(oswNetwork.getMode(), 2)) {
            option.setDhcpRelayOpt(OperationType.ADD.getValue());
        }
        originNetwork.setStatus(LimitConstants.STATUS_ADDED);
        vlanIfs.addAll(NetworkConfigEncoder.buildVlanIfConfigWithPrevious(originNetwork, option, false, null)
                .getVlanIfs());
        oswNetworkRepository.save(originNetwork);

        // update switch ip record.
        SwitchDO sdo = switchMap.get(oswNetwork.getMac());
        if (sdo != null) {
            sdo.setIpSetting(originNetwork.getIp());
            // save switch ip configure to setting.

            OswIpConfig config = oswSettingEncoder.toIpConfig(originNetwork.getIp());
            addIpConfig(oswNetwork.getMac(), config, settings);
            switchesNeedSave.add(sdo);
        }
    }

    /**
     * A null config adds nothing; otherwise a container is created for the MAC if needed and the
     * VLAN_IF setting is set on it.
     */
    private void addVlanIfConfig(String mac, OswVlanIfConfig config,
                                 Map<String, MultiSettingContainer<OswSettingType>> settings) {
        if (config == null) {
            return;
        }
        settings.computeIfAbsent(mac, key -> new MultiSettingContainer<>(2))
                .putCloneable(OswSettingType.VLAN_IF, config);
    }

    /**
     * Merges port settings per switch MAC. The first OswPort stored for a MAC is kept, and later
     * ones append their ports into it. If profile A gives switch S ports [1,2] and profile B gives
     * [3], S's PORT setting ends as [1,2,3]. An empty or null map does nothing.
     */
    private void mergePortConfigs(Map<String, OswPort> portMap, Map<String, MultiSettingContainer<OswSettingType>> settings) {
        if (CollectionUtils.isEmpty(portMap)) {
            return;
        }
        for (Map.Entry<String, OswPort> entry : portMap.entrySet()) {
            MultiSettingContainer<OswSettingType> settingMessage = settings.computeIfAbsent(entry.getKey(),
                    k -> new MultiSettingContainer<>(2));
            CloneableSetting settingItem = (CloneableSetting) settingMessage.getSettings()
                    .get(OswSettingType.PORT);
            OswPort oswPort;
            if (settingItem != null) {
                oswPort = (OswPort) settingItem.getValue();
                oswPort.getPorts().addAll(entry.getValue().getPorts());
            } else {
                oswPort = entry.getValue();
            }
            settingMessage.putCloneable(OswSettingType.PORT, oswPort);
        }
    }

    /**
     * Every device gets a delayed message first. The gateway gets delay plus network config, and
     * each site switch gets its prepared settings plus delay, network config and, where relevant,
     * management VLAN. A listener counts replies. A background task waits up to 30000, and only
     * when every reply has arrived does it send effect 1 to the gateway and to every MAC in the
     * settings map. If any reply is missing, no effect message is sent.
     */
    private void notifyDevicesOnUpdate(LanNetworkDO lanNetwork, OsgNetworkConfig osgConfig,
                                       OswNetworkConfig oswConfig,
                                       Map<String, MultiSettingContainer<OswSettingType>> settings,
                                       GatewayDO gateway, OperationType operation, LanNetworkDO defaultLanNetwork) {
        // Notify switch profiles changed.
        DelayEffectConfig delayEffectConfig = new DelayEffectConfig();
        delayEffectConfig.setDelay(30000);
        Set<String> macs = switchRepository.listMacsBySite(lanNetwork.getSite());
        MultiDevicesRespListener listener;
        if (gateway != null) {
            // The listener waits for one reply per site switch the loop below sends to, plus one
            // for the gateway.
            listener = new MultiDevicesRespListener(macs.size() + 1);
            MultiSettingContainer<OsgSettingType> message = new MultiSettingContainer<>(2);
            message.putCloneable(OsgSettingType.GCB_DELAY_EFFECT, delayEffectConfig);
            message.putCloneable(OsgSettingType.GCB_NETWORK, osgConfig);
            osgSetMsgService.sendOsgSettingToDevice(message, gateway.getMac(), true, listener, true);
        } else {
            listener = new MultiDevicesRespListener(macs.size());
        }
        // Looked up once so applyMgmtVlan can test each switch without another query.
        List<String> macsByMvlan = switchRepository.listMacsByMvlanNetwork(lanNetwork);
        for (String mac : macs) {
            deviceWriteLocked(mac, () -> {
                // computeIfAbsent also adds site switches that had no prepared settings, so after
                // this loop the settings map holds every site switch. It may also hold MACs added
                // by the port encoders that are not in the site list.
                MultiSettingContainer<OswSettingType> message = settings
                        .computeIfAbsent(mac, key -> new MultiSettingContainer<>(4));

                message.putCloneable(OswSettingType.DELAY_EFFECT, delayEffectConfig);
                message.putCloneable(OswSettingType.NETWORK, oswConfig);
                applyMgmtVlan(mac, message, operation, defaultLanNetwork, macsByMvlan);
                oswSetMsgService.sendSetting(message, mac, true, listener,
                        true);
                return OperationResponse.SUCCESS;
            }).get();
        }

        // The wait runs on a pool thread, so the calling request returns without waiting for
        // device replies.
        ThreadPools.tryExecute(() -> {
            // Wait for all callback.
            listener.awaitResponses(30000L);
            if (listener.allReceived()) {
                DelayEffectConfig config = new DelayEffectConfig();
                config.setEffect(1);
                if (gateway != null) {
                    osgSetMsgService.sendOsgSettingNoWait(OsgSettingType.GCB_DELAY_EFFECT, config, gateway.getMac(), null);
                }
                // The effect message goes to every key of the settings map, which after the loop
                // above covers all notified switches.
                for (Map.Entry<String, MultiSettingContainer<OswSettingType>> entry : settings.entrySet()) {
                    oswSetMsgService.sendConfigQuietly(OswSettingType.DELAY_EFFECT, config, entry.getKey(), null);
                }
            }
        });
    }

    /**
     * Applies only to switches whose management VLAN is the network. For UPDATE, the switch's
     * current management VLAN config is taken. For DELETE, a config for the given network, the
     * primary one, is taken. Any other operation is logged as an error. A null config adds
     * nothing.
     */
    private void applyMgmtVlan(String mac, MultiSettingContainer<OswSettingType> message,
                               OperationType operation, LanNetworkDO lanNetwork, List<String> macsByMvlan) {
        if (!macsByMvlan.contains(mac)) {
            return;
        }
        OswMgmtVlanConfig config = null;
        if (OperationType.UPDATE.equals(operation)) {
            config = switchService.getVlanConfig(mac);
        } else if (OperationType.DELETE.equals(operation)) {
            config = switchService.getVlanConfigForNetwork(mac, lanNetwork);
        } else {
            LOGGER.error("Unsupport operation type {}", operation);
        }

        if (config == null) {
            return;
        }

        message.putCloneable(OswSettingType.MGMT_VLAN, config);
    }

    /**
     * Only the primary network is checked. Both gateway subnets are split into address and prefix
     * length, and the length is turned into a mask. When a gateway exists and the address or mask
     * changed, a DEV_IP_C log records the gateway type, its MAC, the new address and the new mask.
     */
    private void logIpConflict(LanNetworkDO old, LanNetworkDO now, GatewayDO gateway) {
        if (!old.getPrimary()) {
            return;
        }
        String newGatewaySubnet = now.getGatewaySubnet();
        String newIpAddr = newGatewaySubnet.replaceAll("/.*", "");
        int ipMaskLen = Integer.parseInt(newGatewaySubnet.replaceAll(".*/", ""));
        String newSubnetMask = IpAddressUtil.prefixToMask(ipMaskLen);

        String oldGatewaySubnet = old.getGatewaySubnet();
        String oldIpAddr = oldGatewaySubnet.replaceAll("/.*", "");
        ipMaskLen = Integer.parseInt(oldGatewaySubnet.replaceAll(".*/", ""));
        String oldSubnetMask = IpAddressUtil.prefixToMask(ipMaskLen);

        if (gateway != null && (InputValidator.notEquals(newIpAddr, oldIpAddr)
                || InputValidator.notEquals(newSubnetMask, oldSubnetMask))) {
            OmadaLogger.log(gateway.getSite(), LogEnum.DEV_IP_C,
                    new String[]{DeviceTypeEnum.GATEWAY.getType(),
                            gateway.getMac(),
                            newIpAddr, newSubnetMask}
            );
        }
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setLanProfileService(LanProfileService lanProfileService) {
        this.lanProfileService = lanProfileService;
    }

    public void setWanSettingRepoService(WanSettingRepoService wanSettingRepoService) {
        this.wanSettingRepoService = wanSettingRepoService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setSwitchPortService(SwitchPortService switchPortService) {
        this.switchPortService = switchPortService;
    }

    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    public void setOsgNetworkEncoder(OsgNetworkEncoder osgNetworkEncoder) {
        this.osgNetworkEncoder = osgNetworkEncoder;
    }

    public void setUrlFilteringService(UrlFilteringService urlFilteringService) {
        this.urlFilteringService = urlFilteringService;
    }

    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setTransmissionService(TransmissionService transmissionService) {
        this.transmissionService = transmissionService;
    }

    public void setServiceSettingService(ServiceSettingService serviceSettingService) {
        this.serviceSettingService = serviceSettingService;
    }

    public void setApService(ApService apService) {
        this.apService = apService;
    }

    public void setOswPortSettingEncoder(OswPortSettingEncoder oswPortSettingEncoder) {
        this.oswPortSettingEncoder = oswPortSettingEncoder;
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setWanSettingService(WanSettingService wanSettingService) {
        this.wanSettingService = wanSettingService;
    }

    public void setOswSettingEncoder(OswSettingEncoder oswSettingEncoder) {
        this.oswSettingEncoder = oswSettingEncoder;
    }
}
