/*
 * Serves the gateway endpoints of the device API. Each gateway call checks the MAC and checks that
 * the requesting site owns the gateway. The detail path merges the stored gateway record with the
 * live cache entry, while config changes, internet and IPv6 state changes and site moves are
 * handed to the gateway service and the site mover. In getGatewayDetail, stored fields are copied
 * first and live fields are copied over them. buildPortStats and buildLanStats then add per-port
 * and per-LAN rows, each starting from configured data and overlaid with live stats where a
 * matching port or VLAN is found. In cloud deployments each detail result is also posted as a
 * device notice on the event bus.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeUtil;
import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.apigateway.api.service.device.OsgApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgIptvVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgLanPortIpv6ConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgLanStatVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgPortStatVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgSnmpVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgWanPortIpv4ConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgWanPortIpv6ConfigVO;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.notice.DeviceNoticeType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgLanStatDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;
import com.jaltatia.omada.service.device.osg.MoveOsgSite;
import com.jaltatia.omada.service.device.osg.OsgService;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgPortTraffic;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;
import com.jaltatia.omada.service.statistic.dto.OsgTotalTxAndRxDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgApiServiceImpl implements OsgApiService {

    private static final Logger logger = LoggerFactory.getLogger(OsgApiServiceImpl.class);

    /**
     * Only the repository is injected by annotation. Every other collaborator below is assigned
     * through the public setters at the end of the class and is dereferenced directly by the
     * methods, so those setters must have run before the API is used.
     */
    @Autowired
    private GatewayRepository gatewayRepository;

    private LanNetworkRepoService lanNetworkRepoService;

    private WanSettingRepoService wanSettingRepoService;

    private OsgService osgService;

    private MoveOsgSite moveOsgSite;

    private StatisticService statisticService;

    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    private EventBusService eventBusService;

    @Override
    public OperationResponse getGatewayDetail(String site, String mac) {
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }

        GatewayDO gateway = gatewayRepository.findByMacAndType(mac, DeviceTypeEnum.GATEWAY.getType());
        RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(mac);
        if (gateway == null && realTimeGateway == null) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        // The gateway is known only to the live cache. A blank cached site passes the site check,
        // and the view holds cached fields only: no ports, LANs, SNMP or IPTV settings, and
        // needUpgrade fixed to false.
        if (gateway == null) {
            if (!StringUtil.isEmpty(realTimeGateway.getSite())
                    && !DeviceParseUtil.matchSite(site, realTimeGateway.getSite())) {
                logger.warn("Gateway {} cannot be accessed by Site {}.", mac, site);
                return OperationResponse.INVALID_PERMISSION;
            }
            OsgDetailVO gatewayDetailVO = new OsgDetailVO();
            BeanUtils.copyProperties(realTimeGateway, gatewayDetailVO);
            gatewayDetailVO.setType(realTimeGateway.getType().getType());
            gatewayDetailVO.setStatusCategory(realTimeGateway.getStatus().getCategory().getCode());
            gatewayDetailVO.setStatus(realTimeGateway.getStatus().getValue());
            gatewayDetailVO.setPortNum(realTimeGateway.getDeviceMisc().getPortNum());
            // The long uptime is parsed from the uptime string that copyProperties just filled in,
            // so this step has to follow the copy.
            gatewayDetailVO.setUptimeLong(TimeUtil.parseUpTime(gatewayDetailVO.getUptime()));
            gatewayDetailVO.setCompatible(realTimeGateway.getCompatibleTypeInt());
            gatewayDetailVO.setNeedUpgrade(false);
            // In cloud deployments the same view is also broadcast as a DEVICE_DETAIL notice
            // addressed to this single MAC before it is returned.
            if (OmadacType.isCloudBase()) {
                DeviceEventMessage deviceEventMessage = new DeviceEventMessage(Collections.singleton(mac), DeviceNoticeType.DEVICE_DETAIL);
                deviceEventMessage.setData(gatewayDetailVO);
                eventBusService.post(EventType.DEVICE_NOTICE, deviceEventMessage);
            }
            return new OperationResponse(ErrorCode.OK, gatewayDetailVO);
        }

        // Unlike the cache-only branch, a stored gateway gets no exemption for a blank site; its
        // site must always pass matchSite.
        if (!DeviceParseUtil.matchSite(site, gateway.getSite())) {
            logger.warn("Gateway {} cannot be accessed by Site {}.", mac, site);
            return OperationResponse.INVALID_PERMISSION;
        }

        OsgDetailVO gatewayDetailVO = new OsgDetailVO();
        // Status starts as disconnected and is set again from the live entry below only when the
        // gateway is present in the cache.
        gatewayDetailVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        gatewayDetailVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        BeanUtils.copyProperties(gateway, gatewayDetailVO);
        if (realTimeGateway != null) {
            // Live fields are copied after the stored ones, so wherever both sources share a
            // property name the cached value wins. Download and upload totals come from the
            // statistics service and are filled only for a cached gateway.
            BeanUtils.copyProperties(realTimeGateway, gatewayDetailVO);
            gatewayDetailVO.setStatusCategory(realTimeGateway.getStatus().getCategory().getCode());
            gatewayDetailVO.setStatus(realTimeGateway.getStatus().getValue());
            gatewayDetailVO.setCompatible(realTimeGateway.getCompatibleTypeInt());
            OsgTotalTxAndRxDTO osgTotalTxAndRxDTO = statisticService.getGatewayTotalTxRx(realTimeGateway.getSite(), realTimeGateway.getMac());
            gatewayDetailVO.setDownload(osgTotalTxAndRxDTO.getRx());
            gatewayDetailVO.setUpload(osgTotalTxAndRxDTO.getTx());
        }
        gatewayDetailVO.setPortNum(gateway.getDeviceMisc().getPortNum());
        gatewayDetailVO.setSnmpSeting(new OsgSnmpVO(gateway.getSnmp()));
        gatewayDetailVO.setIptvSetting(new OsgIptvVO(gateway.getIptvSetting()));
        // The reported version keeps only the leading word of the stored firmware string, as cut
        // by firstWord.
        gatewayDetailVO.setVersion(DeviceParseUtil.firstWord(gateway.getFirmwareVersion()));
        gatewayDetailVO.setPortStats(buildPortStats(gateway, realTimeGateway));
        gatewayDetailVO.setNetworkComptent(DeviceQueries.getRealComponentCount(gateway.getMac(), GatewayComponent.SET_NETWORK.getName()));
        gatewayDetailVO.setLanClientStats(buildLanStats(gateway.getSite(), realTimeGateway));
        gatewayDetailVO.setUptimeLong(TimeUtil.parseUpTime(gatewayDetailVO.getUptime()));
        // An upgrade is flagged only when the cached device is ready and the stored model and
        // firmware are reported upgradable; both conditions must hold.
        boolean needUpgrade = cloudDeviceUpgradeService.isDeviceReady(RealTimeDeviceCache.getDevice(gateway.getMac()))
                && cloudDeviceUpgradeService.isUpgradable(gateway.getCompoundModel(), gateway.getFirmwareVersion());
        gatewayDetailVO.setNeedUpgrade(needUpgrade);
        if (OmadacType.isCloudBase()) {
            DeviceEventMessage deviceEventMessage = new DeviceEventMessage(Collections.singleton(mac), DeviceNoticeType.DEVICE_DETAIL);
            deviceEventMessage.setData(gatewayDetailVO);
            eventBusService.post(EventType.DEVICE_NOTICE, deviceEventMessage);
        }
        return new OperationResponse(ErrorCode.OK, gatewayDetailVO);
    }

    /**
     * Builds one row per port in the stored capability list, in that order; with no ports it
     * returns an empty list without reading WAN settings. Each row starts as DISCONNECTED with
     * name, type, mode and the WAN protocol from the active WAN setting. Live stats are layered on
     * only when the gateway is cached and reports port stats.
     */
    private List<OsgPortStatVO> buildPortStats(GatewayDO gateway, RealTimeGateway realTimeGateway) {
        String gatewayMac = gateway.getMac();
        List<OsgPortInfoDO> portInfoList = gateway.getDevCap().getPortList();
        List<OsgPortStatVO> portStats = new ArrayList<>();
        if (CollectionUtils.isEmpty(portInfoList)) {
            return portStats;
        }
        InternetDO internetDO = wanSettingRepoService.getActiveWanSetting(gatewayMac);
        Map<Integer, String> portIdProtoMap = new HashMap<>();
        Map<Integer, WanPortIpv6SettingPO> portIdWanIpv6SettingMap = new HashMap<>();
        // Maps port id to WAN protocol and to stored IPv6 setting. If two IPv6 settings share a
        // port id, the merge function keeps the later one, and a repeated WAN port setting
        // likewise overwrites the earlier put.
        if (internetDO != null && !CollectionUtils.isEmpty(internetDO.getWanPortSettingList())) {
            List<WanPortSettingDO> wanPortSettings = internetDO.getWanPortSettingList();
            for (WanPortSettingDO wanPortSettingDO : wanPortSettings) {
                portIdProtoMap.put(wanPortSettingDO.getPortId(), wanPortSettingDO.getProto());
            }

            if (internetDO.getWanPortIpv6Settings() != null) {
                portIdWanIpv6SettingMap.putAll(
                        internetDO.getWanPortIpv6Settings()
                                .stream()
                                .collect(
                                        Collectors.toMap(WanPortIpv6SettingPO::getPortId,
                                                Function.identity(),
                                                (origin, newObj) -> newObj)
                                )
                );
            }
        }

        for (OsgPortInfoDO portInfoDO : portInfoList) {
            OsgPortStatVO portStatVO = new OsgPortStatVO();
            portStatVO.setPort(portInfoDO.getPort());
            portStatVO.setName(portInfoDO.getName());
            portStatVO.setType(portInfoDO.getType());
            portStatVO.setMode(portInfoDO.getMode());
            portStatVO.setStatus(PortMode.DISCONNECTED);

            // The WAN IPv6 component count depends only on the gateway MAC, so every row gets the
            // same value.
            portStatVO.setWanIpv6Comptent(
                    DeviceQueries.getRealComponentCount(
                            gateway.getMac(),
                            GatewayComponent.SET_WAN_IPV6.getName()
                    )
            );

            // Ports with no entry in the active WAN setting are left without a protocol.
            if (portIdProtoMap.containsKey(portStatVO.getPort())) {
                portStatVO.setProto(portIdProtoMap.get(portStatVO.getPort()));
            }
            portStats.add(portStatVO);
        }

        if (realTimeGateway == null) {
            return portStats;
        }
        List<OsgPortStatDTO> osgPortStatDTOList = realTimeGateway.getPortStatList();
        if (CollectionUtils.isEmpty(osgPortStatDTOList)) {
            return portStats;
        }

        // Live port stats are keyed by port number, keeping the last duplicate. Ports the device
        // did not report keep their configured, disconnected row.
        fillPortStats(
                portStats,
                gatewayMac,
                portIdWanIpv6SettingMap,
                osgPortStatDTOList.stream().collect(Collectors.toMap(OsgPortStatDTO::getPort, Function.identity(), (k1, k2) -> k2))
        );
        return portStats;
    }

    /**
     * Overlays live data onto the configured rows in place. A row is skipped entirely when the
     * device reported nothing for its port or reports a different mode, so such a port keeps its
     * configured values. For matching rows, WAN ports gain IPv4 and IPv6 views, and traffic
     * counters are copied from the statistics snapshot when one exists.
     */
    private void fillPortStats(List<OsgPortStatVO> portStats, String gatewayMac,
                               Map<Integer, WanPortIpv6SettingPO> portIdWanIpv6SettingMap,
                               Map<Integer, OsgPortStatDTO> osgPortStatDTOMap) {
        // The traffic snapshot is fetched once per call rather than per port; a missing snapshot
        // leaves traffic fields unset on every row.
        ImmutableOsgStat immutableOsgStat = statisticService.getOsgStat(gatewayMac);
        ImmutableMap<?, ImmutableOsgPortTraffic> immutableOsgPortTrafficMap =
                immutableOsgStat == null ? null : immutableOsgStat.getTraffics();

        for (OsgPortStatVO port : portStats) {
            OsgPortStatDTO osgPortStatDTO = osgPortStatDTOMap.get(port.getPort());
            if (osgPortStatDTO == null || !port.getMode().equals(osgPortStatDTO.getMode())) {
                continue;
            }
            BeanUtils.copyProperties(osgPortStatDTO, port);
            if (osgPortStatDTO.isWan()) {
                OsgWanPortIpv6ConfigVO wanPortIpv6ConfigVO = new OsgWanPortIpv6ConfigVO();
                // Internet state defaults to 0 and stays 0 when the port has no live IPv6 entry.
                wanPortIpv6ConfigVO.setInternetState(0);
                if (osgPortStatDTO.getPortIpv6Entry() != null) {
                    BeanUtils.copyProperties(osgPortStatDTO.getPortIpv6Entry(), wanPortIpv6ConfigVO);
                    // copyProperties matches by property name, so the entry's gw value is placed
                    // onto gateway explicitly.
                    wanPortIpv6ConfigVO.setGateway(osgPortStatDTO.getPortIpv6Entry().getGw());
                }
                // Enable and protocol come from the stored IPv6 setting for the port and override
                // anything the live entry supplied. Without a stored setting, the values from the
                // copy are kept.
                if (!portIdWanIpv6SettingMap.isEmpty() && portIdWanIpv6SettingMap.get(osgPortStatDTO.getPort()) != null) {
                    wanPortIpv6ConfigVO.setEnable(portIdWanIpv6SettingMap.get(osgPortStatDTO.getPort()).getEnable());
                    wanPortIpv6ConfigVO.setProto(portIdWanIpv6SettingMap.get(osgPortStatDTO.getPort()).getProto());
                }
                port.setWanPortIpv6Config(wanPortIpv6ConfigVO);
            }

            if (osgPortStatDTO.isWan()) {
                OsgWanPortIpv4ConfigVO wanPortIpv4ConfigVO = new OsgWanPortIpv4ConfigVO();
                if (osgPortStatDTO.getPortIpv4Entry() != null) {
                    BeanUtils.copyProperties(osgPortStatDTO.getPortIpv4Entry(), wanPortIpv4ConfigVO);
                }
                // Addresses are taken from the live port stat itself after the IPv4 entry copy, so
                // they replace any ip or ip2 that the entry held.
                wanPortIpv4ConfigVO.setIp(osgPortStatDTO.getIp());
                wanPortIpv4ConfigVO.setIp2(osgPortStatDTO.getIp2());
                port.setWanPortIpv4Config(wanPortIpv4ConfigVO);
            }

            // An empty traffic snapshot skips only the traffic step; the WAN views above are
            // already set on the row.
            if (CollectionUtils.isEmpty(immutableOsgPortTrafficMap)) {
                continue;
            }
            for (ImmutableOsgPortTraffic osgPortTraffic : immutableOsgPortTrafficMap.values()) {
                // Traffic entries carry the port as a string, so it is converted to Integer before
                // comparing; the first match is copied and the search stops. Packet counts are set
                // by hand because the source names rxPkts and txPkts differ from the row's rxPkt
                // and txPkt.
                if (Objects.equals(port.getPort(), Integer.valueOf(osgPortTraffic.getPort()))) {
                    BeanUtils.copyProperties(osgPortTraffic, port);
                    port.setRxPkt(osgPortTraffic.getRxPkts());
                    port.setTxPkt(osgPortTraffic.getTxPkts());
                    break;
                }
            }
        }
    }

    private List<OsgLanStatVO> buildLanStats(String site, RealTimeGateway realTimeGateway) {
        List<OsgLanStatVO> lanStats = new ArrayList<>();
        List<LanNetworkDO> lanList = lanNetworkRepoService.listBySite(site);
        if (CollectionUtils.isEmpty(lanList)) {
            return lanStats;
        }
        for (LanNetworkDO lanDO : lanList) {
            OsgLanStatVO lanStatDO = new OsgLanStatVO();
            lanStatDO.setLanName(lanDO.getName());
            lanStatDO.setVlan(lanDO.getVlan());
            if (!StringUtil.isEmpty(lanDO.getGatewaySubnet())) {
                String[] ipNumAndMask = lanDO.getGatewaySubnet().split("/");
                lanStatDO.setIp(ipNumAndMask[0]);
            }
            lanStats.add(lanStatDO);
        }

        if (realTimeGateway == null) {
            return lanStats;
        }
        List<OsgLanStatDTO> lanStatDTOList = realTimeGateway.getLanStatList();
        if (CollectionUtils.isEmpty(lanStatDTOList)) {
            return lanStats;
        }

        // Duplicate VLANs in the live list keep the last entry. Two LAN networks on the same VLAN
        // both receive the same live stats.
        Map<Integer, OsgLanStatDTO> lanStatDOMap = lanStatDTOList.stream()
                                                           .collect(Collectors.toMap(OsgLanStatDTO::getVlan,
                                                                   Function.identity(),
                                                                   (k1, k2) -> k2));
        for (OsgLanStatVO lanStatVO : lanStats) {
            OsgLanStatDTO lanStatDTO = lanStatDOMap.get(lanStatVO.getVlan());
            if (lanStatDTO == null) {
                continue;
            }
            lanStatVO.setClientNum(lanStatDTO.getClientNum());
            lanStatVO.setRx(lanStatDTO.getRx());
            lanStatVO.setTx(lanStatDTO.getTx());

            OsgLanPortIpv6ConfigVO lanPortIpv6Config = new OsgLanPortIpv6ConfigVO();
            lanPortIpv6Config.setAddr(lanStatDTO.getIp6());
            lanStatVO.setLanPortIpv6Config(lanPortIpv6Config);
        }

        return lanStats;
    }

    @Override
    public OperationResponse listGatewayPorts(String site, String mac) {
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }

        GatewayDO gateway = gatewayRepository.findByMacAndType(mac, DeviceTypeEnum.GATEWAY.getType());
        if (gateway == null) {
            return OperationResponse.PARAM_ERROR;
        }

        if (!DeviceParseUtil.matchSite(site, gateway.getSite())) {
            logger.warn("Gateway {} cannot be accessed by Site {}.", mac, site);
            return OperationResponse.INVALID_PERMISSION;
        }

        return new OperationResponse(ErrorCode.OK, gateway.getDevCap().getPortList());
    }

    @Override
    public OperationResponse saveGatewayConfig(String site, String mac, OsgConfigVO configVO) {
        if (configVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        return osgService.applyGatewayConfig(site, mac, toGatewayDO(configVO));
    }

    /**
     * Copies same-named properties first. SNMP and IPTV are then converted separately through
     * transVOToDO, replacing anything the bulk copy set for them.
     */
    private GatewayDO toGatewayDO(OsgConfigVO configVO) {
        GatewayDO gatewayDO = new GatewayDO();
        BeanUtils.copyProperties(configVO, gatewayDO);
        gatewayDO.setSnmp(OsgSnmpVO.transVOToDO(configVO.getSnmp()));
        gatewayDO.setIptvSetting(OsgIptvVO.transVOToDO(configVO.getIptv()));
        return gatewayDO;
    }

    @Override
    public OperationResponse setInternetState(String site, String mac, JSONObject object) {
        int port;
        int operation;
        try {
            port = object.optInt("portId");
            operation = object.optInt("operation");
        } catch (Exception e) {
            logger.warn("Invalid portId or operation.", e);
            return OperationResponse.PARAM_ERROR;
        }
        return osgService.changeInternetState(site, mac, port, operation);
    }

    /**
     * 三层设备移动单个site
     */
    @Override
    public OperationResponse moveToSite(String site, MoveToSiteVO moveToSiteVO) {
        // Moves all listed MACs from the requesting site to the target site named in the request,
        // delegating every check to moveOsgSite.
        String target = moveToSiteVO.getSite();
        return moveOsgSite.moveDeviceList(moveToSiteVO.getDeviceMacs(), site, target);
    }

    /**
     * 响应端口操作
     */
    @Override
    public OperationResponse setIpv6State(String site, String mac, JSONObject object) {
        // Missing keys become 0 here just as in setInternetState, and the request is forwarded to
        // the IPv6 state change for that port.
        int port;
        int operation;
        try {
            // Same parsing as setInternetState; only the service call differs.
            port = object.optInt("portId");
            operation = object.optInt("operation");
        } catch (Exception e) {
            logger.warn("Invalid portId or operation.", e);
            return OperationResponse.PARAM_ERROR;
        }
        return osgService.changeIpv6State(site, mac, port, operation);
    }

    /**
     * Setters that supply the collaborators other than the repository; each must be called before
     * any API method that uses that collaborator.
     */
    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setWanSettingRepoService(WanSettingRepoService wanSettingRepoService) {
        this.wanSettingRepoService = wanSettingRepoService;
    }

    public void setOsgService(OsgService osgService) {
        this.osgService = osgService;
    }

    public void setMoveOsgSite(MoveOsgSite moveOsgSite) {
        this.moveOsgSite = moveOsgSite;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
