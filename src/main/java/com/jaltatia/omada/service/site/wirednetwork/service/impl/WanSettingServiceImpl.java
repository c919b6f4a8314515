/*
 * Reads, validates, stores and pushes a site's WAN internet settings to its adopted gateway, and
 * runs WAN speed tests and reports their results. The create, update and apply paths share one
 * sequence. Each takes the site lock and then the device lock, loads the active stored setting by
 * gateway MAC along with the gateway record, and rejects IPv6 or LAN occupancy conflicts. It then
 * validates MACs, VPN servers, VLANs and addresses, sets port modes on the gateway, saves both
 * records, sends only the changed sections to the device, and tells dependent services when the
 * WAN port list changes. The apply path also waits for the device's reply after releasing the
 * locks, then runs a speed test on a pool thread. That test's outcome goes into SpeedTestCache,
 * which getSpeedTestResult reads. The IPv6 prefix queries check both the stored static prefixes
 * and the live prefixes reported by the gateway.
 */
package com.jaltatia.omada.service.site.wirednetwork.service.impl;

import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.InternetVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.SpeedTestResultVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4Connection2;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4Dhcp;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4L2tp;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4Pppoe;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4Pptp;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.Ipv4Static;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.MacSetting;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.SpeedTestResult;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanLanPortSetting;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanLoadBalance;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortIpv6SettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortSettingVO;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.VlanConstants;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.Ipv6Utils;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.osg.SpeedTestConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanBasicSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv4Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanLoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanMacConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanOnlineDetectionConfig;
import com.jaltatia.omada.device.message.manage.notify.req.SpeedTestNotifyReq;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortIpv6EntryDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.util.CmdIdGenerator;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.device.monitor.manage.message.NotifyMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WanSettingServiceEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WanConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.WanDefaultMacDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4Connection2DO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4L2tpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PppoeDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PptpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6StaticPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.MacSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanLoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;
import com.jaltatia.omada.service.device.osg.SpeedTestService;
import com.jaltatia.omada.service.site.servicesetting.service.ServiceSettingService;
import com.jaltatia.omada.service.site.speedtest.SpeedTestCache;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestResultInfo;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanNetworkService;
import com.jaltatia.omada.service.site.wirednetwork.service.WanSettingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Apart from the injected collaborators, the class keeps no state of its own. Concurrent writers
 * are serialised per site and per gateway through SiteLockManager and DeviceLockManager.
 * Speed-test progress is held in the static SpeedTestCache, keyed by gateway MAC, and is shared
 * between the test started by one call and the result read by another.
 */
@Slf4j
public class WanSettingServiceImpl implements WanSettingService {

    /**
     * Every collaborator field is assigned only through the setters at the end of the class, so
     * each must be set before any method that uses it runs.
     */
    private LanNetworkService lanNetworkService;

    private TransmissionService transmissionService;

    private ServiceSettingService serviceSettingService;

    private WanSettingRepoService wanSettingRepoService;

    private LanNetworkRepoService lanNetworkRepoService;

    private GatewayRepository gatewayRepository;

    private SiteRepoService siteRepoService;

    private OsgSetMsgService osgSetMsgService;

    private NotifyMsgService notifyMsgService;

    private SpeedTestService speedTestService;

    private VersionRepoService versionRepoService;

    /**
     * Looks the setting up by site id, while the write paths look it up with getActiveWanSetting
     * by gateway MAC. The stored setting is checked first, so a site that has neither a setting
     * nor a gateway gets WANNETWORK_NOT_EXIST rather than NO_ADOPTED_GATEWAY.
     */
    @Override
    public OperationResponse getWanSettings(String siteId) {
        InternetDO internetDO = wanSettingRepoService.getWanSetting(siteId);
        if (internetDO == null) {
            return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
        }
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gatewayDO == null) {
            log.warn("No adopted gateway in site {}.", siteId);
            return new OperationResponse(ErrorCode.NO_ADOPTED_GATEWAY);
        }
        InternetVO internetVO = buildInternetVO(internetDO, getWanLanPortSettings(internetDO, gatewayDO), gatewayDO);
        return new OperationResponse(ErrorCode.OK, internetVO);
    }

    /**
     * The load balance block is copied into a fresh VO only when it is stored, so the VO's field
     * stays null otherwise. wanIpv6Comptent receives the raw component count from DeviceQueries,
     * which is the same number fillDefaultWanPortSettings compares against
     * SET_WAN_IPV6.getVersion().
     */
    private InternetVO buildInternetVO(InternetDO internetDO,
                                       List<WanLanPortSetting> wanLanPortSettings,
                                       GatewayDO gatewayDO) {
        InternetVO internetVO = new InternetVO();
        internetVO.setMac(internetDO.getMac());
        internetVO.setSite(internetDO.getSite());
        internetVO.setWanPorts(internetDO.getWanPorts());
        internetVO.setInterval(internetDO.getInterval());
        if (internetDO.getWanLoadBalance() != null) {
            WanLoadBalance wanLoadBalance = new WanLoadBalance();
            BeanUtils.copyProperties(internetDO.getWanLoadBalance(), wanLoadBalance);
            internetVO.setWanLoadBalance(wanLoadBalance);
        }
        internetVO.setWanPortSettings(toWanPortSettingVOs(internetDO));
        internetVO.setWanLanPortSettings(wanLanPortSettings);
        internetVO.setWanIpv6Comptent(DeviceQueries.getComponentCount(gatewayDO.getMac(), GatewayComponent.SET_WAN_IPV6));
        internetVO.setWanPortIpv6Settings(toWanPortIpv6SettingVOs(internetDO));
        return internetVO;
    }

    /**
     * Unlike update, create trusts only the request's wanPorts list and top-level fields. The
     * per-port IPv4 and IPv6 lists are rebuilt by fillDefaultWanPortSettings from the stored lists
     * plus defaults for newly added ports, so any per-port settings in the request are replaced.
     */
    @Override
    public OperationResponse createWanSetting(InternetDO internetDO) {
        // All three writers take the site lock before the device lock. Keeping that order in every
        // path is what lets the nested locks be taken without two callers waiting on each other.
        Lock siteLock = SiteLockManager.getLock(internetDO.getSite());
        siteLock.lock();
        try {
            Lock deviceLock = DeviceLockManager.getLock(internetDO.getMac());
            deviceLock.lock();
            try {
                // The active setting is found by gateway MAC. If none exists, the call returns
                // INVALID_SITE_KEY, not a missing-gateway error.
                InternetDO internetDOInDB = wanSettingRepoService.getActiveWanSetting(internetDO.getMac());
                if (internetDOInDB == null) {
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                GatewayDO gatewayPO = gatewayRepository.findByMacAndTypeAndSite(internetDO.getMac(), DeviceTypeEnum.GATEWAY.getType(), internetDO.getSite());
                if (gatewayPO == null) {
                    return new OperationResponse(ErrorCode.NO_ADOPTED_GATEWAY);
                }
                // This runs on the request's own IPv6 list, before fillDefaultWanPortSettings
                // replaces that list. Removed ports that still carry LAN interfaces are rejected
                // here.
                OperationResponse response = checkWanPortIpv6Conflicts(internetDO.getSite(), internetDOInDB, internetDO);
                if (!response.success()) {
                    return response;
                }
                // Port modes are set before the defaults are filled and before validation, because
                // both of those steps read the same gateway object. The default MACs and the port
                // names for added ports come from it.
                GatewayDO updatedGatewayDO = setWanPortModes(internetDO, gatewayPO);
                fillDefaultWanPortSettings(internetDO, internetDOInDB, updatedGatewayDO);
                OperationResponse operationResponse = validateInternetSettings(internetDO, updatedGatewayDO);
                if (!operationResponse.success()) {
                    return operationResponse;
                }
                // The gateway record, whose port modes were changed in memory, is persisted only
                // after validation succeeds.
                gatewayRepository.save(updatedGatewayDO);
                // The stored record's id is copied onto the request, so the saved object carries
                // the same id as the record that was read.
                internetDO.setId(internetDOInDB.getId());
                wanSettingRepoService.saveWanSetting(internetDO);
                // Create sends only the basic port section and the online-detection interval. It
                // does not send the per-port IPv4, IPv6, MAC or load-balance sections that update
                // and apply send.
                sendInternetChangesToGateway(updatedGatewayDO, internetDO, internetDOInDB);
                notifyWanPortsChanged(internetDO, internetDOInDB, updatedGatewayDO);
            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Returns an empty list for both a null and an empty stored list, so the VO never carries null
     * here.
     */
    private List<WanPortIpv6SettingVO> toWanPortIpv6SettingVOs(InternetDO internetDO) {
        if (CollectionUtils.isEmpty(internetDO.getWanPortIpv6Settings())) {
            return Collections.emptyList();
        }

        return internetDO.getWanPortIpv6Settings().stream()
                .map(WanPortIpv6SettingVO::convertPO2VO)
                .collect(Collectors.toList());
    }

    /**
     * Each port's shared fields and MAC setting are copied by Spring BeanUtils, which requires a
     * non-null source. Each stored port therefore needs a MAC setting, plus the protocol block
     * matching its proto.
     */
    private List<WanPortSettingVO> toWanPortSettingVOs(InternetDO internetDO) {
        if (CollectionUtils.isEmpty(internetDO.getWanPortSettingList())) {
            return Collections.emptyList();
        }
        return internetDO.getWanPortSettingList().stream().map(wanPortSettingDO -> {
            WanPortSettingVO wanPortSetting = new WanPortSettingVO();
            BeanUtils.copyProperties(wanPortSettingDO, wanPortSetting);
            MacSetting macSettingVO = new MacSetting();
            BeanUtils.copyProperties(wanPortSettingDO.getMacSetting(), macSettingVO);
            wanPortSetting.setMacSetting(macSettingVO);
            // One connection object is created per port. At most one of the pppoe, l2tp or pptp
            // branches fills it, and only when the stored protocol block has a secondary
            // connection.
            Ipv4Connection2 ipv4Connection2 = new Ipv4Connection2();
            // Switching on a null String throws NullPointerException. A proto other than the five
            // listed leaves the VO with only the shared fields and the MAC setting.
            switch (wanPortSettingDO.getProto()) {
                case "static":
                    Ipv4Static ipv4Static = new Ipv4Static();
                    BeanUtils.copyProperties(wanPortSettingDO.getIpv4Static(), ipv4Static);
                    wanPortSetting.setIpv4Static(ipv4Static);
                    break;
                case "dhcp":
                    Ipv4Dhcp ipv4Dhcp = new Ipv4Dhcp();
                    BeanUtils.copyProperties(wanPortSettingDO.getIpv4Dchp(), ipv4Dhcp);
                    wanPortSetting.setIpv4Dhcp(ipv4Dhcp);
                    break;
                case "pppoe":
                    Ipv4Pppoe ipv4Pppoe = new Ipv4Pppoe();
                    BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pppoe(), ipv4Pppoe);
                    if (wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2() != null) {
                        BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2(), ipv4Connection2);
                        ipv4Pppoe.setIpv4Connection2(ipv4Connection2);
                    }
                    wanPortSetting.setIpv4Pppoe(ipv4Pppoe);
                    break;
                case "l2tp":
                    Ipv4L2tp ipv4L2tp = new Ipv4L2tp();
                    BeanUtils.copyProperties(wanPortSettingDO.getIpv4L2tp(), ipv4L2tp);
                    if (wanPortSettingDO.getIpv4L2tp().getIpv4Connection2() != null) {
                        BeanUtils.copyProperties(wanPortSettingDO.getIpv4L2tp().getIpv4Connection2(), ipv4Connection2);
                        ipv4L2tp.setIpv4Connection2(ipv4Connection2);
                    }
                    wanPortSetting.setIpv4L2tp(ipv4L2tp);
                    break;
                case "pptp":
                    Ipv4Pptp ipv4Pptp = new Ipv4Pptp();
                    BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pptp(), ipv4Pptp);
                    if (wanPortSettingDO.getIpv4Pptp().getIpv4Connection2() != null) {
                        BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pptp().getIpv4Connection2(), ipv4Connection2);
                        ipv4Pptp.setIpv4Connection2(ipv4Connection2);
                    }
                    wanPortSetting.setIpv4Pptp(ipv4Pptp);
                    break;
                default:
            }
            return wanPortSetting;
        }).collect(Collectors.toList());
    }

    /**
     * Compares only the port list and the interval with the stored values. Example: wanPorts
     * changes from [1] to [1,2] with the same interval, so only GCB_WAN_BASIC_SETTING is queued.
     * If neither value differs, nothing is sent.
     */
    private void sendInternetChangesToGateway(GatewayDO gatewayDO, InternetDO internetDO, InternetDO internetDOInDB) {
        MultiSettingContainer<OsgSettingType> msg = new MultiSettingContainer<>(8);
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts())) {
            WanBasicSettingConfig wanPortSet = WanConfigEncoder.buildWanBasicSetting(internetDO.getWanPorts());
            msg.putCloneable(OsgSettingType.GCB_WAN_BASIC_SETTING, wanPortSet);
        }
        if (!Objects.equals(internetDO.getInterval(), internetDOInDB.getInterval())) {
            WanOnlineDetectionConfig interval = WanConfigEncoder.buildOnlineDetection(internetDO.getInterval());
            msg.putCloneable(OsgSettingType.GCB_ONLINE_DETECTION, interval);
        }
        if (msg.isEmpty()) {
            log.info("internet no change and do not need sendSettingsToGateway");
            return;
        }
        osgSetMsgService.sendOsgSettingToDevice(msg, gatewayDO.getMac(), true, null, true);
    }

    /**
     * Rebuilds the request's per-port lists from the stored ones. Example: stored ports [1,2] and
     * requested ports [2,3] give deleted {1} and added {3}. The stored setting for port 2 is kept,
     * a default is created for port 3, and the result is sorted to [2,3]. Both lists have two
     * ports, so the load balance is left as the request carries it.
     */
    private void fillDefaultWanPortSettings(InternetDO internetDO,
                                            InternetDO internetDOInDB,
                                            GatewayDO gatewayDO) {

        Set<Integer> wanPortsInDB = new HashSet<>(internetDOInDB.getWanPorts());
        Set<Integer> wanPortsInReq = new HashSet<>(internetDO.getWanPorts());

        // Keep the stored settings of the ports that are not removed
        Sets.SetView<Integer> portsDeleted = Sets.difference(wanPortsInDB, wanPortsInReq);
        List<WanPortSettingDO> wanPortsInDBSettings = internetDOInDB.getWanPortSettingList().stream()
                .filter(wanPortSetting -> !portsDeleted.contains(wanPortSetting.getPortId()))
                .collect(Collectors.toList());

        // When nothing is stored, the list starts empty, so IPv6 defaults for added ports can
        // still be appended below.
        List<WanPortIpv6SettingPO> wanIpv6PortsSettings = new ArrayList<>(4);
        if (internetDOInDB.getWanPortIpv6Settings() != null && !internetDOInDB.getWanPortIpv6Settings().isEmpty()) {
            wanIpv6PortsSettings = internetDOInDB.getWanPortIpv6Settings().stream()
                    .filter(ipv6 -> !portsDeleted.contains(ipv6.getPortId()))
                    .collect(Collectors.toList());
        }

        // Fill default wanPortSettings
        Sets.SetView<Integer> portsAdded = Sets.difference(wanPortsInReq, wanPortsInDB);
        // The map stays null when the gateway has no default MACs. Collectors.toMap throws if two
        // entries share a port id or if a default MAC is null.
        Map<Integer, String> wanIdToDefMacMap = null;
        if (gatewayDO.getWanDefaultMacs() != null) {
            wanIdToDefMacMap = gatewayDO
                    .getWanDefaultMacs()
                    .stream()
                    .collect(
                            Collectors.toMap(WanDefaultMacDO::getPortId, WanDefaultMacDO::getDefMac));
        }
        // The added ports come from a set view, so they are visited in no fixed order. The sort
        // below makes the final order independent of that.
        for (Integer portId : portsAdded) {
            WanPortSettingDO wanPortSettingDO = WanPortSettingDO.createDefaultWanPortSetting();
            // Use the device default mac of the port when known
            if (!CollectionUtils.isEmpty(wanIdToDefMacMap)) {
                // A port missing from the default MAC map gets a null MAC from get, which
                // overwrites whatever createDefaultWanPortSetting put there.
                wanPortSettingDO.getMacSetting().setMac(wanIdToDefMacMap.get(portId));
            }

            wanPortSettingDO.setPortId(portId);
            // The port name is set only if the gateway's device capability lists the port.
            // Otherwise the default setting keeps its own name.
            gatewayDO.getDevCap().getPortList().stream()
                    .filter(osgPortInfoDO -> portId.equals(osgPortInfoDO.getPort())).findAny()
                    .ifPresent(osgPortInfoDO -> wanPortSettingDO.setPortName(osgPortInfoDO.getName()));
            wanPortsInDBSettings.add(wanPortSettingDO);
            // IPv6 defaults are added only when the gateway's SET_WAN_IPV6 component count reaches
            // that component's version. On older gateways the IPv6 list contains only the kept
            // stored entries.
            if (DeviceQueries.getComponentCount(gatewayDO.getMac(), GatewayComponent.SET_WAN_IPV6) >= GatewayComponent.SET_WAN_IPV6.getVersion()) {
                wanIpv6PortsSettings.add(WanPortIpv6SettingPO.createDefaultWanPortIpv6Setting(portId));
            }
        }
        // Both lists are ordered by ascending port id. This matches the order in which update
        // requires wanPorts and the per-port settings to line up, provided wanPorts is itself
        // ascending.
        List<WanPortSettingDO> wanPorts = wanPortsInDBSettings.stream()
                .sorted(Comparator.comparing(WanPortSettingDO::getPortId))
                .collect(Collectors.toList());
        List<WanPortIpv6SettingPO> wanIpv6Ports = wanIpv6PortsSettings.stream()
                .sorted(Comparator.comparing(WanPortIpv6SettingPO::getPortId))
                .collect(Collectors.toList());

        internetDO.setWanPortSettingList(wanPorts);
        // An empty IPv6 list is stored as null. Readers such as toWanPortIpv6SettingVOs and
        // checkIpv6StaticConflicts treat null and empty alike.
        internetDO.setWanPortIpv6Settings(wanIpv6Ports.isEmpty() ? null : wanIpv6Ports);
        // When the number of WAN ports changes, fill the default load balance too
        if (internetDO.getWanPorts().size() != internetDOInDB.getWanPorts().size()) {
            // Example: going from [1] to [1,2] resets the load balance to
            // createDefaultLoadBalance(2). Going from [1,2] to [2,3] keeps it, because only the
            // count is compared.
            internetDO.setWanLoadBalance(WanLoadBalanceDO.createDefaultLoadBalance(internetDO.getWanPorts().size()));
        }
    }

    /**
     * Update expects the request to be complete, with one per-port setting for each WAN port. The
     * request is validated against the unmodified gateway and then saved whole, after the same
     * lock order, lookups and IPv6 occupancy checks used by create.
     */
    @Override
    public OperationResponse updateWanSetting(InternetDO internetDO) {
        if (CollectionUtils.isEmpty(internetDO.getWanPortSettingList()) || StringUtil.isBlank(internetDO.getMac())) {
            log.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        List<Integer> portIdsInReq = internetDO.getWanPortSettingList().stream().map(WanPortSettingDO::getPortId).collect(Collectors.toList());
        // List equality is order-sensitive. Example: wanPorts [1,2] with settings for ports [2,1]
        // is rejected with INCOMPATIBLE_WANNUM_WANPORT, and so is wanPorts [1,2] with settings
        // only for port 1.
        if (!Objects.equals(internetDO.getWanPorts(), portIdsInReq)) {
            log.warn("Invalid request parameter.");
            return new OperationResponse(ErrorCode.INCOMPATIBLE_WANNUM_WANPORT);
        }

        Lock siteLock = SiteLockManager.getLock(internetDO.getSite());
        siteLock.lock();
        try {
            Lock deviceLock = DeviceLockManager.getLock(internetDO.getMac());
            deviceLock.lock();
            try {
                InternetDO internetDOInDB = wanSettingRepoService.getActiveWanSetting(internetDO.getMac());
                if (internetDOInDB == null) {
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                GatewayDO gatewayDO = gatewayRepository.findByMacAndTypeAndSite(internetDO.getMac(), DeviceTypeEnum.GATEWAY.getType(), internetDO.getSite());
                if (gatewayDO == null) {
                    return new OperationResponse(ErrorCode.NO_ADOPTED_GATEWAY);
                }

                OperationResponse response = checkWanPortIpv6Conflicts(internetDO.getSite(), internetDOInDB, internetDO);
                if (!response.success()) {
                    return response;
                }
                OperationResponse operationResponse = validateInternetSettings(internetDO, gatewayDO);
                if (!operationResponse.success()) {
                    return operationResponse;
                }
                // setWanPortModes changes and returns its argument, so updatedGateway and
                // gatewayDO are the same object. The later calls that pass gatewayDO therefore see
                // the new port modes.
                GatewayDO updatedGateway = setWanPortModes(internetDO, gatewayDO);
                gatewayRepository.save(updatedGateway);

                internetDO.setId(internetDOInDB.getId());
                wanSettingRepoService.saveWanSetting(internetDO);

                // Sends every changed section built by buildInternetSettingMessage, with no reply
                // listener. Its last flag is false, whereas create and apply pass true.
                sendInternetSettingsToGateway(gatewayDO, internetDO, internetDOInDB);
                notifyWanPortsChanged(internetDO, internetDOInDB, gatewayDO);
            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Runs only when the requested wanPorts list differs from the stored one. The comparison is
     * order-sensitive, so [1,2] against [2,1] counts as a change. Each dependent is given the old
     * and new lists, and the gateway's current version is increased last.
     */
    private void notifyWanPortsChanged(InternetDO internetDO, InternetDO internetDOInDB, GatewayDO gatewayDO) {

        //if wan ports changed, need to update dependable settings.
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts())) {
            lanNetworkService.applyVlanSettings(gatewayDO, internetDO.getWanPorts(), internetDOInDB.getWanPorts());
            transmissionService.onWanPortsChanged(internetDO.getSite(), internetDOInDB.getWanPorts(), internetDO.getWanPorts());
            serviceSettingService.updateNetworkIds(internetDO.getSite(), internetDOInDB.getWanPorts(), internetDO.getWanPorts());
            versionRepoService.increaseCurrentVersion(gatewayDO.getMac());
        }
    }

    /**
     * Returns without sending when the diff against the stored setting is empty, which is what
     * happens when a request repeats the stored values.
     */
    private void sendInternetSettingsToGateway(GatewayDO gatewayDO, InternetDO internetDO, InternetDO internetDOInDB) {
        // get send msg
        MultiSettingContainer<OsgSettingType> msg = buildInternetSettingMessage(internetDO, internetDOInDB, gatewayDO);
        if (msg.isEmpty()) {
            log.info("internet no change and do not need sendSettingsToGateway");
            return;
        }
        // send msg to osg
        osgSetMsgService.sendOsgSettingToDevice(msg, gatewayDO.getMac(), true, null, false);
    }

    /**
     * Apply saves the setting and pushes it with a reply listener, waiting for the device's answer
     * outside the locks, and then starts a WAN speed test. It refuses to run unless the live
     * gateway is connected and idle and no speed test is already running for its MAC.
     */
    @Override
    public OperationResponse applyWanSetting(InternetDO internetDO) {
        if (CollectionUtils.isEmpty(internetDO.getWanPortSettingList()) || StringUtil.isBlank(internetDO.getMac())) {
            log.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        String mac = internetDO.getMac();
        String site = internetDO.getSite();

        // The listener is created before the locks are taken, so the same object can be awaited
        // after both locks are released.
        SingleDeviceRespListener<OsgConfigRespBody> singleDeviceRespListener = new SingleDeviceRespListener<>();
        Lock siteLock = SiteLockManager.getLock(internetDO.getSite());
        // Stays false when the device lock is never reached, when a check returns early, or when
        // there was nothing to send.
        boolean sent = false;
        siteLock.lock();
        try {
            Lock deviceLock = DeviceLockManager.getLock(internetDO.getMac());
            deviceLock.lock();
            try {
                // Check status
                RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(internetDO.getMac());
                if (gateway == null || !gateway.isConnectedAndIdle()) {
                    return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
                }
                if (SpeedTestCache.isTesting(mac)) {
                    return new OperationResponse(ErrorCode.WANNETWORK_SPEEDTESTING);
                }

                InternetDO internetDOInDB = wanSettingRepoService.getActiveWanSetting(internetDO.getMac());
                if (internetDOInDB == null) {
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                GatewayDO gatewayDO = gatewayRepository.findByMacAndTypeAndSite(internetDO.getMac(), DeviceTypeEnum.GATEWAY.getType(), internetDO.getSite());
                if (gatewayDO == null) {
                    // Drops this MAC's entry from DeviceLockManager while the lock obtained above
                    // is still held. The finally block still unlocks that same Lock object.
                    DeviceLockManager.removeLock(internetDO.getMac());
                    return new OperationResponse(ErrorCode.NO_ADOPTED_GATEWAY);
                }

                OperationResponse response = checkWanPortIpv6Conflicts(internetDO.getSite(), internetDOInDB, internetDO);
                if (!response.success()) {
                    return response;
                }

                OperationResponse operationResponse = validateInternetSettings(internetDO, gatewayDO);
                if (!operationResponse.success()) {
                    return operationResponse;
                }

                GatewayDO updatedGateway = setWanPortModes(internetDO, gatewayDO);
                gatewayRepository.save(updatedGateway);

                internetDO.setId(internetDOInDB.getId());

                // keep the stored IPv6 settings and leave IPv6 out of the message sent to the gateway
                internetDO.setWanPortIpv6Settings(internetDOInDB.getWanPortIpv6Settings());
                wanSettingRepoService.saveWanSetting(internetDO);

                internetDO.setWanPortIpv6Settings(null);
                // True only when the message had at least one section and the send call itself
                // returned true.
                sent = sendInternetSettingsWithListener(gatewayDO, internetDO, internetDOInDB, singleDeviceRespListener);

            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }
        // deal with the response and start the speedTest
        if (sent) {
            // The wait happens after both locks are released, so other writers for this site and
            // gateway are not blocked for up to 30000 units of awaitResponse. A missing reply or a
            // non-OK errcode ends the call with WANNETWORK_SEND_TO_DEVICE_FAILED, and no speed
            // test is started. When nothing was sent, there is no wait and the test still starts.
            OsgConfigRespBody respBody = singleDeviceRespListener.awaitResponse(30000L);
            if (respBody == null || !Objects.equals(respBody.getErrcode(), ErrorCode.OK.getCode())) {
                log.warn("Send internet set message to device failed before speedTest.");
                return new OperationResponse(ErrorCode.WANNETWORK_SEND_TO_DEVICE_FAILED);
            }
        }

        // A new test id is taken for every apply, and the ports to test come from the request's
        // per-port settings, not from the stored ones.
        String speedTestId = SpeedTestCache.startTest(mac);
        // request the port speedTest
        List<Integer> portIdList = internetDO.getWanPortSettingList().stream().map(WanPortSettingDO::getPortId).collect(Collectors.toList());
        // A false result from ThreadPools is only logged, and the call still reports success.
        if (!ThreadPools.tryExecute(() -> requestSpeedTest(site, mac, portIdList, speedTestId))) {
            log.info("Failed to get site {} speed test result from gateway.", internetDO.getSite());
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Returns false without calling the send service when the diff is empty. applyWanSetting uses
     * that false to skip waiting for a reply.
     */
    private boolean sendInternetSettingsWithListener(GatewayDO gatewayDO, InternetDO internetDO,
                                                     InternetDO internetDOInDB, SingleDeviceRespListener<OsgConfigRespBody> singleDeviceRespListener) {
        // get send msg
        MultiSettingContainer<OsgSettingType> msg =
                buildInternetSettingMessage(internetDO, internetDOInDB, gatewayDO);
        if (msg.isEmpty()) {
            log.info("internet no change and do not need sendSettingsToGateway");
            return false;
        }
        // send msg to osg
        return osgSetMsgService.sendOsgSettingToDevice(msg, gatewayDO.getMac(), true, singleDeviceRespListener, true);
    }

    /**
     * Builds at most six sections. The basic section is included when the port list changed, the
     * interval when it differs, and the load balance when it is set, covers more than one port and
     * differs. When the port list changed, full IPv4, MAC and IPv6 configs are sent. Otherwise
     * only diffs are sent, where a null diff means no section. Example: ports unchanged and only
     * one port's MAC edited give just the GCB_WAN_MAC section from buildChangedWanMacConfig.
     */
    private MultiSettingContainer<OsgSettingType> buildInternetSettingMessage(InternetDO internetDO,
                                                                       InternetDO internetDOInDB, GatewayDO gatewayDO) {
        MultiSettingContainer<OsgSettingType> msg = new MultiSettingContainer<>(8);
        // basic
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts())) {
            WanBasicSettingConfig wanPortSet =
                    WanConfigEncoder.buildWanBasicSetting(internetDO.getWanPorts());
            msg.putCloneable(OsgSettingType.GCB_WAN_BASIC_SETTING, wanPortSet);
        }

        // interval
        if (!Objects.equals(internetDO.getInterval(), internetDOInDB.getInterval())) {
            WanOnlineDetectionConfig interval = WanConfigEncoder.buildOnlineDetection(internetDO.getInterval());
            msg.putCloneable(OsgSettingType.GCB_ONLINE_DETECTION, interval);
        }

        // load balance, only with more than one WAN port
        if (internetDO.getWanLoadBalance() != null) {
            // The size check uses the per-port settings list, not wanPorts, so a single-port
            // request never sends a load balance section.
            if (internetDO.getWanPortSettingList().size() > 1) {
                if (!internetDO.getWanLoadBalance().equals(internetDOInDB.getWanLoadBalance())) {
                    WanLoadBalanceConfig loadBalanceConfig = WanConfigEncoder.buildWanLoadBalanceConfig(internetDO);
                    msg.putCloneable(OsgSettingType.GCB_WAN_LOAD_BALANCE, loadBalanceConfig);
                }
            }
        }
        // If the wanPorts are not changed, only the changed wanPortSettings are sent.
        // ipv4
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts())) {
            WanIpv4Config wanIpv4Config = WanConfigEncoder.buildWanIpv4Config(internetDO.getWanPortSettingList());
            msg.putCloneable(OsgSettingType.GCB_WAN_IPV4, wanIpv4Config);
        } else {
            WanIpv4Config wanIpv4Config = WanConfigEncoder.buildChangedWanIpv4Config(internetDO.getWanPortSettingList(), internetDOInDB.getWanPortSettingList());
            if (wanIpv4Config != null) {
                msg.putCloneable(OsgSettingType.GCB_WAN_IPV4, wanIpv4Config);
            }
        }
        // IPv6
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts()) && WanPortIpv6SettingVO.checkGwIsSupportWanIpv6(gatewayDO)) {
            WanIpv6Config wanIpv6Config = WanSettingServiceEncoder.toWanIpv6Config(internetDO);
            if (wanIpv6Config != null) {
                msg.putCloneable(OsgSettingType.GCB_WAN_IPV6, wanIpv6Config);
            }
        } else if (WanPortIpv6SettingVO.checkGwIsSupportWanIpv6(gatewayDO)) {
            WanIpv6Config wanIpv6Config =
                    WanSettingServiceEncoder.toWanIpv6ConfigDiff(internetDO.getWanPortIpv6Settings(), internetDOInDB.getWanPortIpv6Settings());
            if (wanIpv6Config != null) {
                msg.putCloneable(OsgSettingType.GCB_WAN_IPV6, wanIpv6Config);
            }
        }
        // mac
        if (!internetDO.getWanPorts().equals(internetDOInDB.getWanPorts())) {
            WanMacConfig wanMacConfig = WanConfigEncoder.buildWanMacConfig(internetDO.getWanPortSettingList());
            msg.putCloneable(OsgSettingType.GCB_WAN_MAC, wanMacConfig);
        } else {
            WanMacConfig wanMacConfig = WanConfigEncoder.buildChangedWanMacConfig(internetDO.getWanPortSettingList(), internetDOInDB.getWanPortSettingList());
            if (wanMacConfig != null) {
                msg.putCloneable(OsgSettingType.GCB_WAN_MAC, wanMacConfig);
            }
        }
        return msg;
    }

    /**
     * Starts a speed test on the ports of the site's stored setting. When the caller passes no id,
     * a new one is taken from SpeedTestCache. The id is returned at once, and the test itself runs
     * on a pool thread.
     */
    @Override
    public OperationResponse startSpeedTest(String siteId, String mac, String speedTestId) {
        GatewayDO gatewayPO = gatewayRepository.findByMacAndTypeAndSite(mac, DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gatewayPO == null) {
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }
        RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(mac);
        if (gateway == null || !gateway.isConnectedAndIdle()) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }
        if (SpeedTestCache.isTesting(mac)) {
            return new OperationResponse(ErrorCode.WANNETWORK_SPEEDTESTING);
        }
        // Check if exist and get the servicePortList
        InternetDO internetDO = wanSettingRepoService.getWanSetting(siteId);
        if (internetDO == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        log.debug("start to speedTest for gateway {}", mac);
        // SpeedTestCache.startTest is called only when no id is given. A caller-supplied id is
        // used as it is.
        if (StringUtil.isEmpty(speedTestId)) {
            speedTestId = SpeedTestCache.startTest(mac);
        }
        // request the port speedTest
        String finalSpeedTestId = speedTestId;
        List<Integer> portIdList = internetDO.getWanPortSettingList().stream().map(WanPortSettingDO::getPortId).collect(Collectors.toList());
        // A false result from tryExecute is only logged. The response still reports OK with the
        // id, and no status is recorded for that id.
        if (!ThreadPools.tryExecute(() -> requestSpeedTest(siteId, mac, portIdList, finalSpeedTestId))) {
            log.info("Failed to get site {} speed test result from gateway.", internetDO.getSite());
        }
        return new OperationResponse(ErrorCode.OK, speedTestId);
    }

    /**
     * Checks the stored configuration first. Only enabled static IPv6 ports with a static block
     * are considered, each turned into addr/pfLen, for example 2001:db8::1 with 64 giving
     * 2001:db8::1/64. Guest networks are tested for overlap together with their VLAN id. Other
     * networks are tested for the address lying inside the prefix.
     */
    @Override
    public boolean isWanIpv6PrefixConflict(String address, int vlanId, String gatewayMac, boolean isGuest) {
        InternetDO wanSetting = wanSettingRepoService.getActiveWanSetting(gatewayMac);
        if (wanSetting == null) {
            return false;
        }
        List<WanPortIpv6SettingPO> wanPortIpv6Settings = wanSetting.getWanPortIpv6Settings();
        if (CollectionUtils.isEmpty(wanPortIpv6Settings)) {
            return false;
        }
        for (WanPortIpv6SettingPO wanPortIpv6Setting : wanPortIpv6Settings) {
            if (EnableFlag.ENABLE.equals(wanPortIpv6Setting.getEnable())
                    && "static".equals(wanPortIpv6Setting.getProto())
                    && wanPortIpv6Setting.getIpv6Static() != null) {
                String prefix = wanPortIpv6Setting.getIpv6Static().getAddr() + '/' + wanPortIpv6Setting.getIpv6Static().getPfLen();
                if (isGuest) {
                    if (Ipv6Utils.isOverlap(address, vlanId, prefix)) {
                        return true;
                    }
                } else if (Ipv6Utils.isInSubnet(address, prefix)) {
                    return true;
                }
            }
        }

        // The live prefixes are consulted only when an active stored setting with a non-empty IPv6
        // list exists. Both earlier false returns skip this check.
        if (isLiveWanIpv6PrefixConflict(address, vlanId, gatewayMac, isGuest)) {
            return true;
        }
        return false;
    }

    /**
     * Scans the port statistics of the gateway in the real-time cache. Null entries, ports without
     * an IPv6 entry and ports with an empty prefix are skipped. Returns false when the gateway is
     * not cached or reports no ports.
     */
    @Override
    public boolean isLiveWanIpv6PrefixConflict(String address, int vlanId, String gatewayMac, boolean isGuest) {
        RealTimeGateway realTimeDevice = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);
        if (realTimeDevice == null) {
            return false;
        }
        List<OsgPortStatDTO> portStats = realTimeDevice.getPortStatList();
        if (CollectionUtils.isEmpty(portStats)) {
            return false;
        }
        for (OsgPortStatDTO osgPortStat : portStats) {
            if (osgPortStat == null) {
                continue;
            }
            OsgPortIpv6EntryDTO portIpv6Entry = osgPortStat.getPortIpv6Entry();
            if (portIpv6Entry == null) {
                continue;
            }
            String prefix = portIpv6Entry.getPrefix();
            if (StringUtil.isEmpty(prefix)) {
                continue;
            }

            if (isGuest) {
                if (Ipv6Utils.isOverlap(address, vlanId, prefix)) {
                    return true;
                }
            } else if (Ipv6Utils.isInSubnet(address, prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two rules are applied in order. A port that is being removed must not carry any LAN
     * interface. Then each requested IPv6 port that does carry LANs must stay enabled and must
     * pass the protocol-change rules against its stored setting. Ports without LANs are not
     * checked at all.
     */
    private OperationResponse checkWanPortIpv6Conflicts(String site, InternetDO internetDOInDB, InternetDO saveInternetDO) {
        // Example: stored [1,2] and requested [2] give deletedWans {1}. Only port 1's LAN
        // interfaces are looked up by checkRemovedWanPortLans.
        Sets.SetView<Integer> deletedWans = Sets.difference(new HashSet<>(internetDOInDB.getWanPorts()), new HashSet<>(saveInternetDO.getWanPorts()));

        // The map is shared by every check. Only the occupied paths put the first LAN's name in
        // it, so the protocol-change errors may carry it empty.
        Map<String, String> errorParamMap = new HashMap<>(2);

        OperationResponse response = checkRemovedWanPortLans(site, internetDOInDB, deletedWans, errorParamMap);
        if (!response.success()) {
            return response;
        }

        List<WanPortIpv6SettingPO> ipv6Settings = saveInternetDO.getWanPortIpv6Settings();
        if (CollectionUtils.isEmpty(ipv6Settings)) {
            return OperationResponse.SUCCESS;
        }

        for (WanPortIpv6SettingPO ipv6Setting : ipv6Settings) {
            List<LanNetworkDO> lanNetWorks = lanNetworkRepoService.listInterfacesByPortId(site, ipv6Setting.getPortId());
            if (CollectionUtils.isEmpty(lanNetWorks)) {
                continue;
            }

            // An IPv6 port that carries LAN interfaces cannot be disabled. The error names the
            // first LAN found.
            if (!EnableFlag.ENABLE.equals(ipv6Setting.getEnable())) {
                errorParamMap.put("name", lanNetWorks.get(0).getName());
                return new OperationResponse(ErrorCode.WAN_LAN_OCCUPIED, errorParamMap);
            }

            // Stored IPv6 settings are read here whenever a LAN uses the port. A missing stored
            // list means the port has no old setting.
            WanPortIpv6SettingPO oldWanIpv6Setting = internetDOInDB.getWanPortIpv6Settings() == null ? null : internetDOInDB.getWanPortIpv6Settings().stream()
                    .filter(oldIpv6Setting -> ipv6Setting.getPortId().equals(oldIpv6Setting.getPortId()))
                    .findFirst().orElse(null);

            OperationResponse ipv6ResponseProto = checkIpv6ProtoChange(oldWanIpv6Setting, ipv6Setting, lanNetWorks, errorParamMap);
            if (!ipv6ResponseProto.success()) {
                return ipv6ResponseProto;
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Only ports that are both stored and deleted are examined. The first one that still has a LAN
     * interface ends the check with WAN_LAN_OCCUPIED and that LAN's name.
     */
    private OperationResponse checkRemovedWanPortLans(String site, InternetDO internetDOInDB, Sets.SetView<Integer> deletedWans, Map<String, String> errorParamMap) {
        List<WanPortSettingDO> removedWanSettings = internetDOInDB.getWanPortSettingList().stream()
                .filter(wanPortSetting -> deletedWans.contains(wanPortSetting.getPortId()))
                .collect(Collectors.toList());

        for (WanPortSettingDO wanSetting : removedWanSettings) {
            List<LanNetworkDO> lanNetWorks = lanNetworkRepoService.listInterfacesByPortId(site, wanSetting.getPortId());
            if (!CollectionUtils.isEmpty(lanNetWorks)) {
                errorParamMap.put("name", lanNetWorks.get(0).getName());
                return new OperationResponse(ErrorCode.WAN_LAN_OCCUPIED, errorParamMap);
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Rules are keyed on the stored protocol. A port with no stored setting or an empty stored
     * protocol may change freely. A bridge port must stay bridge. Dynamic, pppoe and 6to4Tunnel
     * ports are checked on their new protocol. Any other stored protocol is accepted. Example:
     * stored dynamic changing to static is rejected through the default case of
     * checkIpv6ProtoPrefix.
     */
    private OperationResponse checkIpv6ProtoChange(WanPortIpv6SettingPO oldIpv6Setting, WanPortIpv6SettingPO newIpv6Setting, List<LanNetworkDO> lanNetWorks, Map<String, String> errorParamMap) {
        if (oldIpv6Setting == null || StringUtil.isEmpty(oldIpv6Setting.getProto())) {
            return OperationResponse.SUCCESS;
        }

        switch (oldIpv6Setting.getProto()) {
            case "bridge":
                if (!"bridge".equals(newIpv6Setting.getProto())) {
                    return new OperationResponse(ErrorCode.IPV6_BRIDGE_PROTO_CHANGED, errorParamMap);
                }
                break;
            case "dynamic":
            case "pppoe":
            case "6to4Tunnel":
                OperationResponse ipv6ResponseProtoPrefix = checkIpv6ProtoPrefix(newIpv6Setting, lanNetWorks, errorParamMap);
                if (!ipv6ResponseProtoPrefix.success()) {
                    return ipv6ResponseProtoPrefix;
                }
                break;
            default:
                break;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Validates the new protocol against the LAN interfaces on the port. Dynamic requires its
     * prefix flag to be enabled, and each LAN prefix id must be valid for the delegated prefix
     * size. Pppoe uses the same rules on its own block. 6to4Tunnel rejects a prefix id of 0. Any
     * other new protocol is reported as WAN_LAN_OCCUPIED.
     */
    private OperationResponse checkIpv6ProtoPrefix(WanPortIpv6SettingPO ipv6Setting, List<LanNetworkDO> lanNetWorks, Map<String, String> errorParamMap) {
        switch (ipv6Setting.getProto()) {
            case "dynamic":
                if (!EnableFlag.ENABLE.equals(ipv6Setting.getIpv6Dynamic().getPrefix())) {
                    return new OperationResponse(ErrorCode.PREFIX_ID_DISABLED, errorParamMap);
                }

                for (LanNetworkDO lanNetwork : lanNetWorks) {
                    Integer preId = lanNetwork.getLanNetworkIpv6Config().getPreIdByProto();
                    if (preId != null && !Ipv6Utils.isValidPrefixId(preId, ipv6Setting.getIpv6Dynamic().getPdSize())) {
                        return new OperationResponse(ErrorCode.IPV6_PREFIX_ID_INVALID);
                    }
                }
                break;
            case "pppoe":
                OperationResponse ipv6ResponsePppoePrefix = checkPppoeIpv6Prefix(ipv6Setting, lanNetWorks, errorParamMap);
                if (!ipv6ResponsePppoePrefix.success()) {
                    return ipv6ResponsePppoePrefix;
                }
                break;
            case "6to4Tunnel":
                for (LanNetworkDO lanNetwork : lanNetWorks) {
                    Integer preId = lanNetwork.getLanNetworkIpv6Config().getPreIdByProto();
                    // A LAN with no prefix id passes. Only an explicit 0 is rejected.
                    if (preId != null && preId == 0) {
                        return new OperationResponse(ErrorCode.IPV6_PREFIX_ID_INVALID);
                    }
                }
                break;
            default:
                return new OperationResponse(ErrorCode.WAN_LAN_OCCUPIED, errorParamMap);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Mirrors the dynamic case for pppoe, reading the prefix flag and pdSize from the pppoe block
     * instead.
     */
    private OperationResponse checkPppoeIpv6Prefix(WanPortIpv6SettingPO ipv6Setting, List<LanNetworkDO> lanNetWorks, Map<String, String> errorParamMap) {
        if (!EnableFlag.ENABLE.equals(ipv6Setting.getIpv6Pppoe().getPrefix())) {
            return new OperationResponse(ErrorCode.PREFIX_ID_DISABLED, errorParamMap);
        }

        for (LanNetworkDO lanNetwork : lanNetWorks) {
            Integer preId = lanNetwork.getLanNetworkIpv6Config().getPreIdByProto();
            if (preId != null && !Ipv6Utils.isValidPrefixId(preId, ipv6Setting.getIpv6Pppoe().getPdSize())) {
                return new OperationResponse(ErrorCode.IPV6_PREFIX_ID_INVALID);
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Runs on a pool thread and blocks until the gateway answers the GCB_SPEED_TEST notify or
     * times out. The outcome is written both to SpeedTestCache under the MAC and to
     * speedTestService under the test id, on success and on failure alike.
     */
    private boolean requestSpeedTest(String site, String mac, List<Integer> portList, String speedTestId) {
        // request the port speedTest results
        SpeedTestConfig speedTestConfig = new SpeedTestConfig();
        Long cmdId = CmdIdGenerator.nextId();
        speedTestConfig.setCmdId(cmdId);
        speedTestConfig.setPortIds(portList);
        // Two limits are passed: 5000L, and a second one that grows with the number of ports
        // through calcSpeedTestTimeout.
        NotifyRequestBody body = notifyMsgService.notifyToGateway(site, OsgSettingType.GCB_SPEED_TEST, speedTestConfig, mac,
                5000L, cmdId, calcSpeedTestTimeout(portList.size()));
        // A missing body or missing content is recorded as status 3 with no result infos. Callers
        // of getSpeedTestResult then see status 3 rather than an absent cache entry.
        if (body == null || body.getContent() == null) {
            log.warn("Getting speed test result from {} failed.", mac);
            SpeedTestBO speedTestInfo = new SpeedTestBO();
            speedTestInfo.setStatus(3);
            SpeedTestCache.putTest(mac, speedTestInfo);
            speedTestService.saveResult(speedTestId, mac, speedTestInfo);
            return false;
        }

        // Parse the speedTest results
        List<SpeedTestNotifyReq> speedTestNotifyReqList =
                JsonUtils.toList(JsonUtils.toJson(body.getContent().get(OsgSettingType.GCB_SPEED_TEST.getName())),
                        SpeedTestNotifyReq.class);
        SpeedTestBO speedTestInfo = new SpeedTestBO();
        speedTestInfo.setStatus(3);
        // Status starts at 3 and becomes 1 if any entry reports status 1. An empty or missing list
        // keeps 3.
        if (!CollectionUtils.isEmpty(speedTestNotifyReqList)) {
            for (SpeedTestNotifyReq speedTestNotifyReq : speedTestNotifyReqList) {
                if (Objects.equals(speedTestNotifyReq.getStatus(), 1)) {
                    speedTestInfo.setStatus(1);
                }
            }
        }
        speedTestInfo.setResultInfos(SpeedTestResultInfo.trans(speedTestNotifyReqList));
        SpeedTestCache.putTest(mac, speedTestInfo);
        speedTestService.saveResult(speedTestId, mac, speedTestInfo);
        return true;
    }

    /**
     * Example: 2 ports give 40000 + 2 * 90000 = 220000. Zero ports give 40000. The product is
     * computed in long, so a large port count cannot overflow int.
     */
    private long calcSpeedTestTimeout(int portNum) {
        return 40000L + (portNum * 90000L);
    }

    /**
     * Reads only the cached state, never the repository result, while holding the device's read
     * lock. Each failing check returns its own error: an unknown site, a gateway missing from the
     * real-time cache, or no cached test.
     */
    @Override
    public OperationResponse getSpeedTestResult(String siteId, String mac) {
        OperationResponse operationResponse = new OperationResponse();
        Lock lock = DeviceLockManager.getReadLock(mac);
        lock.lock();
        try {
            if (!siteRepoService.isSiteExists(siteId)) {
                log.warn("Invalid sitName.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(mac);
            if (gateway == null) {
                log.warn("gateway {} not exist", mac);
                return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
            }

            SpeedTestBO speedTestInfo = SpeedTestCache.getTest(mac);
            if (speedTestInfo == null) {
                return new OperationResponse(ErrorCode.WANNETWORK_NO_SPEEDTEST_CACHE);
            }
            SpeedTestResultVO speedTestResultVO = new SpeedTestResultVO();
            speedTestResultVO.setSpeedTestStatus(speedTestInfo.getStatus());
            List<SpeedTestResult> speedTestResults = toSpeedTestResults(speedTestInfo.getResultInfos());
            // When the test produced no results, the result list on the VO is left unset instead
            // of being set to an empty list.
            if (!CollectionUtils.isEmpty(speedTestResults)) {
                speedTestResultVO.setSpeedTestResults(speedTestResults);
            }
            operationResponse.setErrorCode(ErrorCode.OK.getCode());
            operationResponse.setResult(speedTestResultVO);
        } finally {
            lock.unlock();
        }
        return operationResponse;
    }

    /**
     * Checks run in a fixed order and the first failure is returned. The order is site existence,
     * MAC conflicts, L2TP/PPTP servers, VLAN reuse among ports and against LAN networks, and
     * finally IPv4/IPv6 address conflicts. checkMacConflicts also rewrites the MAC of recover
     * ports in the request, and that rewrite happens even if a later check fails.
     */
    private OperationResponse validateInternetSettings(InternetDO internetDO, GatewayDO gatewayDO) {
        if (!siteRepoService.isSiteExists(internetDO.getSite())) {
            log.warn("Invalid sitName.");
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        // check if the mac addresses conflict
        if (!checkMacConflicts(internetDO, internetDO.getMac(), gatewayDO)) {
            return new OperationResponse(ErrorCode.DUPLICATE_WAN_MAC);
        }

        // check is l2tp pptp server is public address
        if (!checkL2tpPptpServers(internetDO)) {
            return new OperationResponse(ErrorCode.INVALID_VPN_SERVER);
        }

        // check internetVlan conflicts
        List<WanPortSettingDO> wanPortSettingList = internetDO.getWanPortSettingList();
        // Pairwise comparison over the ports. Example: two ports on VLAN 10 give DUPLICATE_VLANID,
        // while two ports on VlanConstants.defaultVlanId are allowed.
        for (int i = 0; i < wanPortSettingList.size(); i++) {
            for (int j = i + 1; j < wanPortSettingList.size(); j++) {
                if (wanPortSettingList.get(i).getVlanId().equals(wanPortSettingList.get(j).getVlanId()) && !Objects.equals(VlanConstants.defaultVlanId, wanPortSettingList.get(i).getVlanId())) {
                    log.warn("Network vlan {} already existed in WAN Internet.", wanPortSettingList.get(i).getVlanId());
                    return new OperationResponse(ErrorCode.DUPLICATE_VLANID);
                }
            }

            // The LAN lookup has no default-VLAN exemption, so any WAN VLAN also used by a LAN
            // network in the site is rejected.
            LanNetworkDO lanNetworkPO = lanNetworkRepoService.getByVlan(internetDO.getSite(),
                    wanPortSettingList.get(i).getVlanId());
            if (lanNetworkPO != null) {
                log.warn("Duplicate vlanId in one site");
                return new OperationResponse(ErrorCode.DUPLICATE_VLANID);
            }
        }

        // check if the WAN addresses conflict with each other or with the LAN networks
        if (!checkIpConflicts(internetDO.getSite(), internetDO)) {
            return new OperationResponse(ErrorCode.DUPLICATE_WAN_IP_RANGE);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Only secondary-connection server addresses are checked, and only when present and non-empty.
     * The first failing port ends the check.
     */
    private boolean checkL2tpPptpServers(InternetDO internetDO) {
        for (WanPortSettingDO wanPortSettingDO : internetDO.getWanPortSettingList()) {

            String l2tpServer = "";
            if (wanPortSettingDO.getIpv4L2tp() != null) {
                if (wanPortSettingDO.getIpv4L2tp().getIpv4Connection2() != null) {
                    l2tpServer = wanPortSettingDO.getIpv4L2tp().getIpv4Connection2().getServer();
                }
            }
            if (!StringUtil.isEmpty(l2tpServer) && !isPublicServerAddress(l2tpServer)) {
                return false;
            }

            String pptpServer = "";
            if (wanPortSettingDO.getIpv4Pptp() != null) {
                if (wanPortSettingDO.getIpv4Pptp().getIpv4Connection2() != null) {
                    pptpServer = wanPortSettingDO.getIpv4Pptp().getIpv4Connection2().getServer();
                }
            }
            if (!StringUtil.isEmpty(pptpServer) && !isPublicServerAddress(pptpServer)) {
                return false;
            }
        }
        return true;
    }

    private boolean isPublicServerAddress(String server) {
        if (!RegexPatterns.IPV4.matcher(server).matches()) {
            // this is a domain
            return true;
        }
        // check if this is a multicast (class D) address
        long serverLong = IpAddressUtil.ipToLong(server);
        if (serverLong >= IpAddressUtil.ipToLong("224.0.0.0") &&
                serverLong <= IpAddressUtil.ipToLong("239.255.255.255")) {
            return false;
        }

        // check if this is a broadcast or a network address
        int last = Integer.parseInt(server.split("\\.")[3]);
        if (last == 0 || last == 255) {
            return false;
        }

        return true;
    }

    /**
     * The set is seeded with the gateway's own MAC and its LAN MAC, then each port's MAC is added
     * in turn. Any repeat makes the check fail. Null MACs are never added, so several ports
     * without a MAC do not conflict with each other.
     */
    private boolean checkMacConflicts(InternetDO internetDO, String mac, GatewayDO gatewayDO) {
        Set<String> macs = new HashSet<>();
        macs.add(mac);
        if (gatewayDO.getLanMac() != null) {
            macs.add(gatewayDO.getLanMac());
        }

        Map<Integer, String> wanIdToDefMacMap = null;
        if (gatewayDO.getWanDefaultMacs() != null) {
            wanIdToDefMacMap = gatewayDO
                    .getWanDefaultMacs()
                    .stream()
                    .collect(
                            Collectors.toMap(WanDefaultMacDO::getPortId, WanDefaultMacDO::getDefMac));
        }

        for (WanPortSettingDO wanPortSettingDO : internetDO.getWanPortSettingList()) {
            MacSettingDO macSetting = wanPortSettingDO.getMacSetting();
            if (macSetting != null) {
                // For recover ports the request's MAC is replaced with the gateway's default MAC
                // for that port, or with null when the port has no default. That replacement is
                // also what gets saved.
                if ("recover".equals(macSetting.getMethod()) && !CollectionUtils.isEmpty(wanIdToDefMacMap)) {
                    macSetting.setMac(wanIdToDefMacMap.get(wanPortSettingDO.getPortId()));
                }
                if (macs.contains(macSetting.getMac())) {
                    return false;
                }
                if (macSetting.getMac() != null) {
                    macs.add(macSetting.getMac());
                }
            }
        }
        return true;
    }

    /**
     * Collects every configured IPv4 address across ports, including secondary connections, and
     * fails on the first repeat, while dhcp ports contribute nothing. It then checks the IPv6
     * static prefixes and finally checks static WAN addresses against every LAN subnet in the
     * site.
     */
    private boolean checkIpConflicts(String site, InternetDO internetDO) {
        Set<String> ipAddresses = new HashSet<>(internetDO.getWanPortSettingList().size());
        for (WanPortSettingDO wanPortSettingDO : internetDO.getWanPortSettingList()) {
            switch (wanPortSettingDO.getProto()) {
                case "static":
                    if (wanPortSettingDO.getIpv4Static().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4Static().getIpaddr())) {
                            return false;
                        }
                    }
                    break;
                case "dhcp":
                    break;
                case "pppoe":
                    if (wanPortSettingDO.getIpv4Pppoe().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4Pppoe().getIpaddr())) {
                            return false;
                        }
                    }
                    if (wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2() != null && wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2().getIpaddr())) {
                            return false;
                        }
                    }
                    break;
                case "l2tp":
                    if (wanPortSettingDO.getIpv4L2tp().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4L2tp().getIpaddr())) {
                            return false;
                        }
                    }
                    if (wanPortSettingDO.getIpv4L2tp().getIpv4Connection2() != null && wanPortSettingDO.getIpv4L2tp().getIpv4Connection2().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4L2tp().getIpv4Connection2().getIpaddr())) {
                            return false;
                        }
                    }
                    break;
                case "pptp":
                    if (wanPortSettingDO.getIpv4Pptp().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4Pptp().getIpaddr())) {
                            return false;
                        }
                    }
                    if (wanPortSettingDO.getIpv4Pptp().getIpv4Connection2() != null && wanPortSettingDO.getIpv4Pptp().getIpv4Connection2().getIpaddr() != null) {
                        if (!ipAddresses.add(wanPortSettingDO.getIpv4Pptp().getIpv4Connection2().getIpaddr())) {
                            return false;
                        }
                    }
                    break;
                // An unknown protocol is only logged. It neither fails the check nor contributes
                // any address.
                default:
                    log.error("Invalid parameter proto {}", wanPortSettingDO.getProto());
            }
        }
        if (!checkIpv6StaticConflicts(internetDO)) {
            return false;
        }

        List<LanNetworkDO> lanNetworks = lanNetworkRepoService.listBySite(site);
        if (CollectionUtils.isEmpty(lanNetworks)) {
            return true;
        }

        for (LanNetworkDO lanNetwork : lanNetworks) {
            if (StringUtil.isEmpty(lanNetwork.getGatewaySubnet())) {
                continue;
            }
            String subnet = lanNetwork.getGatewaySubnet().trim();
            String network = subnet.replaceAll("/.*", "");
            String mask = subnet.replaceAll(".*/", "");
            if (hasStaticIpInRange(internetDO, IpAddressUtil.networkLong(network, mask),
                    IpAddressUtil.broadcastLong(network, mask))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only enabled ports with the static protocol are checked. The shared set lets
     * checkIpv6StaticAddress catch two ports that fall in the same prefix.
     */
    private boolean checkIpv6StaticConflicts(InternetDO internetDO) {
        if (CollectionUtils.isEmpty(internetDO.getWanPortIpv6Settings())) {
            return true;
        }
        Set<String> ipv6StaticAddrs = new HashSet<>(internetDO.getWanPortIpv6Settings().size());
        for (WanPortIpv6SettingPO ipv6Setting : internetDO.getWanPortIpv6Settings()) {
            if (!EnableFlag.ENABLE.equals(ipv6Setting.getEnable())) {
                continue;
            }
            switch (ipv6Setting.getProto()) {
                case "static":
                    if (checkIpv6StaticAddress(ipv6Setting.getIpv6Static(), ipv6StaticAddrs, internetDO.getMac(), internetDO.getSite())) {
                        return false;
                    }
                    break;
                default:
            }
        }
        return true;
    }

    /**
     * Returns true for a conflict, the opposite sense of the boolean checks that call it. A
     * missing static block, empty address or missing prefix length counts as no conflict.
     */
    private boolean checkIpv6StaticAddress(Ipv6StaticPO ipv6Static, Set<String> ipv6StaticAddrs, String mac, String siteId) {
        if (ipv6Static == null) {
            return false;
        }
        String ipv6Addr = ipv6Static.getAddr();
        Integer pfLen = ipv6Static.getPfLen();
        if (StringUtil.isEmpty(ipv6Addr) || pfLen == null) {
            return false;
        }

        // Two ports conflict when getIpv6Prefix gives the same value for both, for example
        // 2001:db8::1/64 and 2001:db8::2/64 if that call reduces both to their /64 prefix.
        if (!ipv6StaticAddrs.add(Ipv6Utils.getIpv6Prefix(ipv6Addr, pfLen))) {
            return true;
        }

        // The live check runs against prefixes the gateway currently reports on any of its ports,
        // with VLAN 0 and the non-guest rule.
        if (isLiveWanIpv6PrefixConflict(ipv6Addr, 0, mac, false)) {
            return true;
        }

        // A true result from validateNetwork is treated as a conflict.
        if (lanNetworkService.validateNetwork(ipv6Addr, 0, siteId, false, null)) {
            return true;
        }
        return false;
    }

    /**
     * Checks every static WAN address against one LAN range. Static ports are always checked.
     * Pppoe, l2tp and pptp ports are checked only when their address is not taken from the ISP,
     * and their static secondary connection is checked as well. Dhcp ports are never checked.
     */
    private boolean hasStaticIpInRange(InternetDO internetDO, Long ipRangeStart, Long ipRangeEnd) {
        for (WanPortSettingDO wanPortSettingDO : internetDO.getWanPortSettingList()) {
            if ("static".equals(wanPortSettingDO.getProto())) {
                Long ipInt =
                        IpAddressUtil.ipToLong(wanPortSettingDO.getIpv4Static().getIpaddr());
                // Both comparisons are strict, so an address equal to either bound given by
                // networkLong or broadcastLong is not counted as inside.
                if (ipInt > ipRangeStart && ipInt < ipRangeEnd) {
                    return true;
                }
            } else if ("pppoe".equals(wanPortSettingDO.getProto())) {
                Ipv4PppoeDO ipv4PppoeDO = wanPortSettingDO.getIpv4Pppoe();
                // The ISP-address flag must be exactly "off". Any other value, including null,
                // skips the primary address of the port.
                if ("off".equals(ipv4PppoeDO.getIpFromIsp())) {
                    Long ipInt =
                            IpAddressUtil.ipToLong(ipv4PppoeDO.getIpaddr());
                    if (ipInt > ipRangeStart && ipInt < ipRangeEnd) {
                        return true;
                    }
                }
                if (isStaticIpInRange(ipv4PppoeDO.getIpv4Connection2(), ipRangeStart, ipRangeEnd)) {
                    return true;
                }
            } else if ("l2tp".equals(wanPortSettingDO.getProto())) {
                Ipv4L2tpDO ipv4L2tpDO = wanPortSettingDO.getIpv4L2tp();
                if ("off".equals(ipv4L2tpDO.getIpFromIsp())) {
                    Long ipInt =
                            IpAddressUtil.ipToLong(ipv4L2tpDO.getIpaddr());
                    if (ipInt > ipRangeStart && ipInt < ipRangeEnd) {
                        return true;
                    }
                }
                if (isStaticIpInRange(ipv4L2tpDO.getIpv4Connection2(), ipRangeStart, ipRangeEnd)) {
                    return true;
                }
            } else if ("pptp".equals(wanPortSettingDO.getProto())) {
                Ipv4PptpDO ipv4PptpDO = wanPortSettingDO.getIpv4Pptp();
                if ("off".equals(ipv4PptpDO.getIpFromIsp())) {
                    Long ipInt =
                            IpAddressUtil.ipToLong(ipv4PptpDO.getIpaddr());
                    if (ipInt > ipRangeStart && ipInt < ipRangeEnd) {
                        return true;
                    }
                }
                if (isStaticIpInRange(ipv4PptpDO.getIpv4Connection2(), ipRangeStart, ipRangeEnd)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only a secondary connection with the static protocol is checked, using the same strict
     * bounds as the primary address.
     */
    private boolean isStaticIpInRange(Ipv4Connection2DO ipv4Connection2, Long ipRangeStart, Long ipRangeEnd) {
        if (ipv4Connection2 == null) {
            return false;
        }
        if ("static".equals(ipv4Connection2.getProto())) {
            Long ipInt =
                    IpAddressUtil.ipToLong(ipv4Connection2.getIpaddr());
            return ipInt > ipRangeStart && ipInt < ipRangeEnd;
        }
        return false;
    }

    /**
     * Lists every gateway port whose type is not LAN, with its name, id, mode and type. For a
     * WAN/LAN port currently in LAN mode, it also lists the names of the site's LAN networks bound
     * to that port. A gateway without ports gives an empty list.
     */
    public List<WanLanPortSetting> getWanLanPortSettings(InternetDO internetDO, GatewayDO gatewayDO) {
        List<OsgPortInfoDO> portList = gatewayDO.getDevCap().getPortList();
        List<WanLanPortSetting> wanLanPortSettings = new ArrayList<>();
        if (CollectionUtils.isEmpty(portList)) {
            return wanLanPortSettings;
        }
        wanLanPortSettings = portList.stream().map(osgPortInfoDO -> {
            if (PortMode.TYPE_LAN.equals(osgPortInfoDO.getType())) {
                return null;
            }
            WanLanPortSetting wanLanPortSetting = new WanLanPortSetting();
            wanLanPortSetting.setPortName(osgPortInfoDO.getName());
            wanLanPortSetting.setPortId(osgPortInfoDO.getPort());
            wanLanPortSetting.setMode(osgPortInfoDO.getMode());
            wanLanPortSetting.setType(osgPortInfoDO.getType());
            if (Objects.equals(osgPortInfoDO.getType(), PortMode.TYPE_WAN_LAN)
                    && Objects.equals(osgPortInfoDO.getMode(), PortMode.MODE_LAN)) {
                wanLanPortSetting.setPortId(osgPortInfoDO.getPort());
                List<Integer> portIdList = new ArrayList<>();
                portIdList.add(osgPortInfoDO.getPort());
                List<LanNetworkDO> lanNetworkPOList = lanNetworkRepoService.listInterfacesByIds(internetDO.getSite(), portIdList);
                if (!CollectionUtils.isEmpty(lanNetworkPOList)) {
                    wanLanPortSetting.setLanNetworkNames(lanNetworkPOList.stream().map(LanNetworkDO::getName)
                            .collect(Collectors.toList()));
                }
            }
            return wanLanPortSetting;
        }).collect(Collectors.toList());

        // LAN-type ports were mapped to null above, and this removes every null entry in one pass.
        wanLanPortSettings.removeAll(Collections.singleton(null));
        return wanLanPortSettings;
    }

    /**
     * Changes the gateway's port list in place and returns the same gateway. Example: wanPorts [2]
     * with a WAN port 1, a WAN port 2 and a WAN/LAN port 3 sets port 1 to disabled, port 2 to WAN
     * and port 3 to LAN. Ports of any other type keep their mode.
     */
    private GatewayDO setWanPortModes(InternetDO internetDO, GatewayDO gatewayDO) {
        List<OsgPortInfoDO> portList = gatewayDO.getDevCap().getPortList();
        List<Integer> wanPorts = internetDO.getWanPorts();
        for (OsgPortInfoDO osgPortInfoDO : portList) {
            if (wanPorts.contains(osgPortInfoDO.getPort())) {
                osgPortInfoDO.setMode(PortMode.MODE_WAN);
            } else if (PortMode.TYPE_WAN.equals(osgPortInfoDO.getType())
                    || PortMode.TYPE_SFP_WAN.equals(osgPortInfoDO.getType())) {
                osgPortInfoDO.setMode(PortMode.MODE_DISABLED);
            } else if (PortMode.TYPE_WAN_LAN.equals(osgPortInfoDO.getType())) {
                osgPortInfoDO.setMode(PortMode.MODE_LAN);
            }
        }

        gatewayDO.getDevCap().setPortList(portList);
        return gatewayDO;
    }

    /**
     * Returns an empty list for null input. Each cached result is copied field by field into a new
     * API object.
     */
    private List<SpeedTestResult> toSpeedTestResults(List<SpeedTestResultInfo> speedTestResultInfos) {
        if (speedTestResultInfos == null) {
            return Collections.emptyList();
        }
        List<SpeedTestResult> speedTestResults = new ArrayList<>();
        if (!CollectionUtils.isEmpty(speedTestResultInfos)) {
            for (SpeedTestResultInfo speedTestResultInfo : speedTestResultInfos) {
                SpeedTestResult speedTestResult = new SpeedTestResult();
                BeanUtils.copyProperties(speedTestResultInfo, speedTestResult);
                speedTestResults.add(speedTestResult);
            }
        }
        return speedTestResults;
    }


    /**
     * These setters are the only way the collaborator fields are assigned, so wiring must call
     * each of them before the service handles any request.
     */
    public void setWanSettingRepoService(WanSettingRepoService wanSettingRepoService) {
        this.wanSettingRepoService = wanSettingRepoService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setGatewayRepository(GatewayRepository gatewayRepository) {
        this.gatewayRepository = gatewayRepository;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setLanNetworkService(LanNetworkService lanNetworkService) {
        this.lanNetworkService = lanNetworkService;
    }

    public void setTransmissionService(TransmissionService transmissionService) {
        this.transmissionService = transmissionService;
    }

    public void setServiceSettingService(ServiceSettingService serviceSettingService) {
        this.serviceSettingService = serviceSettingService;
    }

    public void setNotifyMsgService(NotifyMsgService notifyMsgService) {
        this.notifyMsgService = notifyMsgService;
    }

    public void setSpeedTestService(SpeedTestService speedTestService) {
        this.speedTestService = speedTestService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
