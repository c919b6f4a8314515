/*
 * Serves the switch endpoints of a site: switch detail, ports, LAGs, port overview grids, networks
 * and static routes. Reads merge the stored SwitchDO from SwitchRepository with the live
 * RealTimeSwitch from RealTimeDeviceCache, and most of them first confirm the switch belongs to
 * the requested site. Writes convert request VOs into domain objects and hand them to
 * SwitchService or SwitchPortService. The port overview grids are built in three steps: a
 * repository query, an in-memory join with live port status, then in-memory filtering, sorting and
 * paging. Topology lookups supply uplink and downlink data for detail views and port grids.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.ratelimit.LimitConverter;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.apigateway.api.service.device.SwitchApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.ClearCountersVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswIpSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagBasicVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswPortSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswPortVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswStaticRoutingVO;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.notice.DeviceNoticeType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.AbstractOswPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.DhcpRelayPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.DhcpServerPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswIpSettingPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.device.osw.MoveOswSite;
import com.jaltatia.omada.service.device.osw.SwitchPortService;
import com.jaltatia.omada.service.device.osw.SwitchService;
import com.jaltatia.omada.service.device.osw.vo.AbstractOswPortGridVO;
import com.jaltatia.omada.service.device.osw.vo.OswPortCountersVO;
import com.jaltatia.omada.service.device.osw.vo.OswPortOverviewVO;
import com.jaltatia.omada.service.device.osw.vo.OswPortPoeVO;
import com.jaltatia.omada.service.device.osw.vo.SwitchDetailInfoVO;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.dto.OswTotalTxAndRxDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 交换机service
 * 
 */
public class SwitchApiServiceImpl implements SwitchApiService {

    private static final Logger logger = LoggerFactory.getLogger(SwitchApiServiceImpl.class);

    @Autowired
    private OswPortRepository oswPortRepository;

    @Autowired
    private SwitchRepository switchRepository;
    
    @Autowired
    private OswLagRepository oswLagRepository;

    @Autowired
    private TagRepository tagRepository;

    @Autowired
    private OswStaticRoutingRepository oswStaticRoutingRepository;
    
    /**
     * Unlike the repositories above, this and the following service fields are set only through
     * the setters at the end of the class, so any method that uses one before its setter has run
     * would hit a null.
     */
    private SwitchService switchService;

    private MoveOswSite moveOswSite;

    private SwitchPortService switchPortService;

    private OswMtrService oswMtrService;

    private TopologyService topologyService;

    private StatisticService statisticService;
    
    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    /**
     * Filter name shared by buildPortGrid, which lifts the request's "connected" filter out of the
     * query, and fillPortGrid, which finds it again among the grid filters and applies it in
     * memory.
     */
    private static final String connectedKey = "connected";

    private EventBusService eventBusService;
    
    /**
     * 根据SwitchId从Cache中获取SwitchDetail
     * 
     * @param siteKey
     *            pathParameter
     * @param switchMac
     *            pathParameter
     * @return SwitchDetailVO
     */
    @Override
    public OperationResponse getSwitchDetail(String siteKey, String switchMac) {
        // A switch may exist in only one of two places: the database record (adopted switch) or
        // the live cache. The method answers from whichever is present.
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac);

        // Not found in either place, so the switch is unknown to this controller.
        if (null == switchDO && null == realTimeSwitch) {
            logger.warn("Switch {} does not exist", switchMac);
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        // 未落库的交换机直接根据实时信息返回
        if (null == switchDO) {
            // A switch that is only in the cache may have no site yet; the site check is applied
            // only when the cache names one, so a switch without a site is visible from any site
            // key.
            if (null != realTimeSwitch.getSite() && !DeviceParseUtil.matchSite(siteKey, realTimeSwitch.getSite())) {
                logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
                return OperationResponse.INVALID_PERMISSION;
            }
            SwitchDetailVO switchDetailVO = SwitchDetailVO.fromRealTime(realTimeSwitch);
            // Cache-only switches are always reported as not needing an upgrade, because the
            // upgrade check below needs the stored model and firmware.
            switchDetailVO.setNeedUpgrade(false);
            //发布设备详情事件
            if(OmadacType.isDeviceNoticeEnabled()){
                // When device notices are enabled, every successful detail read also publishes the
                // built VO as a DEVICE_DETAIL event for this MAC. listSwitchDetails reuses this
                // method, so it triggers one event per switch.
                DeviceEventMessage deviceEventMessage =  new DeviceEventMessage(Collections.singleton(switchMac),DeviceNoticeType.DEVICE_DETAIL);
                deviceEventMessage.setData(switchDetailVO);
                eventBusService.post(EventType.DEVICE_NOTICE,deviceEventMessage);
            }
            return new OperationResponse(ErrorCode.OK, switchDetailVO);
        }

        // For a stored switch the site check always applies, because the stored record carries the
        // site.
        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }
        // Stored fields and live fields are merged here; realTimeSwitch may be null, in which case
        // fillTopologyInfo below leaves uplink and downlinks unset.
        SwitchDetailVO switchDetailVO = SwitchDetailVO.fromSwitchDO(switchDO, realTimeSwitch);
        fillTopologyInfo(realTimeSwitch, switchDetailVO);
        //获取Site下交换机设备标签
        List<TagDO> tagDOList = tagRepository.findBySiteAndMemberContaining(siteKey, switchMac);
        // Tag ids are set only when at least one tag in this site lists the switch as a member;
        // otherwise tagIds keeps whatever fromSwitchDO left there.
        if (!CollectionUtils.isEmpty(tagDOList)) {
            List<String> tagIds = new ArrayList<>();
            tagDOList.forEach(tagDO -> {
                tagIds.add(tagDO.getId());
            });
            switchDetailVO.setTagIds(tagIds);
        }
        // Rx is reported as download and Tx as upload, from the site's statistics for this switch.
        OswTotalTxAndRxDTO oswTotalTxAndRxDTO = statisticService.getSwitchTotalTxRx(siteKey, switchMac);
        switchDetailVO.setDownload(oswTotalTxAndRxDTO.getRx());
        switchDetailVO.setUpload(oswTotalTxAndRxDTO.getTx());
        // The textual uptime from the VO is parsed into a numeric form, so this must run after
        // fromSwitchDO has filled uptime.
        switchDetailVO.setUptimeLong(TimeUtil.parseUpTime(switchDetailVO.getUptime()));
        
        // needUpgrade is true only when both hold: the live device is ready for an upgrade, and
        // the stored compound model and firmware version have an upgrade available.
        switchDetailVO.setNeedUpgrade(cloudDeviceUpgradeService.isDeviceReady(RealTimeDeviceCache.getDevice(switchDO.getMac()))
        								&& cloudDeviceUpgradeService.isUpgradable(switchDO.getCompoundModel(),switchDO.getFirmwareVersion()));
      //发布设备详情事件
        if(OmadacType.isDeviceNoticeEnabled()){
            DeviceEventMessage deviceEventMessage =  new DeviceEventMessage(Collections.singleton(switchMac),DeviceNoticeType.DEVICE_DETAIL);
            deviceEventMessage.setData(switchDetailVO);
            eventBusService.post(EventType.DEVICE_NOTICE,deviceEventMessage);
        }
        return new OperationResponse(ErrorCode.OK, switchDetailVO);
    }

    /**
     * 获取交换机下端口列表
     * 
     * @param siteKey
     *            pathParameter
     * @param switchMac
     *            pathParameter
     * @return SwitchPortVO 端口列表
     */
    @Override
    public OperationResponse listSwitchPorts(
            String siteKey, String switchMac) {
        // This listing requires a stored switch; a switch that is only in the live cache gets
        // DEVICE_NOT_EXIST here, unlike getSwitchDetail.
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            logger.warn("Switch {} does not exist", switchMac);
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }

        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac);

        List<OswPortDO> portDOList = switchDO.getOswPorts();
        List<OswPortVO> portVOList = new ArrayList<>();
        // One VO per stored port, enriched with live status. The list order is the stored order,
        // which the LAG step below relies on.
        for (OswPortDO portDO : portDOList) {
            portVOList.add(OswPortVO.fromPortDO(portDO, realTimeSwitch, switchDO));
        }
        
        // 交换机聚合端口
        List<OswLagDO> oswLagList = switchDO.getOswLags();
        // Each port in a LAG gets the full member set of its LAG. portVOList.get(port - 1) assumes
        // port N sits at index N-1. Example: a LAG with ports {3,4} writes {3,4} to the VOs at
        // indexes 2 and 3.
        if (!CollectionUtils.isEmpty(oswLagList)) {
            for (OswLagDO oswLagDO : oswLagList) {
                Set<Integer> ports = oswLagDO.getPorts();
                for (Integer port : ports) {
                    portVOList.get(port - 1).setAggregatingPorts(ports);
                }
            }
        }
        return new OperationResponse(ErrorCode.OK, portVOList);
    }
    
    /**
     * 获取交换机某个端口
     * @param siteKey pathParameter
     * @param switchMac pathParameter
     * @param portId intParameter
     * @return SwitchPortVO 端口列表
     */
    @Override
    public OperationResponse getSwitchPort(
            String siteKey, String switchMac, String portId) {
        // A non-numeric portId makes Integer.parseInt throw NumberFormatException before any
        // lookup.
        int port = Integer.parseInt(portId);
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            logger.warn("Switch {} does not exist", switchMac);
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }
        //查询交换机聚合
        List<OswLagDO> oswLags = switchDO.getOswLags();
        List<OswPortDO> portDOList = switchDO.getOswPorts();
        // Valid ports are 1 to the number of stored ports; port N maps to list index N-1. Example:
        // with 10 ports, port 0 or 11 returns PARAM_ERROR.
        if (port < 1 || port > portDOList.size()) {
            logger.warn("Switch {} port {} does not exist", switchMac, port);
            return OperationResponse.PARAM_ERROR;
        }
        
        // The live switch may be absent from the cache; in that case a null is passed to
        // fromPortDO.
        OswPortVO oswPortVO = OswPortVO.fromPortDO(portDOList.get(port - 1),
                (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac), switchDO);
        //已被聚合的端口
        Set<Integer> allAggregatingPort = new HashSet<>();
        // currentPorts stays empty when the port is in no LAG. Every LAG is still scanned so that
        // allAggregatingPort holds the ports of all LAGs, which lets the client tell which ports
        // are already taken.
        Set<Integer> currentPorts = Collections.emptySet();
        if (!CollectionUtils.isEmpty(oswLags)) {
            for (OswLagDO oldo : oswLags) {
                Set<Integer> ports = oldo.getPorts();
                // If the port were listed in several LAGs, the last one scanned would win.
                if (ports.contains(port)) {
                    currentPorts = ports;
                }
                allAggregatingPort.addAll(ports);   
            }
        }
        //所有已聚合端口及该端口所在聚合的端口
        oswPortVO.setAllAggregatingPorts(allAggregatingPort);
        oswPortVO.setAggregatingPorts(currentPorts);        
        //镜像端口
        Set<Integer> mirroringPorts = new HashSet<>();
        Set<Integer> mirroredPorts =  new HashSet<>();
        // Collects every port whose operation is "mirroring" and the union of the ports those
        // ports mirror. Example: port 1 mirroring {2,3} and port 5 mirroring {3,6} gives mirroring
        // {1,5} and mirrored {2,3,6}.
        for (OswPortDO dto : switchDO.getOswPorts()) {
            if ("mirroring".equals(dto.getOperation())) {
                mirroringPorts.add(dto.getPort());
                mirroredPorts.addAll(dto.getMirroredPorts());
            }
        }
        oswPortVO.setAllMirroredPorts(mirroredPorts);
        oswPortVO.setAllMirroringPorts(mirroringPorts);               
        return new OperationResponse(ErrorCode.OK, oswPortVO);
    }

    
    
    /**
     * 编辑交换机基础设置
     * 
     * @param siteKey
     *            pathParameter
     * @param switchMac
     *            pathParameter
     * @param switchConfigValueVO
     *            config
     * @return 编辑结果
     */
    @Override
    public OperationResponse updateSwitchConfig(String siteKey, String switchMac,
            OswConfigVO switchConfigValueVO) {
        // A missing body is rejected before conversion, because toSwitchDO dereferences it.
        if (null == switchConfigValueVO) {
            return OperationResponse.PARAM_ERROR;
        }
        // Tag ids and the mvlan network id travel beside the converted SwitchDO, because they are
        // not part of it.
        return switchService.applySwitchConfig(siteKey, switchMac, toSwitchDO(switchConfigValueVO),
                switchConfigValueVO.getTagIds(), switchConfigValueVO.getMvlanNetworkId());
    }

    @Override
    public OperationResponse listSwitchLags(String siteKey, String switchMac) {
        // LAGs come straight from the repository by site and MAC. No stored-switch or
        // site-permission check is made here, and a null live switch is passed on to
        // OswLagVO.fromDO.
        List<OswLagDO> oswLags = oswLagRepository.findBySiteAndSwitchMac(siteKey, switchMac);
        List<OswLagVO> oswLagVOList = new ArrayList<>();
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac);
        if (!CollectionUtils.isEmpty(oswLags)) {
            for (OswLagDO oswLagDO : oswLags) {
                // A LAG with no member ports is skipped; getSwitchLagDetail also treats an empty
                // port set as a LAG that does not exist.
                if (!CollectionUtils.isEmpty(oswLagDO.getPorts())) {
                    OswLagVO oswLagVO = OswLagVO.fromDO(oswLagDO, realTimeSwitch);
                    oswLagVOList.add(oswLagVO);
                }
            }
        }
        return new OperationResponse(ErrorCode.OK, oswLagVOList);
    }

    /**
     * 交换机端口设置
     *
     * @param siteKey
     *            pathParameter
     * @param switchMac
     *            pathParameter
     * @param portId
     *            pathParameter
     * @param switchPortEditDTO
     *            bodyValue
     * @return 操作结果
     */
    @Override
    public OperationResponse updateSwitchPortSetting(String siteKey, String switchMac, String portId,
            OswPortSettingVO switchPortEditDTO) {
        // The body is checked first because toOswLagSettingDO dereferences it without a null
        // check.
        if (null == switchPortEditDTO) {
            return OperationResponse.PARAM_ERROR;
        }
        int port = Integer.parseInt(portId);
        // The profile id, the port-level settings and the optional LAG settings are passed
        // separately; toOswLagSettingDO yields null when the body has no lagSetting.
        return switchPortService.applyPortSettings(siteKey, switchMac, port, switchPortEditDTO.getProfileId(),
                toOswPortDO(switchPortEditDTO), toOswLagSettingDO(switchPortEditDTO));
    }

    @Override
    public OperationResponse restartSwitchPort(String siteKey, String switchMac, String portId) {
        // Parses the port number and clears that port's settings through SwitchPortService.
        int port = Integer.parseInt(portId);
        return switchPortService.clearPortSettings(siteKey, switchMac, port);
    }
    
    @Override
    public OperationResponse updateSwitchLag(String siteKey, String switchMac, String lagId,
            OswLagVO lagSettingDTO) {
        if (null == lagSettingDTO) {
            return OperationResponse.PARAM_ERROR;
        }
        // The LAG id from the path must be numeric; the body's profile id is passed separately
        // from the converted OswLagDO.
        int lag = Integer.parseInt(lagId);
        OswLagDO oswLagDO = toOswLagDO(lagSettingDTO);
        String lagPortProfileId = lagSettingDTO.getProfileId();
        return switchPortService.applyLagSettings(siteKey, switchMac, lag,
                lagPortProfileId, oswLagDO);
    }

    /**
     * 获取交换机聚合端口详情
     * 
     * @param siteKey
     *            pathParameter
     * @param switchMac
     *            pathParameter
     * @param lag
     *            pathParameter
     * @return 操作结果
     */
    @Override
    public OperationResponse getSwitchLagDetail(String siteKey, String switchMac, String lag) {
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }

        int lagInt = Integer.parseInt(lag);
        // Valid LAG ids run from 1 to the device capability's maximum LAG count. Example: with
        // maxLagNum 8, ids 0 and 9 return SWITCH_LAG_ID_INVALID.
        if (lagInt < 1 || lagInt > switchDO.getDevCap().getMaxLagNum()) {
            return new OperationResponse(ErrorCode.SWITCH_LAG_ID_INVALID);
        }
        // LAG id N is read from index N-1, so this assumes the stored LAG list is positional and
        // at least maxLagNum long.
        OswLagDO oswLag = switchDO.getOswLags().get(lagInt - 1);
        // An allocated slot with no ports is reported as a LAG that does not exist.
        if (oswLag.getPorts().isEmpty()) {
            return new OperationResponse(ErrorCode.LAG_NOT_EXIST);
        }
        OswLagVO oswLagVO = OswLagVO.fromDO(oswLag, (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchMac));
        
        //已被聚合的端口
        Set<Integer> allAggregatingPorts = new HashSet<>();
        // Union of the member ports of every non-empty LAG, including this one, so the client can
        // see which ports are already in use.
        for (OswLagDO lagdo : switchDO.getOswLags()) {
            if (!lagdo.getPorts().isEmpty()) allAggregatingPorts.addAll(lagdo.getPorts());
        }
        // fromDO may return null; the extra port sets are filled only on a VO that exists, and a
        // null result is still returned with OK.
        if (null != oswLagVO) {
            oswLagVO.setAllAggregatingPorts(allAggregatingPorts);
          //镜像端口
            Set<Integer> mirroringPorts = new HashSet<>();
            Set<Integer> mirroredPorts =  new HashSet<>();
            for (OswPortDO dto : switchDO.getOswPorts()) {
                if ("mirroring".equals(dto.getOperation())) {
                    mirroringPorts.add(dto.getPort());
                    mirroredPorts.addAll(dto.getMirroredPorts());
                }
            }
            oswLagVO.setAllMirroredPorts(mirroredPorts);
            oswLagVO.setAllMirroringPorts(mirroringPorts);
        }
        return new OperationResponse(ErrorCode.OK, oswLagVO);
    }

    @Override
    public OperationResponse updateSwitchConfigs(String siteKey,
                                                 OswConfigVO switchConfigsDTO) {
        if (null == switchConfigsDTO) {
            return OperationResponse.PARAM_ERROR;
        }

        List<String> switchMacList = switchConfigsDTO.getSwitchMacList();
       // Group variant of updateSwitchConfig: one converted SwitchDO is applied to every MAC in
       // the body's list.
       return switchService.applySwitchConfigToGroup(siteKey, switchMacList, toSwitchDO(switchConfigsDTO),
                switchConfigsDTO.getTagIds(), switchConfigsDTO.getMvlanNetworkId());
    }

    @Override
    public OperationResponse updatePortSettings(String siteKey, String switchMac,
            OswPortSettingVO portSettingsDTO) {
        if (null == portSettingsDTO) {
            return OperationResponse.PARAM_ERROR;
        }
        
        List<Integer> portList = portSettingsDTO.getPortList();
        String profileId = portSettingsDTO.getProfileId();
        
        // Bulk variant: one converted port DO and profile are applied to every port in portList.
        // No LAG settings are passed here.
        return switchPortService.applyPortSettingsToPorts(siteKey, switchMac, portList, profileId, toOswPortDO(portSettingsDTO));
    }

    @Override
    public OperationResponse deleteSwitchLag(String siteKey, String switchMac, String lagId) {
        int lag = Integer.parseInt(lagId);
        return switchPortService.getPortStatus(siteKey, switchMac, lag);
    }
    
    /**
     * @param siteKey path
     * @param moveToSiteDTO 入参
     * @return 移动site操作结果
     */
    @Override
    public OperationResponse moveSwitchesToSite(String siteKey, MoveToSiteVO moveToSiteDTO) {
        // Source and target site and the device MAC list are handed to MoveOswSite unchanged.
        String targetSiteKey = moveToSiteDTO.getSite();
        List<String> mac = moveToSiteDTO.getDeviceMacs();
        return moveOswSite.moveDeviceList(mac, siteKey, targetSiteKey);
    }
    
    /** 
     * 交换机版本升级
     * @param siteKey site
     * @param body 参数
     * @return result
     */
    @Override
    public OperationResponse forgetSwitches(String siteKey, JSONObject body) {
        // Reads the "deviceMacs" array from the JSON body. An empty array is rejected as a
        // parameter error.
        JSONArray deviceMacs = body.optJSONArray("deviceMacs");              
        if (deviceMacs.length() == 0) {
            return OperationResponse.PARAM_ERROR;
        }      
        List<String> upgradingMacs = new ArrayList<>();  
        // Keeps every MAC whose live device is absent or not upgrading, despite the list's name.
        // Example: [A upgrading, B offline] keeps only B.
        for (int i = 0; i < deviceMacs.length(); i++) {
            String macStr = deviceMacs.optString(i);
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(macStr);
            if (null != realTimeDevice && realTimeDevice.isUpgrading()) {
                continue;
            }
            upgradingMacs.add(macStr);
        }   
        // Returned only when every requested device is currently upgrading.
        if (upgradingMacs.size() == 0) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
        }        
        // The remaining MACs are forgotten through OswMtrService, tagged with the current user's
        // name and IP for the operation record.
        return oswMtrService.forgetSwitchList(upgradingMacs, siteKey, UserInfoDTO
                .userOperateInfo(ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()));
    }
        
    /**
     * 获取所有交换机端口列表
     *
     * @param portGridVO
     *            page grid param
     * @return Osw PortGRidVO
     */
    @Override
    public OperationResponse getPortOverview(String siteKey, QueryDataVO portGridVO) {
        // The three port grids share one pipeline and differ only in the VO class; fillPortGrid
        // instantiates that class for each row.
        Grid<OswPortDO> grid = buildPortGrid(siteKey, portGridVO);
        GridVO<OswPortOverviewVO> portOverviewVOGridVO = new GridVO<>();
        fillPortGrid(grid, portOverviewVOGridVO, OswPortOverviewVO.class, siteKey, portGridVO);
        return new OperationResponse(ErrorCode.OK, portOverviewVOGridVO);
    }

    /**
     * 获取所有交换机端口列表
     *
     * @param portGridVO
     *            page grid param
     * @return Osw PortGRidVO
     */
    @Override
    public OperationResponse getPortPoe(String siteKey, QueryDataVO portGridVO) {
        Grid<OswPortDO> grid = buildPortGrid(siteKey, portGridVO);
        GridVO<OswPortPoeVO> portPoeVOGridVO = new GridVO<>();
        fillPortGrid(grid, portPoeVOGridVO, OswPortPoeVO.class, siteKey, portGridVO);
        return new OperationResponse(ErrorCode.OK, portPoeVOGridVO);
    }

    /**
     * 获取所有交换机端口列表
     *
     * @param portGridVO
     *            page grid param
     * @return Osw PortGRidVO
     */
    @Override
    public OperationResponse getPortCounters(String siteKey, QueryDataVO portGridVO) {
        Grid<OswPortDO> grid = buildPortGrid(siteKey, portGridVO);
        GridVO<OswPortCountersVO> portPoeVOGridVO = new GridVO<>();
        fillPortGrid(grid, portPoeVOGridVO, OswPortCountersVO.class, siteKey, portGridVO);
        return new OperationResponse(ErrorCode.OK, portPoeVOGridVO);
    }

    /**
     * 清空端口计数器
     *
     * @param clearCountersVO
     *            param
     *
     * @return OperationResponse
     */
    @Override
    public OperationResponse clearPortCounters(String siteKey, ClearCountersVO clearCountersVO) {
        // Port requests may mix switches, so they are grouped by switch MAC and duplicates
        // collapse in the sets. Example: (A,1),(A,2),(A,1),(B,1) gives A:{1,2} and B:{1}.
        List<ClearCountersVO.PortParamVO> portParamVOList = clearCountersVO.getPortList();
        Set<String> switchMacList = portParamVOList.stream().map(ClearCountersVO.PortParamVO::getSwitchMac)
                .collect(Collectors.toSet());
        // One clear request per switch. The per-switch results are not inspected, and SUCCESS is
        // returned regardless.
        for (String switchMac : switchMacList) {
            Set<Integer> ports = portParamVOList.stream().filter(x -> StringUtils.equals(switchMac, x.getSwitchMac()))
                    .map(ClearCountersVO.PortParamVO::getPort).collect(Collectors.toSet());
            switchPortService.clearPortCounters(siteKey, switchMac, ports);
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse listSwitchDetails(String siteKey) {
        // Only switches stored under this site are listed; an empty site returns an empty list
        // with OK.
        Set<String> switchMacList = switchRepository.listMacsBySite(siteKey);
        if (CollectionUtils.isEmpty(switchMacList)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        List<SwitchDetailInfoVO> switchDetailInfoVOList = new ArrayList<>(switchMacList.size());
        for (String mac : switchMacList) {
            // Each entry reuses getSwitchDetail, so it goes through the same site check,
            // statistics and event publishing. Failures are logged and skipped rather than failing
            // the whole list.
            OperationResponse response = getSwitchDetail(siteKey, mac);
            if (!response.success()) {
                logger.warn("fail to get switch detail, siteKey :{}, switchMac: {}", siteKey, mac);
                continue;
            }

            // getSwitchDetail returns a SwitchDetailVO as the result on both success paths, which
            // makes this cast hold.
            SwitchDetailVO switchDetail = (SwitchDetailVO) response.getResult();
            switchDetailInfoVOList.add(SwitchDetailInfoVO.fromSwitchDetail(switchDetail));
        }

        return new OperationResponse(ErrorCode.OK, switchDetailInfoVOList);
    }

    private <T extends AbstractOswPortGridVO> List<T> pageAndSortPorts(Integer currentPage, Integer currentPageSize,
            List<T> ports, List<QuerySort> sorts) {
        // Pages are 1-based. Example: page 2 with size 10 over 15 rows gives startIndex 10 and
        // endIndex 15, so rows 10 to 14 are returned.
        int startIndex = (currentPage - 1) * currentPageSize;
        int endIndex = Math.min(startIndex + currentPageSize, ports.size());
        // A page past the end (startIndex >= size), a non-positive page, or an empty list falls to
        // the else branch and returns an empty list.
        if (startIndex >= 0 && startIndex < endIndex) {
            Stream<T> stream = ports.stream();
            // Sorts are applied last key first. Stream.sorted is stable on an ordered stream, so
            // the first key in the request ends up as the primary order. Example: [switchName,
            // port] sorts by port, then by switchName, leaving ports ordered within each switch.
            List<QuerySort> reversedSorts = new ArrayList<>(sorts);
            Collections.reverse(reversedSorts);

            for (QuerySort sort : reversedSorts) {
                switch (sort.getSortKey()) {
                    case "name":
                        if (SortDirection.ASC.equals(sort.getSortDirection())) {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getPortName));
                        } else {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getPortName).reversed());
                        }
                        break;
                    case "port":
                        if (SortDirection.ASC.equals(sort.getSortDirection())) {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getPort));
                        } else {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getPort).reversed());
                        }
                        break;
                    case "switchName":
                        if (SortDirection.ASC.equals(sort.getSortDirection())) {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getSwitchName));
                        } else {
                            stream = stream.sorted(Comparator.comparing(AbstractOswPortGridVO::getSwitchName).reversed());
                        }
                        break;
                    // Unknown sort keys are logged and ignored; the other keys still apply.
                    default:
                        logger.warn("unsupported sort key, {}", sort.getSortKey());
                        break;
                }
            }

            // The whole filtered list is sorted before the page is cut, so paging follows the
            // global order rather than the order of one page.
            return stream.collect(Collectors.toList()).subList(startIndex, endIndex);
        } else {
            // Logs the page number and page size of the rejected request.
            logger.warn("Invalid Page Param, currentPage:{}, currentPage:{}", currentPage, currentPageSize);
            return Collections.emptyList();
        }
    }

    private Grid<OswPortDO> buildPortGrid(String siteKey, QueryDataVO portGridVO) {
        // A null query is replaced by an empty one, so the steps below never dereference null.
        if (null == portGridVO) {
            portGridVO = new QueryDataVO();
        }
        QueryFilter filter = new QueryFilter();
        // Only the "connected" value is kept from the request filters, and the request's filter
        // map is then emptied so the query translation and repository never see it. When the map
        // has no such key, the value is null and fillPortGrid applies no link filter.
        if (!CollectionUtils.isEmpty(portGridVO.getFilters())) {
            filter.setFilterName(connectedKey);
            filter.setFilterValue(portGridVO.getFilters().get(connectedKey));
            portGridVO.setFilters(new HashMap<>());
        }
        
        // The query is translated with the switchPortOverview mapping for both sorting and
        // filtering.
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(portGridVO, "switchPortOverview",
                "switchPortOverview");
        // Default order when the client gives none: by switch name, then by port number.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("switchName", SortDirection.ASC);
            queryData.addQuerySort("port", SortDirection.ASC);
        }
        // The grid is scoped to the site before the repository fills it.
        Grid<OswPortDO> grid = new Grid<>(queryData);
        grid.initSiteFilter(siteKey);

        // The repository is queried first, and only then is the connected filter attached. The
        // filter therefore narrows nothing in the query; it is carried on the grid for
        // fillPortGrid to apply in memory against live link status.
        oswPortRepository.getAllGrid(grid);
        // A QueryFilter with no name is still attached when the request had no filters.
        // fillPortGrid matches on the name "connected", so that filter has no effect.
        grid.addFilter(filter);
        return grid;
    }

    private <T extends AbstractOswPortGridVO> void fillPortGrid(Grid<OswPortDO> grid, GridVO<T> gridVO,
            Class<T> clazz,
            String siteKey, QueryDataVO queryDataVO) {
        // These totals are provisional: when rows exist, totalRows is overwritten below after the
        // in-memory filtering. An empty result returns here with the repository total and no data.
        gridVO.setTotalRows(grid.getTotalRows());
        gridVO.setCurrentPage(queryDataVO.getCurrentPage());
        gridVO.setCurrentSize(queryDataVO.getCurrentPageSize());
        List<OswPortDO> portDOList = grid.getData();
        if (CollectionUtils.isEmpty(portDOList)) {
            return;
        }
        // Uplink details are built once per distinct switch MAC among the rows, rather than once
        // per port.
        Map<String, OswUplinkVO> mac2OswUplink = buildUplinkMap(siteKey,
                portDOList.stream().map(AbstractOswPortSettingDO::getSwitchMac).collect(Collectors.toSet()));

        List<T> overviewVOList = new ArrayList<>(portDOList.size());

        for (OswPortDO oswPortDO : portDOList) {
            T oswPortStatusDTO;
            try {
                // Reflection needs the VO class to have an accessible no-argument constructor. Any
                // failure is logged and rethrown as OmadaException, which aborts the whole grid.
                oswPortStatusDTO = clazz.newInstance();
            } catch (Exception e) {
                logger.error("fail to get osw port type", e);
                throw new OmadaException("Fail to get port data");
            }
            RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(oswPortDO.getSwitchMac());
            // Ports of switches missing from the live cache, or whose live port list is empty, are
            // dropped from the result, so offline switches contribute no rows.
            if (null == realTimeSwitch || CollectionUtils.isEmpty(realTimeSwitch.getPortsStatus())) {
                continue;
            }
            // Live status is matched by port number. A port missing from the live report gets an
            // empty status DTO rather than being skipped.
            OswPortStatusDTO portStatusDTO = realTimeSwitch.getPortsStatus().stream()
                    .filter(
                            osw -> oswPortDO.getPort().equals(osw.getPort()))
                    .findFirst().orElseGet(OswPortStatusDTO::new);

            // The uplink may be null when the switch is not in the topology or buildUplinkMap
            // skipped it.
            oswPortStatusDTO.buildFromOswPortDoAndRealTimeSwitch(oswPortDO, portStatusDTO,
                    mac2OswUplink.get(oswPortDO.getSwitchMac()));

            overviewVOList.add(oswPortStatusDTO);
        }

        // Recovers the connected value that buildPortGrid attached to the grid after the query.
        Object filterConnected = grid.getFilters().stream()
                .filter(x -> StringUtils.equals(x.getFilterName(), connectedKey)).findFirst()
                .map(QueryFilter::getFilterValue).orElse(null);
        if (null != filterConnected) {
            // Any value whose text parses as "true" keeps rows with linkStatus 1; every other
            // value keeps rows with linkStatus 0. Example: "TRUE" gives 1, "yes" gives 0.
            Integer linkStatus = Boolean.parseBoolean(filterConnected.toString()) ? 1 : 0;
            overviewVOList = overviewVOList.stream()
                    .filter(x -> ObjectUtils.equals(x.getLinkStatus(), linkStatus)).collect(Collectors.toList());
        }

        String searchKey = queryDataVO.getSearchKey();
        // The search key matches case-insensitively against either the switch name or the port
        // name. Example: "gi" matches a port named "Gi1/0/1".
        if (!StringUtils.isEmpty(searchKey)) {
            overviewVOList = overviewVOList.stream()
                    .filter(x -> StringUtils.containsIgnoreCase(x.getSwitchName(),
                            searchKey) || StringUtils.containsIgnoreCase(x.getPortName(), searchKey))
                    .collect(Collectors.toList());
        }

        // The total reflects rows after the connected filter and search, so paging controls match
        // what the client can reach.
        gridVO.setTotalRows(overviewVOList.size());
        // Sorting uses the grid's query sorts, which include the switchName/port default set in
        // buildPortGrid.
        gridVO.setData(pageAndSortPorts(queryDataVO.getCurrentPage(), queryDataVO.getCurrentPageSize(),
                overviewVOList, grid.getQuerySorts()));
    }

    private Map<String, OswUplinkVO> buildUplinkMap(String siteKey, Set<String> switchMacList) {
        // Without a site key or any MAC, no uplinks are computed and every port gets a null
        // uplink.
        if (StringUtils.isEmpty(siteKey) || CollectionUtils.isEmpty(switchMacList)) {
            return Collections.emptyMap();
        }
        Map<String, OswUplinkVO> mac2OswUplink = new HashMap<>(switchMacList.size());
        for (String oswMac : switchMacList) {
            SwitchDO switchDO = switchRepository.findByMacAndType(oswMac, DeviceTypeEnum.SWITCH.getType());
            RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(oswMac);
            // A switch is skipped, with no map entry, when it is either not stored or not in the
            // live cache.
            if (null == switchDO) {
                logger.warn("Switch {} does not exist", oswMac);
                continue;
            }
            if (null == realTimeSwitch) {
                logger.warn("realTimeSwitch does not exist, may be disconnected ,mac :{}", oswMac);
                continue;
            }

            // Only a SwitchNode in the live switch's site yields an uplink entry; any other node
            // type or a missing node leaves the MAC unmapped.
            AbstractNode node = topologyService.findNode(realTimeSwitch.getSite(), realTimeSwitch.getMac());
            if (null != node && node instanceof SwitchNode) {
                mac2OswUplink.put(oswMac, buildUplink(realTimeSwitch, (SwitchNode) node));
            } else {
                logger.debug("switch {} not in topology", realTimeSwitch.getMac());
            }
        }
        return mac2OswUplink;
    }

    /**
     * 通过siteKey和switchId获取子网列表
     * 
     * @param siteKey pathParam
     * @param switchMac pathParam 
     * @param gridVO pathParam
     * @return OswSubnetVO
     */
    @Override
    public OperationResponse listSwitchNetworks(String siteKey, String switchMac, QueryDataVO gridVO) {
        return switchService.listSwitchNetworks(siteKey, switchMac, gridVO);
    }

    /**
     * 交换机子网编辑
     * 
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param body pathParam
     * @return 操作结果
     */
    @Override
    public OperationResponse updateSwitchNetworks(String siteKey, String switchMac, JSONArray body) {
        // A null or empty array is rejected; the service is never called with an empty list.
        if (body == null || body.isEmpty()) {
            return OperationResponse.PARAM_ERROR;
        }
        List<OswNetworkDTO> list = new ArrayList<OswNetworkDTO>();
        // Each element is turned back into JSON text and parsed into an OswNetworkDTO. A malformed
        // element fails inside JsonUtils, before any update is sent.
        for (int i = 0; i < body.length(); i++) { // iterate networks
            OswNetworkDTO dto = JsonUtils.fromJson(body.get(i).toString(), OswNetworkDTO.class);
            list.add(dto);
        }
        return switchService.updateSwitchNetworks(siteKey, switchMac, list);
    }

    /**
     * 编辑某个子网 
     * 
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param subnetId pathParam
     * @param vo osw网络设置
     * @return operationResponse
     */
    @Override
    public OperationResponse updateSwitchNetwork(String siteKey, String switchMac, String subnetId, OswNetworkVO vo) {
        // Validation must run first: toOswNetworkPO dereferences the IP block, and validateNetwork
        // rejects a missing one.
        OperationResponse validateResponse = validateNetwork(vo);
        if (!validateResponse.success()){
            return validateResponse;
        }
        // The mvlan flag is passed beside the PO because the conversion does not carry it.
        return switchService.applyNetworkSettings(siteKey, switchMac, subnetId, toOswNetworkPO(vo), vo.getMvlan());
    }

    /**
     * LocalNetwork到Po的转换 
     * 
     * @param localNetwork 局域网设置vo
     * @return OswNetworkPo
     */
    private OswNetworkPO toOswNetworkPO(OswNetworkVO localNetwork) {
        // Network mode and VLAN are copied by hand; the IP, DHCP server and DHCP relay blocks are
        // each converted below.
        OswNetworkPO oswNetworkPo = new OswNetworkPO();
        oswNetworkPo.setMode(localNetwork.getMode());
        oswNetworkPo.setVlan(localNetwork.getVlan());
        //ip
        OswIpSettingPO oswIpSettingPO = new OswIpSettingPO();
        OswIpSettingVO oswIpSettingVO = localNetwork.getIp();
        // copyProperties copies only same-named properties, so the differently named IP fields are
        // set explicitly below.
        BeanUtils.copyProperties(oswIpSettingVO, oswIpSettingPO);
        // VO IP mode 1 means DHCP; any other value is stored as static. Example: 0 gives
        // IpMode.STATIC and 1 gives IpMode.DHCP.
        oswIpSettingPO.setMode(oswIpSettingVO.getMode() == 1 ? IpMode.DHCP.value : IpMode.STATIC.value);
        oswIpSettingPO.setConfigIp(oswIpSettingVO.getIp());
        oswIpSettingPO.setConfigMask(oswIpSettingVO.getNetmask());
        oswIpSettingPO.setConfigGate(oswIpSettingVO.getGateway());
        oswIpSettingPO.setPreferredDNS(oswIpSettingVO.getPreDns());
        oswIpSettingPO.setAlternateDNS(oswIpSettingVO.getSecDns());
        oswNetworkPo.setIp(oswIpSettingPO);
        //dhcpServer
        if (localNetwork.getDhcpServer() != null) {
            // The DHCP server and relay blocks are copied only when present, so an absent block
            // leaves the PO's field untouched.
            DhcpServerPO dhcpServerPO = new DhcpServerPO();
            BeanUtils.copyProperties(localNetwork.getDhcpServer(), dhcpServerPO);
            oswNetworkPo.setDhcpServer(dhcpServerPO);
        }
        //dhcpRelay
        if (localNetwork.getDhcpRelay() != null) {
            DhcpRelayPO dhcpRelayPO = new DhcpRelayPO();
            BeanUtils.copyProperties(localNetwork.getDhcpRelay(), dhcpRelayPO);
            oswNetworkPo.setDhcpRelay(dhcpRelayPO);
        }

        return oswNetworkPo;
    }

    /**
     * 获取静态路由列表
     *
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param gridVO pathParam
     * @return OswStaticRoutingVO
     */
    @Override
    public OperationResponse getStaticRoutingPage(String siteKey, String switchMac, QueryDataVO gridVO) {
        // Unlike the port grids, a missing query object is a parameter error here rather than
        // being defaulted.
        if (gridVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // Translates the request using the staticRouting sort mapping.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(gridVO, "staticRouting");

        // Name ascending is the default order when the client sends no sort.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            // When the client does send sorts, addComplianceSort is applied with "name".
            queryData.addComplianceSort("name");
        }
        Grid<OswStaticRoutingPO> grid = new Grid<>(queryData);
        // The search key is matched against the destinations, next_hop_ip and distance columns.
        grid.initSearch(queryData.getSearchKey(), new String[] {"destinations", "next_hop_ip", "distance"});
        grid.initSiteFilter(siteKey);
        // Scopes the routes to this switch by an equality filter on the mac column, in addition to
        // the site filter.
        grid.getFilters().add(new QueryFilter("mac", switchMac, QueryFilter.FilterType.eq));
        grid = oswStaticRoutingRepository.getGrid(grid);
        // Paging values come from the grid's own query data, so the response echoes what the
        // repository used.
        GridVO<OswStaticRoutingVO> result = buildStaticRoutingGrid(grid.getTotalRows(), grid.getQueryData()
                .getCurrentPage(), grid.getQueryData().getCurrentPageSize(), grid.getData());

        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * 新增静态路由
     *
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param routingVO bodyValue
     * @return OperationResponse
     */
    @Override
    public OperationResponse addStaticRouting(String siteKey, String switchMac, OswStaticRoutingVO routingVO) {
        // Validation order: body, then site key, then stored switch and site permission, then
        // route content. Each failure returns a distinct error.
        if (null == routingVO) {
            logger.warn("staticRoutingVO is null when add static routing, site:{}, mac:{}", siteKey, switchMac);
            return OperationResponse.PARAM_ERROR;
        }
        if (StringUtils.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // The switch must be stored and must belong to the site before a route may be added to it.
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }
        OswStaticRoutingPO routingPo = new OswStaticRoutingPO();
        // checkStaticRouting also copies the VO into routingPo, but only when every destination
        // passes, so the PO is filled only on SUCCESS.
        OperationResponse response = checkStaticRouting(routingVO, routingPo);
        if (!OperationResponse.SUCCESS.equals(response)) {
            return response;
        }
        // Site and MAC come from the path, overriding anything copied from the body. The id is
        // cleared so a client-supplied id never reaches the add.
        routingPo.setId(null);
        routingPo.setSite(siteKey);
        routingPo.setMac(switchMac);
        return switchService.addStaticRoute(switchMac, routingPo);
    }

    /**
     * 修改静态路由
     *
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param routingId pathParam
     * @param routingVO bodyValue
     * @return OperationResponse
     */
    @Override
    public OperationResponse updateStaticRouting(String siteKey, String switchMac,
                                                 String routingId, OswStaticRoutingVO routingVO) {
        if (null == routingVO) {
            logger.warn("staticRoutingVO is null when add static routing, site:{}, mac:{}", siteKey, switchMac);
            return OperationResponse.PARAM_ERROR;
        }

        if (StringUtils.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtils.isEmpty(routingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }

        OswStaticRoutingPO routingPo = new OswStaticRoutingPO();
        OperationResponse response = checkStaticRouting(routingVO, routingPo);
        if (!OperationResponse.SUCCESS.equals(response)) {
            return response;
        }
        // On update the path id, site and MAC override whatever the body carried.
        routingPo.setId(routingId);
        routingPo.setSite(siteKey);
        routingPo.setMac(switchMac);
        return switchService.updateStaticRoute(switchMac, routingPo);

    }

    /**
     * 删除静态路由
     *
     * @param siteKey pathParam
     * @param switchMac pathParam
     * @param routingId pathParam
     * @return OperationResponse
     */
    @Override
    public OperationResponse deleteStaticRouting(String siteKey, String switchMac, String routingId) {
        if (StringUtils.isEmpty(siteKey)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtils.isEmpty(routingId)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        SwitchDO switchDO = switchRepository.findByMacAndType(switchMac, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        if (!DeviceParseUtil.matchSite(siteKey, switchDO.getSite())) {
            logger.warn("Switch {} cannot be accessed by Site {}.", switchMac, siteKey);
            return OperationResponse.INVALID_PERMISSION;
        }
        // Deletion checks the site key, the route id, the stored switch and the site permission;
        // it does not check that the route exists.
        return switchService.deleteStaticRoute(siteKey, switchMac, routingId);
    }

    /**
     * 校验局域网设置
     *
     * @param network vo
     * @return 操作结果
     */
    private OperationResponse validateNetwork(OswNetworkVO network) {
        // Returns SUCCESS only when all checks pass; updateSwitchNetwork relies on this before
        // converting.
        if (network == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // && binds tighter than ||, so this rejects a missing IP block, or IP mode 0 (static) with
        // an empty address or netmask. Example: mode 0 with an address but no netmask gives
        // PARAM_ERROR, while mode 1 needs neither.
        OswIpSettingVO ip = network.getIp();
        // IP 配置校验
        if (ip == null // null
                || ip.getMode() == 0 // static ip config must not empty
                        && (StringUtils.isEmpty(ip.getIp()) || StringUtils.isEmpty(ip.getNetmask()))) {
            return OperationResponse.PARAM_ERROR;
        }

        // DHCP 服务配置校验
        if (network.getMode() == 1 && network.getDhcpServer() == null
                || network.getMode() == 2 && network.getDhcpRelay() == null) {
            // Reached when network mode 1 has no DHCP server block or network mode 2 has no DHCP
            // relay block. Any other mode needs neither.
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    private GridVO<OswStaticRoutingVO> buildStaticRoutingGrid(long totalRows, int currentPage,
                                                              int currentPageSize, List<OswStaticRoutingPO> data) {
        // Totals and paging are set even when there are no rows.
        GridVO<OswStaticRoutingVO> result = new GridVO<>(totalRows, currentPage, currentPageSize);
        // With no rows the data field is left unset rather than set to an empty list.
        if (CollectionUtils.isEmpty(data)) {
            return result;
        }
        List<OswStaticRoutingVO> voList = new ArrayList<>();
        for (OswStaticRoutingPO po : data) {
            voList.add(toStaticRoutingVO(po));
        }
        result.setData(voList);
        return result;
    }

    private OswStaticRoutingVO toStaticRoutingVO(OswStaticRoutingPO routingPO) {
        OswStaticRoutingVO vo = new OswStaticRoutingVO();
        // Same-named properties are copied from the PO into the VO.
        BeanUtils.copyProperties(routingPO, vo);
        return vo;
    }

    private OperationResponse checkStaticRouting(OswStaticRoutingVO routingVO, OswStaticRoutingPO routingPO) {
        // A route needs at least one destination; a null or empty list fails here.
        if (CollectionUtils.isEmpty(routingVO.getDestinations())) {
            return new OperationResponse(ErrorCode.STATIC_ROUTING_DESTINATION_EMPTY);
        }
        for (String destination : routingVO.getDestinations()) {
            //格式校验
            String regex = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                    + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                    + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                    + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])/"
                    + "(\\d|((1|2)\\d)|(30|31|32))\\b";
            // matches() demands the whole string fit the pattern, so leading or trailing text
            // fails.
            Pattern pattern = Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(destination);
            if (!matcher.matches()) {
                return new OperationResponse(ErrorCode.INVALID_DESTINATION_FORMAT);
            }
        }
        // The copy happens only after every destination passes, so callers must not use the PO
        // when the result is not SUCCESS.
        BeanUtils.copyProperties(routingVO, routingPO);
        return OperationResponse.SUCCESS;
    }

    private SwitchDO toSwitchDO(OswConfigVO switchConfigValueVO) {
        SwitchDO switchDO = new SwitchDO();
        // Same-named scalar fields are copied by BeanUtils; the IP setting and SNMP blocks use
        // different types and are converted explicitly below.
        BeanUtils.copyProperties(switchConfigValueVO, switchDO);
        // The IP setting VO is converted through IpSettingVO.transVOToDO, and the SNMP VO through
        // BeanUtil.convert into OswSnmpDO.
        switchDO.setIpSetting(IpSettingVO.transVOToDO(switchConfigValueVO.getIpSetting()));
        switchDO.setSnmp(BeanUtil.convert(switchConfigValueVO.getSnmp(), OswSnmpDO.class));
        return switchDO;
    }

    private OswPortDO toOswPortDO(OswPortSettingVO switchPortEditDTO) {
        if (null == switchPortEditDTO) {
            return null;
        }
        OswPortDO oswPortDO = new OswPortDO();
        // After the same-named copy, bandwidth and storm control are rebuilt through
        // LimitConverter; a null block leaves whatever the copy produced.
        BeanUtils.copyProperties(switchPortEditDTO, oswPortDO);
        BandCtrlVO bandCtrlDTO = switchPortEditDTO.getBandCtrl();
        if (null != bandCtrlDTO) {
            oswPortDO.setBandCtrl(LimitConverter.toBandCtrlDO(bandCtrlDTO));
        }
        StormCtrlVO stormCtrlDTO = switchPortEditDTO.getStormCtrl();
        if (null != stormCtrlDTO) {
            oswPortDO.setStormCtrl(LimitConverter.toStormCtrlDO(stormCtrlDTO));
        }
        return oswPortDO;
    }

    private OswLagDO toOswLagSettingDO(OswPortSettingVO switchPortEditDTO) {
        // A request without LAG settings yields null, which applyPortSettings receives as the LAG
        // argument.
        OswLagBasicVO lagSetting = switchPortEditDTO.getLagSetting();
        if (null == lagSetting) {
            return null;
        }
        OswLagDO oswLagDO = new OswLagDO();
        BeanUtils.copyProperties(lagSetting, oswLagDO);
        return oswLagDO;
    }

    private OswLagDO toOswLagDO(OswLagVO oswLagVO) {
        if (null == oswLagVO) {
            return null;
        }
        OswLagDO oswLag = new OswLagDO();
        BeanUtils.copyProperties(oswLagVO, oswLag);
        // Ports are copied into a new HashSet; a null port list leaves whatever copyProperties
        // produced.
        if (oswLagVO.getPorts() != null) {
            oswLag.setPorts(new HashSet<>(oswLagVO.getPorts()));
        }
        BandCtrlVO bandCtrlDTO = oswLagVO.getBandCtrl();
        if (null != bandCtrlDTO) {
            oswLag.setBandCtrl(LimitConverter.toBandCtrlDO(bandCtrlDTO));
        }
        StormCtrlVO stormCtrlDTO = oswLagVO.getStormCtrl();
        if (null != stormCtrlDTO) {
            oswLag.setStormCtrl(LimitConverter.toStormCtrlDO(stormCtrlDTO));
        }
        return oswLag;
    }

    private void fillTopologyInfo(RealTimeSwitch realTimeSwitch, SwitchDetailVO switchDetailVO) {
        // Without a live switch there is no topology lookup, so uplink and downlinks stay unset.
        if (null == realTimeSwitch) {
            return;
        }
        AbstractNode node = topologyService.findNode(realTimeSwitch.getSite(), realTimeSwitch.getMac());
        // Only a SwitchNode carries the uplink and downlink data used here; any other node type is
        // logged at debug level and ignored.
        if (null != node && node instanceof SwitchNode) {
            switchDetailVO.setUplink(buildUplink(realTimeSwitch, (SwitchNode) node));
            switchDetailVO.setDownlinkList(buildDownlinks(realTimeSwitch, (SwitchNode) node));
        } else {
            logger.debug("switch {} not in topology", realTimeSwitch.getMac());
        }
    }

    private OswUplinkVO buildUplink(RealTimeSwitch realTimeSwitch, SwitchNode thisNode) {
        // A switch with no upper node, such as a topology root, has no uplink and returns null.
        AbstractNode upNode = topologyService.findUpperNode(realTimeSwitch.getSite(), thisNode);
        if (null == upNode) {
            return null;
        }
        // The upper node must also be a live device in the cache; otherwise no uplink is reported.
        RealTimeDevice upDevice = RealTimeDeviceCache.getDevice(upNode.getMac());
        if (null == upDevice) {
            logger.debug("{} is uplink of {}, but not omada device", upNode.getMac(), realTimeSwitch.getMac());
            return null;
        }
        return new OswUplinkVO(thisNode, realTimeSwitch, upNode, upDevice);
    }

    private List<OswDownlinkVO> buildDownlinks(RealTimeSwitch realTimeSwitch, SwitchNode thisNode) {
        // Downlink nodes come grouped by an Integer key, which is passed as the local port to
        // collectDownlinks. An empty or null map yields an empty list.
        Map<Integer, Set<AbstractNode>> downlinkMap = topologyService.getLevelNodes(realTimeSwitch.getSite(), thisNode);
        if (CollectionUtils.isEmpty(downlinkMap)) {
            return Collections.emptyList();
        }
        List<OswDownlinkVO> downlink = new ArrayList<>(10);
        // Each key's node set is appended into one shared list, so the list order follows the
        // map's iteration order.
        for (Map.Entry<Integer, Set<AbstractNode>> portToNode : downlinkMap.entrySet()) {
            collectDownlinks(realTimeSwitch, portToNode.getKey(), portToNode.getValue(), downlink);
        }
        return downlink;
    }

    private void collectDownlinks(RealTimeSwitch fromSwitch, Integer fromPort, Set<AbstractNode> downNodes,
            List<OswDownlinkVO> downlinks) {
        for (AbstractNode downNode : downNodes) {
            // Downstream nodes not in the live cache are skipped, so only live devices appear as
            // downlinks.
            RealTimeDevice device = RealTimeDeviceCache.getDevice(downNode.getMac());
            if (null != device) {
                downlinks.add(new OswDownlinkVO(fromPort, fromSwitch, downNode, device));
            }
        }
    }

    public void setSwitchPortService(SwitchPortService switchPortService) {
        this.switchPortService = switchPortService;
    }

    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    public void setMoveOswSite(MoveOswSite moveOswSite) {
        this.moveOswSite = moveOswSite;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }
    
     /**
     * 设置事件总线
     *
     * @param eventBusService
     *            eventBusService
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

}
