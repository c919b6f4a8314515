/*
 * Implements switch configuration and monitoring for a site: it applies per-switch and batch
 * settings, manages per-switch VLAN interfaces and static routes, and builds statistics, PoE and
 * topology views. Write paths follow one pattern. A Supplier loads the stored switch, checks that
 * it belongs to the site, merges the request into repository records, saves them and then pushes
 * the changed settings to the device through the encoder and the set-message service. The sync
 * helpers share one contract: they copy changed values onto the stored object and null unchanged
 * fields on the request object, so the request later handed to the encoder carries only the
 * differences. Read-only views combine stored records with the in-memory real-time device cache
 * and the topology service.
 */
package com.jaltatia.omada.service.device.osw.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkVO;
import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.cache.query.impl.QueryImpl;
import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMgmtVlanConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.NetworkConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;
import com.jaltatia.omada.domain.osw.convert.OswNetworkFactory;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkOptDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.device.TagService;
import com.jaltatia.omada.service.device.osw.SwitchService;
import com.jaltatia.omada.service.device.osw.bo.SwitchStatisticsDTO;
import com.jaltatia.omada.service.device.osw.vo.OswDashboardPortPoeVO;
import com.jaltatia.omada.service.device.osw.vo.OswStatInfoVO;
import com.jaltatia.omada.service.device.osw.vo.PoeUtilizationVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * Switch业务处理类
 * </p>
 *
 */
public class SwitchServiceImpl extends LockWrapperService implements SwitchService {

    private static final Logger logger = LoggerFactory.getLogger(SwitchServiceImpl.class);

    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private OswNetworkRepository oswNetworkRepository;
    @Autowired
    private OswStaticRoutingRepository oswStaticRoutingRepository;


    /**
     * These collaborators are injected through the setters below, unlike the field-autowired
     * repositories above. They are dereferenced without null checks, so each must be set before
     * any service method runs.
     */
    private OswRepoService oswRepoService;
    private TagService tagService;
    private OswSetMsgService oswSetMsgService;
    private OswSettingEncoder oswSettingEncoder;
    private ClientMtrService clientMtrService;
    private TopologyService topologyService;
    private ClientService clientService;
    private DeviceService deviceService;


    /**
     * Wattage treated as full load for one port when getPoeUtilization computes per-port
     * percentages; a port drawing more than this is shown as 100.
     */
    private static final int MAX_PORT_POE_POWER = 30;

    public void setOswSettingEncoder(OswSettingEncoder oswSettingEncoder) {
        this.oswSettingEncoder = oswSettingEncoder;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }


    /**
     * Merges a settings request into one stored switch, persists it only if something changed, and
     * sends the device just the changed settings; tags are updated separately through the tag
     * service.
     */
    @Override
    public OperationResponse applySwitchConfig(String siteId, String mac, SwitchDO switchDO, List<String> tags, String networkId) {
        // The body runs inside siteReadLocked and deviceWriteLocked for this MAC (see the return
        // line), so calls for the same switch are serialized by the device lock.
        Supplier<OperationResponse> func = () -> {
            SwitchDO device = oswRepoService.getSwitchByMac(mac);
            if (null == device) {
                logger.warn("Switch {} does not exist", mac);
                //释放锁
                DeviceLockManager.removeLock(mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            //site判断
            if (!DeviceParseUtil.matchSite(siteId, device.getSite())) {
                logger.warn("Switch {} cannot be accessed by Site {}.", mac, siteId);
                //释放锁
                DeviceLockManager.removeLock(mac);
                return OperationResponse.INVALID_PERMISSION;
            }
            // A non-null networkId replaces the request's management VLAN with the stored LAN
            // network record, so syncMvlanNetwork later compares by that record's id. An unknown
            // id ends the call before anything is merged.
            if (null != networkId) {
                LanNetworkDO managementVlan = lanNetworkRepository.findById(networkId).orElse(null);
                if (managementVlan == null) {
                    return new OperationResponse(ErrorCode.MANAGEMENT_VLAN_NETWORK_NOT_EXIST);
                }
                switchDO.setMvlanNetwork(managementVlan);
            }
            // 将各配置项同步到数据库对象中，并记录是否有变化
            boolean isDOInfoChanged = syncName(switchDO, device);
            // 先执行同步再合并结果，避免短路跳过同步
            isDOInfoChanged = syncLedSetting(switchDO, device) || isDOInfoChanged;
            // IP changes are tracked separately because only they are refused while the device is
            // upgrading. When that refusal happens, the sync helpers above have already altered
            // the loaded device object, but nothing has been saved.
            boolean isIpSettingChanged = syncIpSetting(switchDO, device);
            // IP设置变更时，升级中的设备不允许修改
            if (isIpSettingChanged) {
                RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
                if (realTimeDevice != null && realTimeDevice.isUpgrading()) {
                    return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
                }
            }
            isDOInfoChanged = isIpSettingChanged || isDOInfoChanged;
            isDOInfoChanged = syncLoopbackDetect(switchDO, device) || isDOInfoChanged;
            isDOInfoChanged = syncStp(switchDO, device) || isDOInfoChanged;
            isDOInfoChanged = syncMvlanNetwork(switchDO, device) || isDOInfoChanged;

            isDOInfoChanged = syncSnmp(switchDO, device) || isDOInfoChanged;

            // Tags are updated whether or not any setting changed, and before the save. A failed
            // tag update returns early, so the merged settings from this call are not persisted.
            if (null != tags) {
                Set<String> tagSet = new HashSet<>(tags);
                OperationResponse response = tagService.updateTags(siteId, mac, tagSet);
                if (!response.success()) {
                    return response;
                }
            }

            // When nothing changed, the switch is neither saved nor messaged, but the response
            // still carries the current device view. The client monitor receives the saved
            // device's name.
            if (isDOInfoChanged) {
                device = switchRepository.save(device);
                clientMtrService.updateClientStatus(siteId, mac, DeviceTypeEnum.SWITCH, device.getName());

                // switchDO here is the request object after the sync helpers have nulled every
                // unchanged field, so the encoder only sees what differs. A null container means
                // there is nothing to send.
                MultiSettingContainer settingMessage = oswSettingEncoder.toDeviceSettings(switchDO, siteId);
                if (null != settingMessage) {
                    oswSetMsgService.sendSettingAsync(settingMessage, mac, null);
                }
            }

            return new OperationResponse(ErrorCode.OK, deviceService.toDeviceVO(device));
        };

        // The site read lock wraps the device write lock, so the site lock is taken first and
        // released last.
        return (OperationResponse) siteReadLocked(siteId, deviceWriteLocked(mac, func)).get();
    }

    /**
     * Applies one request to many switches by calling applySwitchConfig once per MAC, in list
     * order.
     */
    @Override
    public OperationResponse applySwitchConfigToGroup(String siteId, List<String> macList, SwitchDO switchDO, List<String> tags, String networkId) {
        if (switchDO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // Name and SNMP are per-device values, so batch edits drop them. Static IP mode is
        // rejected outright because a single fixed address would be pushed to every switch in the
        // list.
        switchDO.setName(null);
        switchDO.setSnmp(null);
        IpSettingDO iso = switchDO.getIpSetting();
        if (iso != null && IpMode.STATIC.value.equals(iso.getMode())) {
            return new OperationResponse(ErrorCode.BATCH_MODIFY_SWITCH_IP_MODE_INVALID);
        }
        Set<String> preCfgSet = new HashSet<>();
        // The same tag list is handed to every applySwitchConfig call, so it is wrapped read-only.
        List<String> readonlyTags = null == tags ? null : Collections.unmodifiableList(tags);

        for (String mac : macList) {
            // Each switch gets its own deep copy because the sync helpers null fields on the
            // request object; with a shared instance, later switches would receive only what
            // differed for the first one. Processing stops at the first failure, and switches
            // already configured keep their new settings. preCfgSet serves only the log line.
            OperationResponse sresp = applySwitchConfig(siteId, mac, copySwitch(switchDO), readonlyTags, networkId);
            if (!sresp.success()) {
                logger.warn("Failed to batch config switches: {}, failed switch: {}, succeed: {}", macList, mac, preCfgSet);
                return sresp;
            }
            preCfgSet.add(mac);
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OswMgmtVlanConfig getVlanConfigForNetwork(String siteId, LanNetworkDO lanNetworkDO) {
        // Returns null when the lookup finds no switch record. Otherwise the given network is
        // stored as that record's management VLAN and then encoded.
        SwitchDO switchDO = switchRepository.findByMacAndType(siteId, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return null;
        }
        switchDO.setMvlanNetwork(lanNetworkDO);
        switchRepository.save(switchDO);

        return oswSettingEncoder.toMgmtVlanConfig(lanNetworkDO);
    }

    @Override
    public OswMgmtVlanConfig getVlanConfig(String siteId) {
        SwitchDO switchDO = switchRepository.findByMacAndType(siteId, DeviceTypeEnum.SWITCH.getType());
        if (null == switchDO) {
            return null;
        }

        // Encodes whatever management VLAN network is stored on the record, which may be null.
        return oswSettingEncoder.toMgmtVlanConfig(switchDO.getMvlanNetwork());
    }

    @Override
    public OperationResponse getSwitchStatInfo(String siteId, String mac) {
        SwitchDO switchDO = oswRepoService.getSwitchByMac(mac);
        if (null == switchDO
                || !DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
            logger.warn("Switch {} does not exist", mac);
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        // A missing cache entry yields null. fromSwitchDO receives that null as is, and the
        // topology fill below is then skipped.
        RealTimeSwitch realTimeDevice = (RealTimeSwitch) RealTimeDeviceCache.getDevice(mac);

        OswStatInfoVO vo = OswStatInfoVO.fromSwitchDO(switchDO, realTimeDevice);
        // An empty port list returns early with a port count of 0, so no topology lookup is made.
        if (CollectionUtils.isEmpty(vo.getPorts())) {
            logger.warn("No ports found for switch {}", mac);
            vo.setPortNum(0);
            return new OperationResponse(ErrorCode.OK, vo);
        }
        vo.setPortNum(vo.getPorts().size());

        // Topology data is added only for switches that are connected or have merely missed
        // heartbeats; other switches show no uplink or downlink.
        if (realTimeDevice != null && realTimeDevice.isConnectedOrHeartbeatMissed()) {
            fillTopology(realTimeDevice, vo);
        }

        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Builds site-wide switch counts, port totals and PoE consumption from the real-time cache,
     * and the total switch count from the repository.
     */
    @Override
    public SwitchStatisticsDTO getSwitchStatistics(String siteId) {
        SwitchStatisticsDTO swStatisticsDTO = new SwitchStatisticsDTO();
        int connectedNum = 0;
        int ports = 0;
        int availablePortCount = 0;
        double totalPowerConsumption = 0;

        // Walks the whole real-time cache and keeps only connected switches of this site. The
        // total comes from the repository instead, so disconnected equals stored switches minus
        // connected ones.
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            RealTimeDevice realTimeDevice = iterator.next().getValue();
            if (null != realTimeDevice && Objects.equals(siteId, realTimeDevice.getSite())
                    && realTimeDevice.getType() == DeviceTypeEnum.SWITCH && realTimeDevice.isConnected()) {
                connectedNum++;

                RealTimeSwitch realTimeSwitch = (RealTimeSwitch) realTimeDevice;
                if (realTimeSwitch.getPoeRemain() != null && realTimeSwitch.getPoeRemainPercent() != null) {
                    double poeRemaining = realTimeSwitch.getPoeRemain();
                    // The PoE total is derived from remaining watts and remaining percent. For
                    // example, 60 W remaining at 40% gives 60 / 40 * 100 = 150 W total, so 90 W
                    // consumed. Math.max keeps a negative difference out of the sum.
                    double poeTotal = poeRemaining / realTimeSwitch.getPoeRemainPercent() * 100;
                    totalPowerConsumption += Math.max(0, poeTotal - poeRemaining);
                }

                // getDevCap is dereferenced without a check, so every connected switch in the
                // cache must carry device capabilities.
                ports += realTimeSwitch.getDevCap().getPortNum();
                if (realTimeSwitch.getPortsStatus() != null) {
                    for (OswPortStatusDTO portStatusDTO : realTimeSwitch.getPortsStatus()) {
                        // A port counts as available when its link status is anything other than
                        // ENABLE, including null.
                        if (!Objects.equals(LimitConstants.ENABLE, portStatusDTO.getLinkStatus())) {
                            availablePortCount++;
                        }
                    }
                }
            }
        }
        swStatisticsDTO.setTotalNum(switchRepository.countByTypeAndSite(DeviceTypeEnum.SWITCH.getType(), siteId));
        swStatisticsDTO.setConnectedNum(connectedNum);
        swStatisticsDTO.setDisconnectedNum(swStatisticsDTO.getTotalNum() - swStatisticsDTO.getConnectedNum());
        swStatisticsDTO.setTotalPowerConsumption(totalPowerConsumption);

        swStatisticsDTO.setTotalPorts(ports);
        swStatisticsDTO.setAvailablePorts(availablePortCount);
        return swStatisticsDTO;
    }

    /**
     * Returns one paged, sorted grid of VLAN networks for a switch, and runs under the site write
     * lock.
     */
    @Override
    public OperationResponse listSwitchNetworks(String siteId, String mac, QueryDataVO queryDataVO) {
        // Rows come from two sources: networks already configured on the switch, and site LAN
        // networks whose VLAN the switch does not yet have.
        Supplier<OperationResponse> func = () -> {
            SwitchDO switchDO = oswRepoService.getSwitchByMac(mac);
            if (null == switchDO) {
                logger.warn("Switch {} does not exist", mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            //site判断
            if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
                logger.warn("Switch {} cannot be accessed by Site {}.", mac, siteId);
                //释放锁
                DeviceLockManager.removeLock(mac);
                return OperationResponse.INVALID_PERMISSION;
            }

            // Each switch record's VLAN is collected so that the second query can exclude it,
            // giving one row per VLAN. getMvlanNetwork is dereferenced for every record, so a
            // switch with network records must have a management VLAN.
            List<OswNetworkPO> oswNetworkPOList = oswNetworkRepository.findByMac(mac);
            List<Integer> vlans = new ArrayList<>();
            List<OswNetworkVO> networkVOS = new ArrayList<>();
            if (!CollectionUtils.isEmpty(oswNetworkPOList)) {
                for (OswNetworkPO networkPO : oswNetworkPOList) {
                    vlans.add(networkPO.getVlan());
                    OswNetworkVO vo = OswNetworkVO.fromPO(networkPO);
                    vo.setMvlan(vo.getVlan().equals(switchDO.getMvlanNetwork().getVlan()));
                    networkVOS.add(vo);
                }
            }
            // Site networks absent from the switch are listed from their LAN definition. mvlan
            // starts false and is set only for the VLAN that matches the switch's management VLAN.
            List<LanNetworkDO> lms = lanNetworkRepository.findBySiteAndVlanNotIn(siteId, vlans);
            if (!CollectionUtils.isEmpty(lms)) {
                for (LanNetworkDO lm : lms) {
                    OswNetworkVO vo = OswNetworkVO.fromLanNetwork(lm);
                    vo.setMvlan(false);
                    if (vo.getVlan().equals(switchDO.getMvlanNetwork().getVlan())) {
                        vo.setMvlan(true);
                        // 管理VLAN不能被禁用，一进来就是true，防止前端改
                        vo.setStatus(LimitConstants.ENABLE);
                    }
                    networkVOS.add(vo);
                }
            }

            // 根据networkVOS构造一个完整的集合，并进行排序和分页
            final Query<OswNetworkVO> collator = new QueryImpl<>(networkVOS, OswNetworkVO.class);

            // total is taken before paging so the grid reports the full row count. The request's
            // page number is 1-based while the collator is given a 0-based index, so page 1
            // becomes 0.
            final int total = networkVOS.size();
            final int currentSubPage = queryDataVO.getCurrentPage() - 1;
            final int subPageSize = queryDataVO.getCurrentPageSize();
            // 添加排序参数
            final LinkedHashMap<String, String> sorts = queryDataVO.getSorts();
            // Without sort parameters, rows sort by name ascending. Otherwise each key is applied
            // in the LinkedHashMap's insertion order; only the exact value "asc" sorts ascending,
            // and any other value is passed as false.
            if (CollectionUtils.isEmpty(sorts)) {
                collator.sortBy("name", true);
            } else {
                for (Map.Entry<String, String> entry : sorts.entrySet()) {
                    collator.sortBy(entry.getKey(), "asc".equals(entry.getValue()));
                }
            }
            collator.page(subPageSize, currentSubPage);
            final List<?> pagedCollection = collator.list();
            GridVO gridVO = new GridVO(total, queryDataVO.getCurrentPage(), queryDataVO.getCurrentPageSize());
            gridVO.setData(pagedCollection);

            return new OperationResponse(ErrorCode.OK, gridVO);
        };

        return (OperationResponse) siteWriteLocked(siteId, func).get();
    }

    /**
     * Applies enable and disable changes to a switch's VLAN interfaces. It creates switch records
     * from site LAN networks where needed and sends the changed ones to the device as one VLAN
     * interface config.
     */
    @Override
    public OperationResponse updateSwitchNetworks(String siteId, String mac, List<OswNetworkDTO> updateVos) {
        Supplier<OperationResponse> func = () -> {
            SwitchDO switchDO = oswRepoService.getSwitchByMac(mac);
            if (null == switchDO) {
                logger.warn("Switch {} does not exist", mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            //site判断
            if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
                logger.warn("Switch {} cannot be accessed by Site {}.", mac, siteId);
                //释放锁
                DeviceLockManager.removeLock(mac);
                return OperationResponse.INVALID_PERMISSION;
            }

            // The limit is checked for the whole batch before any record is touched, so an
            // over-limit request changes nothing.
            if (exceedsVlanLimit(mac, updateVos)) {
                logger.warn("Vlan interfaces reach the limit.");
                return new OperationResponse(ErrorCode.VLAN_IF_REACH_LIMIT);
            }

            List<OswNetworkPO> rst = new ArrayList<>();
            for (OswNetworkDTO networkVO : updateVos) {
                String networkId = networkVO.getId();
                // An entry with no VLAN is looked up as VLAN 0.
                int vlan = Optional.ofNullable(networkVO.getVlan()).orElse(0);
                OswNetworkPO po = oswNetworkRepository.findByMacAndVlan(mac, vlan);
                // An existing record is skipped when it belongs to another MAC or already has the
                // requested status. A request to disable the management VLAN ends the call with an
                // error.
                if (null != po) {
                    // 修改状态
                    if (!mac.equals(po.getMac())) {
                        logger.warn("Current networkId {} not match switch {}.", networkId, mac);
                        continue;
                    } else if (po.getStatus().equals(networkVO.getStatus())) {
                        logger.info("Current networkId {} status no need to change.", networkId);
                        continue;
                    }
                    if (po.getVlan().equals(switchDO.getMvlanNetwork().getVlan()) && networkVO.getStatus().equals(LimitConstants.DISABLE)) {
                        logger.warn("Current networkId {} is management vlan, cannot be disabled.", networkId);
                        return new OperationResponse(ErrorCode.MVLAN_CANNOT_DISABLE);
                    }
                } else {
                    // 设备上不存在记录时，禁用状态无需处理
                    if (networkVO.getStatus().equals(LimitConstants.DISABLE)) {
                        continue;
                    }
                    // A new record is built from the site LAN network named by the entry's id. If
                    // the switch already holds that network's VLAN, the entry is skipped rather
                    // than duplicated.
                    LanNetworkDO lanNetworkDO = lanNetworkRepository.findById(networkId).orElse(null);
                    if (null == lanNetworkDO) {
                        logger.warn("Current networkId {} does not exist.", networkId);
                        return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
                    } else {
                        if (oswNetworkRepository.existsByMacAndVlan(mac, lanNetworkDO.getVlan())) {
                            logger.info("Current networkId {} has already exist with another vlan.", networkId);
                            continue;
                        } else {
                            // 新建一条记录
                            po = OswNetworkFactory.toOswNetwork(mac, lanNetworkDO);
                        }
                    }
                }
                // Only records that were actually created or had their status changed reach rst,
                // and so the device message.
                po.setStatus(networkVO.getStatus());
                oswNetworkRepository.save(po);
                rst.add(po);
            }

            // rst may be empty when every entry was skipped; it is still encoded and sent.
            OswVlanIfConfig vlanIfConfig = NetworkConfigEncoder.buildVlanIfConfigs(rst);
            oswSetMsgService.sendConfigQuietly(OswSettingType.VLAN_IF, vlanIfConfig, mac, null);
            return OperationResponse.SUCCESS;
        };

        return (OperationResponse) siteWriteLocked(siteId, func).get();
    }

    /**
     * Creates or edits one VLAN interface on a switch, including its IP and DHCP mode. It may also
     * make that VLAN the switch's management VLAN, updating the switch IP. Enabled results are
     * sent to the device as a single message.
     */
    @Override
    public OperationResponse applyNetworkSettings(String siteId, String mac, String networkId, OswNetworkPO po, boolean edit) {
        Supplier<OperationResponse> func = () -> {
            SwitchDO switchDO = oswRepoService.getSwitchByMac(mac);
            if (null == switchDO) {
                logger.warn("Switch {} does not exist", mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            //site判断
            if (!DeviceParseUtil.matchSite(siteId, switchDO.getSite())) {
                logger.warn("Switch {} cannot be accessed by Site {}.", mac, siteId);
                //释放锁
                DeviceLockManager.removeLock(mac);
                return OperationResponse.INVALID_PERMISSION;
            }

            // The stored management VLAN must be present here. With edit true and a VLAN other
            // than the management one, tobeMvlan is set. For example, management VLAN 1 and po
            // VLAN 10 with edit true make tobeMvlan true, while po VLAN 1 with edit false is
            // rejected as MVLAN_CANNOT_DISABLE.
            int mvlan = switchDO.getMvlanNetwork().getVlan();
            boolean isMvlan = po.getVlan().equals(mvlan);
            boolean tobeMvlan = !isMvlan && edit;

            // 参数校验
            if (isMvlan && !edit) {
                logger.warn("Current networkId {} is management vlan, cannot be disabled.", networkId);
                return new OperationResponse(ErrorCode.MVLAN_CANNOT_DISABLE);
            }
            // The interface limit is checked only when tobeMvlan is set; isVlanLimitReached
            // ignores VLANs that are already enabled.
            if (tobeMvlan && isVlanLimitReached(mac, po)) {
                logger.warn("Vlan interfaces reach the limit.");
                return new OperationResponse(ErrorCode.VLAN_IF_REACH_LIMIT);
            }

            // opt collects the DHCP server and relay operations chosen by updateExistingNetwork or
            // createNetwork, and is passed to the VLAN interface encoder below.
            OswNetworkOptDTO opt = new OswNetworkOptDTO();
            OperationResponse resp;
            // The stored record for this MAC and VLAN decides the path. An update copies the
            // stored identity onto po; a creation fills po from the LAN network. Either way, po is
            // the record saved below.
            OswNetworkPO exist = oswNetworkRepository.findByMacAndVlan(mac, po.getVlan());
            // 存在记录修改ip、dhcp；否则新建
            if (null != exist) {
                resp = updateExistingNetwork(mac, networkId, po, exist, opt);
            } else {
                resp = createNetwork(mac, networkId, po, opt);
            }
            if (!resp.success()) {
                return resp;
            }

            // 新建或者修改管理VLAN需要更新交换机ip及管理VLAN
            if (isMvlan || tobeMvlan) {
                // Management VLAN networks are forced to ENABLE, and their IP setting becomes the
                // switch's own. If no site LAN network has this VLAN, the stored management VLAN
                // reference is left as it was.
                po.setStatus(LimitConstants.ENABLE);
                switchDO.setIpSetting(po.getIp());
                // 按VLAN查找对应的LAN网络作为管理VLAN
                LanNetworkDO lm = lanNetworkRepository.findBySiteAndVlan(siteId, po.getVlan());
                if (null != lm) {
                    switchDO.setMvlanNetwork(lm);
                }
                switchRepository.save(switchDO);
            }
            // po is saved even when disabled, but a disabled network gets no device message.
            oswNetworkRepository.save(po);

            // 状态为关闭时不下发更新命令
            if (LimitConstants.ENABLE.equals(po.getStatus())) {
                // IP、管理VLAN与VLAN接口设置合并为一条消息下发
                MultiSettingContainer<OswSettingType> msg = new MultiSettingContainer<>(4);
                // The container's initial capacity of 4 covers the at most three entries added
                // here: MGMT_VLAN, SWITCH_IP and VLAN_IF. The VLAN interface config is built from
                // po together with the DHCP operations recorded in opt.
                OswVlanIfConfig vlanIfConfig = NetworkConfigEncoder.buildVlanIfConfigWithPrevious(po, opt, false, null);

                // 设置管理VLAN
                if (tobeMvlan) {
                    // MGMT_VLAN is added only when moving to a new management VLAN. An existing
                    // management VLAN gets only its IP and interface settings resent.
                    addMgmtVlanSetting(po, msg);
                }

                // 更新ip设置
                if (isMvlan || tobeMvlan) {
                    OswIpConfig ipConfig = oswSettingEncoder.toIpConfig(po.getIp());
                    msg.putCloneable(OswSettingType.SWITCH_IP, ipConfig);
                }

                msg.putCloneable(OswSettingType.VLAN_IF, vlanIfConfig);
                oswSetMsgService.sendSettingAsync(msg, mac, null);
            }

            // Returns only the id of the saved network record.
            Map<String, Object> data = new HashMap<>(2);
            data.put("id", po.getId());
            return new OperationResponse(ErrorCode.OK, data);
        };

        return (OperationResponse) siteWriteLocked(siteId, func).get();
    }

    /**
     * Deletes the stored VLAN interface records for the MAC one at a time, takes no lock and sends
     * nothing to the device.
     */
    @Override
    public OperationResponse deleteSwitchNetworks(String mac) {
        // 删除该交换机的全部网络记录
        List<OswNetworkPO> oswNetworkPOS = oswNetworkRepository.findByMac(mac);
        for (OswNetworkPO po : oswNetworkPOS) {
            oswNetworkRepository.delete(po);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Runs under the device write lock for this MAC.
     */
    @Override
    public OperationResponse addStaticRoute(String mac, OswStaticRoutingPO routingPO) {
        // The route is stored even when disabled. Only a status that is not false sends ADD, so a
        // null status is also sent.
        Supplier<OperationResponse> func = () -> {
            OperationResponse response = checkRoutingLimit(routingPO);
            if (!response.success()) {
                return response;
            }
            oswStaticRoutingRepository.save(routingPO);
            if (BooleanUtils.isFalse(routingPO.getStatus())) {
                return OperationResponse.SUCCESS;
            }

            sendStaticRouting(routingPO, OperationType.ADD, mac);
            return OperationResponse.SUCCESS;
        };
        return (OperationResponse) deviceWriteLocked(mac, func).get();
    }

    /**
     * The stored route must exist and belong to this MAC.
     */
    @Override
    public OperationResponse updateStaticRoute(String mac, OswStaticRoutingPO routingPO) {
        Supplier<OperationResponse> func = () -> {
            // The old and new statuses choose the device command. Enabled to disabled sends
            // DELETE, disabled to enabled sends ADD, and every other pairing, including null
            // statuses, sends a modify built from both versions.
            OswStaticRoutingPO existRoutingPO = oswStaticRoutingRepository.findById(routingPO.getId()).orElse(null);
            // 校验
            if (null == existRoutingPO || !Objects.equals(mac, existRoutingPO.getMac())) {
                return OperationResponse.PARAM_ERROR;
            }

            // checkRoutingLimit leaves out the stored copy of this route by id, so the route's old
            // destinations are not counted against its new ones.
            OperationResponse response = checkRoutingLimit(routingPO);
            if (!response.success()) {
                return response;
            }

            oswStaticRoutingRepository.save(routingPO);
            if (BooleanUtils.isTrue(existRoutingPO.getStatus())
                    && BooleanUtils.isFalse(routingPO.getStatus())) {
                // 删除
                sendStaticRouting(routingPO, OperationType.DELETE, mac);
                return OperationResponse.SUCCESS;
            }

            if (BooleanUtils.isFalse(existRoutingPO.getStatus())
                    && BooleanUtils.isTrue(routingPO.getStatus())) {
                // 添加
                sendStaticRouting(routingPO, OperationType.ADD, mac);
                return OperationResponse.SUCCESS;
            }

            // 其他，修改
            sendStaticRoutingChange(routingPO, existRoutingPO, mac);
            return OperationResponse.SUCCESS;
        };
        return (OperationResponse) deviceWriteLocked(mac, func).get();
    }

    /**
     * Deletes the stored route first, then sends DELETE built from the loaded record. A route id
     * that belongs to another MAC is rejected as PARAM_ERROR before anything is removed.
     */
    @Override
    public OperationResponse deleteStaticRoute(String siteId, String mac, String routeId) {
        Supplier<OperationResponse> func = () -> {
            Optional<OswStaticRoutingPO> optional = oswStaticRoutingRepository.findById(routeId);
            if (!optional.isPresent()) {
                return OperationResponse.PARAM_ERROR;
            }
            OswStaticRoutingPO routingPO = optional.get();
            if (!Objects.equals(mac, routingPO.getMac())) {
                return OperationResponse.PARAM_ERROR;
            }
            oswStaticRoutingRepository.deleteById(routeId);
            sendStaticRouting(routingPO, OperationType.DELETE, mac);
            return OperationResponse.SUCCESS;
        };

        return (OperationResponse) deviceWriteLocked(mac, func).get();
    }

    /**
     * Removes stored routes for the MAC only; no DELETE is sent to the device.
     */
    @Override
    public OperationResponse deleteSwitchStaticRoutes(String mac) {
        List<OswStaticRoutingPO> storedRouting = oswStaticRoutingRepository.findByMac(mac);
        if (!CollectionUtils.isEmpty(storedRouting)) {
            oswStaticRoutingRepository.deleteAll(storedRouting);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * True only when 16 or more interfaces are already enabled and this VLAN is not among them, so
     * re-enabling an enabled VLAN never hits the limit. For example, 16 enabled without VLAN 30
     * makes VLAN 30 report true.
     */
    private boolean isVlanLimitReached(String mac, OswNetworkPO newConfigPO) {
        List<OswNetworkPO> networks = oswNetworkRepository.findByMacAndStatus(mac, LimitConstants.ENABLE);
        return networks.size() >= 16
                // 如果已启用的接口数超过限制，检查当前过来的opt是否存在已启用的接口内
                && networks.stream().filter(v -> newConfigPO.getVlan().equals(v.getVlan())).count() < 1;
    }

    /**
     * Projects the enabled count after the batch: currently enabled, plus requested enables of
     * VLANs not yet enabled, minus requested disables of VLANs currently enabled. For example, 15
     * enabled with 2 new enables and 1 disable gives 16 and is allowed; a third new enable gives
     * 17 and is rejected. Repeated entries for one VLAN are each counted.
     */
    private boolean exceedsVlanLimit(String mac, List<OswNetworkDTO> updateVos) {
        List<OswNetworkPO> networks = oswNetworkRepository.findByMacAndStatus(mac, LimitConstants.ENABLE);
        // 原先未启用当前启用的接口数
        long cntEnable = updateVos.stream().filter(v -> {
            return LimitConstants.ENABLE.equals(v.getStatus())
                    && (networks.stream().filter(w -> v.getVlan().equals(w.getVlan())).count() < 1);
        }).count();
        // 原先已启用当前禁用的接口数
        long cntDisabled = updateVos.stream().filter(v -> {
            return LimitConstants.DISABLE.equals(v.getStatus())
                    && (networks.stream().filter(w -> v.getVlan().equals(w.getVlan())).count() > 0);
        }).count();

        return (int) (networks.size() + cntEnable - cntDisabled) > 16;
    }

    /**
     * Encodes only the VLAN id as the management VLAN setting and adds it to the shared message.
     */
    private void addMgmtVlanSetting(OswNetworkPO newConfigPO, MultiSettingContainer<OswSettingType> msg) {
        OswMgmtVlanConfig config = oswSettingEncoder.toVlanIdConfig(newConfigPO.getVlan());
        msg.putCloneable(OswSettingType.MGMT_VLAN, config);
    }

    /**
     * Rejects a record owned by another MAC and, in static mode, an address that falls inside
     * another network on this switch. po then takes the stored identity and status, so the later
     * save overwrites the existing record, and the DHCP transition is recorded in opt.
     */
    private OperationResponse updateExistingNetwork(String mac, String networkId, OswNetworkPO newConfigPO, OswNetworkPO existPO, OswNetworkOptDTO opt) {
        if (!mac.equals(existPO.getMac())) {
            logger.warn("The network {} does not belong to current switch {}.", existPO.getName(), mac);
            return new OperationResponse(ErrorCode.NETWORK_NOT_BELONG_TO_SWITCH);
        }

        // 仅在静态IP模式需做静态IP冲突检查
        if (IpMode.STATIC.value.equals(newConfigPO.getIp().getMode())
                && hasIpConflict(networkId, newConfigPO.getIp().getConfigIp(), mac)) {
            logger.warn("The static ip {} conflicts.", newConfigPO.getIp().getConfigIp());
            return new OperationResponse(ErrorCode.CLIENT_IP_DUPLICATED);
        }

        copyNetwork(existPO, newConfigPO);
        syncDhcpOption(existPO, newConfigPO, opt);

        return OperationResponse.SUCCESS;
    }

    /**
     * The network id must name an existing site LAN network. fillNetwork starts the record as
     * DISABLE; applyNetworkSettings later forces ENABLE only for management VLANs.
     */
    private OperationResponse createNetwork(String mac, String networkId, OswNetworkPO newConfigPO, OswNetworkOptDTO opt) {
        LanNetworkDO lanNetworkDO = (LanNetworkDO) lanNetworkRepository.findById(networkId).orElse(null);
        if (lanNetworkDO == null) {
            logger.warn("The target network {} does not exist.", networkId);
            return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
        }

        // 仅在静态IP模式需做静态IP冲突检查
        if (IpMode.STATIC.value.equals(newConfigPO.getIp().getMode())
                && hasIpConflict(networkId, newConfigPO.getIp().getConfigIp(), mac)) {
            logger.warn("The static ip {} conflicts.", newConfigPO.getIp().getConfigIp());
            return new OperationResponse(ErrorCode.CLIENT_IP_DUPLICATED);
        }
        fillNetwork(mac, lanNetworkDO, newConfigPO);
        // Mode 1 is recorded as a DHCP server ADD and mode 2 as a relay ADD; any other mode
        // records neither.
        if (newConfigPO.getMode() == 1) {
            opt.setDhcpServerOpt(OperationType.ADD.getValue());
        } else if (newConfigPO.getMode() == 2) {
            opt.setDhcpRelayOpt(OperationType.ADD.getValue());
        }

        return OperationResponse.SUCCESS;
    }

    // 根据原有与新的DHCP模式确定DHCP服务器/中继的操作类型
    private void syncDhcpOption(OswNetworkPO exist, OswNetworkPO update, OswNetworkOptDTO opt) {
        // The transitions work as follows. 0 to 1 gives server ADD and 0 to 2 gives relay ADD. 1
        // to 1 gives server MODIFY, 1 to 2 gives server DELETE plus relay ADD, and 1 to any other
        // mode gives server DELETE. 2 to 1 gives relay DELETE plus server ADD, 2 to 2 gives relay
        // MODIFY, and 2 to any other mode gives relay DELETE. When leaving a mode, the old server
        // or relay settings are copied into update, so the record carrying the DELETE still holds
        // them. Stored modes outside 0 to 2 record nothing.
        if (exist.getMode() == 0) {
            if (update.getMode() == 1) {
                opt.setDhcpServerOpt(OperationType.ADD.getValue());
            } else if (update.getMode() == 2) {
                opt.setDhcpRelayOpt(OperationType.ADD.getValue());
            }
        } else if (exist.getMode() == 1) {
            if (update.getMode() == 1) {
                opt.setDhcpServerOpt(OperationType.MODIFY.getValue());
            } else if (update.getMode() == 2) {
                update.setDhcpServer(exist.getDhcpServer());
                opt.setDhcpServerOpt(OperationType.DELETE.getValue());
                opt.setDhcpRelayOpt(OperationType.ADD.getValue());
            } else {
                update.setDhcpServer(exist.getDhcpServer());
                opt.setDhcpServerOpt(OperationType.DELETE.getValue());
            }
        } else if (exist.getMode() == 2) {
            if (update.getMode() == 1) {
                update.setDhcpRelay(exist.getDhcpRelay());
                opt.setDhcpServerOpt(OperationType.ADD.getValue());
                opt.setDhcpRelayOpt(OperationType.DELETE.getValue());
            } else if (update.getMode() == 2) {
                opt.setDhcpRelayOpt(OperationType.MODIFY.getValue());
            } else {
                update.setDhcpRelay(exist.getDhcpRelay());
                opt.setDhcpRelayOpt(OperationType.DELETE.getValue());
            }
        }

    }

    /**
     * The skipped id is the network being edited, so its own old address never conflicts. Networks
     * lacking a configured IP or mask are ignored. A conflict is any other network whose
     * configured IP and mask match the new address according to IpAddressUtil.matchesMask.
     */
    private boolean hasIpConflict(String id, String newStatisIp, String switchMac) {
        List<OswNetworkPO> networks = oswNetworkRepository.findByMac(switchMac);
        if (CollectionUtils.isEmpty(networks)) {
            return false;
        }

        for (OswNetworkPO po : networks) {
            if (!id.equals(po.getId()) && !StringUtil.isEmpty(po.getIp().getConfigIp()) && !StringUtil.isEmpty(po.getIp().getConfigMask())) {
                if (IpAddressUtil.matchesMask(newStatisIp, po.getIp().getConfigIp(), po.getIp().getConfigMask())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Status is taken from the stored record, so editing IP or DHCP settings leaves the enable
     * state unchanged here.
     */
    private void copyNetwork(OswNetworkPO src, OswNetworkPO dst) {
        dst.setId(src.getId());
        dst.setSite(src.getSite());
        dst.setMac(src.getMac());
        dst.setVlan(src.getVlan());
        dst.setName(src.getName());
        dst.setStatus(src.getStatus());
    }

    /**
     * The new record takes its site, VLAN and name from the LAN network and always starts as
     * DISABLE.
     */
    private void fillNetwork(String mac, LanNetworkDO lanNetworkDO, OswNetworkPO newConfigPO) {
        newConfigPO.setSite(lanNetworkDO.getSite());
        newConfigPO.setMac(mac);
        newConfigPO.setVlan(lanNetworkDO.getVlan());
        newConfigPO.setName(lanNetworkDO.getName());
        newConfigPO.setStatus(LimitConstants.DISABLE);
    }

    /**
     * Builds one row for each connected switch in the site that reports both remaining PoE watts
     * and remaining percent. Switches lacking either value are left out.
     */
    @Override
    public List<PoeUtilizationVO> getPoeUtilization(String siteId) {
        List<PoeUtilizationVO> utilizationVOList = Lists.newArrayList();

        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            RealTimeDevice realTimeDevice = iterator.next().getValue();
            if (null == realTimeDevice
                    || !DeviceTypeEnum.SWITCH.equals(realTimeDevice.getType())
                    || !Objects.equals(siteId, realTimeDevice.getSite())
                    || !realTimeDevice.isConnected()) {
                continue;
            }

            RealTimeSwitch realTimeSwitch = (RealTimeSwitch) realTimeDevice;
            if ((realTimeSwitch.getPoeRemain() == null)
                    || (realTimeSwitch.getPoeRemainPercent() == null)) {
                continue;
            }

            PoeUtilizationVO vo = new PoeUtilizationVO();
            vo.setMac(realTimeSwitch.getMac());
            vo.setName(realTimeSwitch.getName());
            vo.setPortNum(realTimeSwitch.getDevCap().getPortNum());
            // Used percent is the complement of remaining percent; for example, 30 remaining gives
            // 70.0 used.
            vo.setTotalPercentUsed(100.0 - realTimeSwitch.getPoeRemainPercent());
            // 计算总功率
            if (realTimeSwitch.getPoeRemainPercent().intValue() != 0) {
                // Total watts equal remain / (percent / 100), so 45 W remaining at 30% gives 150.
                // The guard uses intValue, so a percentage below 1, such as 0.5, is skipped as
                // well, and the total is left to the fallback below.
                vo.setTotalPower((int) (realTimeSwitch.getPoeRemain() / (realTimeSwitch.getPoeRemainPercent() / 100.0)));
            }
            if (realTimeSwitch.getPortsStatus() != null) {
                List<OswDashboardPortPoeVO> utilizationPoePorts = Lists.newArrayList();
                Double totalPowerUsed = 0.0;
                for (OswPortStatusDTO portStatusDTO : realTimeSwitch.getPortsStatus()) {
                    if (Boolean.TRUE.equals(portStatusDTO.getPoe()) && portStatusDTO.getPoePower() != null) {
                        OswDashboardPortPoeVO poeVO = new OswDashboardPortPoeVO();
                        poeVO.setPortId(portStatusDTO.getPort());
                        poeVO.setPoePower(portStatusDTO.getPoePower().intValue());
                        // Per-port percent is measured against MAX_PORT_POE_POWER and truncated:
                        // 15.4 W gives 51, and 36 W gives 120, which is clamped to 100. The watt
                        // value shown is truncated, while totalPowerUsed sums the unrounded
                        // values.
                        int calculatedPercent = (int) (portStatusDTO.getPoePower() / (double) MAX_PORT_POE_POWER * 100.0);
                        poeVO.setPoePercent((calculatedPercent > 100) ? 100 : calculatedPercent);
                        utilizationPoePorts.add(poeVO);
                        totalPowerUsed += portStatusDTO.getPoePower();
                    } else {
                        // Ports without PoE, or reporting no power, still appear with zeros, so
                        // the list covers every reported port.
                        OswDashboardPortPoeVO poeVO = new OswDashboardPortPoeVO();
                        poeVO.setPortId(portStatusDTO.getPort());
                        poeVO.setPoePower(0);
                        poeVO.setPoePercent(0);
                        utilizationPoePorts.add(poeVO);
                    }
                }
                // 总的PoE消耗功率
                vo.setPoePorts(utilizationPoePorts);
                vo.setTotalPowerUsed(totalPowerUsed.intValue());
            }
            // When no total could be derived, the used power stands in. If the switch also
            // reported no port status, both values stay null.
            if (vo.getTotalPower() == null) {
                vo.setTotalPower(vo.getTotalPowerUsed());
            }

            utilizationVOList.add(vo);
        }

        return utilizationVOList;
    }

    /**
     * Carries a LAN network rename to every switch VLAN record in the site that still has the old
     * name. Optional tolerates a null result from the repository.
     */
    @Override
    public void renameSwitchNetworks(String siteId, String networkName, String existName) {
        // 同步lanNetwork中的name字段至 OswNetwork 表中
        Optional.ofNullable(oswNetworkRepository.findBySiteAndName(siteId, existName)).ifPresent(networks -> {
            networks.forEach(network -> {
                network.setName(networkName);
            });
            oswNetworkRepository.saveAll(networks);
        });
    }


    /**
     * Copies the management VLAN, IP setting and SNMP objects as well as the top-level bean, so
     * each switch in a batch mutates its own nested objects. Returns null when BeanUtil yields no
     * copy.
     */
    private SwitchDO copySwitch(SwitchDO src) {
        SwitchDO dst = (SwitchDO) BeanUtil.copyToNewInstance(src, SwitchDO.class);
        if (dst == null) {
            return null;
        }
        dst.setMvlanNetwork((LanNetworkDO) BeanUtil.copyToNewInstance(src.getMvlanNetwork(), LanNetworkDO.class));
        dst.setIpSetting((IpSettingDO) BeanUtil.copyToNewInstance(src.getIpSetting(), IpSettingDO.class));
        dst.setSnmp((OswSnmpDO) BeanUtil.copyToNewInstance(src.getSnmp(), OswSnmpDO.class));

        return dst;
    }

    /**
     * Adds uplink data from the topology parent and per-port downlink data. An Omada device found
     * in the topology takes precedence; otherwise the client-derived stats for that port number
     * are used, which may be null.
     */
    private void fillTopology(RealTimeSwitch device, OswStatInfoVO vo) {
        AbstractNode node = topologyService.findNode(device.getSite(), device.getMac());
        if (!(node instanceof SwitchNode)) {
            logger.debug("switch {} not in topology", device.getMac());
            return;
        }
        // The uplink is set only when the node records an upper port. It combines that port id,
        // the upper node's MAC and type label, and the name held for that MAC in the real-time
        // cache.
        if (((SwitchNode) node).getUpperPort() != null) {
            Integer upPort = ((SwitchNode) node).getUpperPort().getPortId();
            AbstractNode upNode = topologyService.findUpperNode(device.getSite(), (SwitchNode) node);
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(upNode.getMac());
            vo.setUplink(new OswStatInfoVO.OswStatUplinkVO(upPort, upNode.getMac(), realTimeDevice.getName(),
                    upNode.getType().getLabel()));
        }
        Map<Integer, OswStatInfoVO.OswStatDownlinkDTO> downNodes = clientService.getOswDownlinkStats(device.getSite(), device.getMac());
        Map<Integer, Set<AbstractNode>> nodes = topologyService.getLevelNodes(device.getSite(), (SwitchNode) node);
        for (OswStatInfoVO.OswStatPortVO port : vo.getPorts()) {
            // 下联omada设备优先占用,下联为终端正常展示
            Set<AbstractNode> downNode = nodes.get(port.getPort());
            OswStatInfoVO.OswStatDownlinkDTO down = null;
            if (!CollectionUtils.isEmpty(downNode)) {
                down = pickDownlink(downNode);
            }
            if (null == down) {
                down = downNodes.get(port.getPort());
            }
            port.setDownlink(down);
        }
    }

    // 优先选择omada设备作为下联展示
    private OswStatInfoVO.OswStatDownlinkDTO pickDownlink(Set<AbstractNode> downNodes) {
        // Returns the first Omada device in the set. When the set holds only non-Omada nodes it
        // returns null, so the caller falls back to client stats; the non-Omada node kept by the
        // loop only serves the empty-set check.
        AbstractNode node = null;
        for (AbstractNode downNode : downNodes) {
            if (downNode.isOmadaDevice()) {
                node = downNode;
                break;
            }
            if (null == node) {
                node = downNode;
            }
        }

        if (null == node) {
            logger.error("downNodes is empty");
            return null;
        }
        if (!node.isOmadaDevice()) {
            return null;
        }

        OswStatInfoVO.OswStatDownlinkDTO down = new OswStatInfoVO.OswStatDownlinkDTO();
        down.setMac(node.getMac());
        down.setType(node.getType().getLabel());
        return down;
    }

    /**
     * Keeps STP state and priority paired. When STP changes, priority comes from the request or
     * else is copied from the stored record into the request. When only priority changes, the
     * stored STP is copied into the request. If neither changed, both are nulled so no STP setting
     * is sent. For example, stored STP 1 with priority 4096 and a request of STP 0 with no
     * priority stores STP 0 and puts 4096 into the request.
     */
    private boolean syncStp(SwitchDO dto, SwitchDO po) {
        Integer stp = dto.getStp();
        // stp 状态发生变化
        if (InputValidator.isChanged(stp, po.getStp())) {
            po.setStp(stp);
            if (dto.getPriority() != null) {
                // dto中带有priority时使用dto的值
                po.setPriority(dto.getPriority());
            } else {
                // 否则沿用现有priority
                dto.setPriority(po.getPriority());
            }
            return true;
        } else {
            // stp不变而priority变更
            if (InputValidator.isChanged(dto.getPriority(), po.getPriority())) {
                dto.setStp(po.getStp());
                po.setPriority(dto.getPriority());
                return true;
            }
        }

        dto.setStp(null);
        dto.setPriority(null);
        return false;
    }

    /**
     * A null request value means the field was not supplied, so it is treated as unchanged.
     */
    private boolean syncLoopbackDetect(SwitchDO dto, SwitchDO po) {
        Boolean loopbackDetectEnable = dto.getLoopbackDetectEnable();
        // 未下发或未变化时不同步
        if (loopbackDetectEnable == null || Objects.equals(loopbackDetectEnable, po.getLoopbackDetectEnable())) {
            dto.setLoopbackDetectEnable(null);
            return false;
        } else {
            po.setLoopbackDetectEnable(loopbackDetectEnable);
            return true;
        }
    }

    /**
     * Only the fields for the requested mode are copied onto the stored IP setting. Static mode
     * takes address, mask, gateway and DNS. Other modes take the fallback flag, plus the fallback
     * address, mask and gateway when that flag is true. Each applied address is written to the
     * site log. The stored IP setting must be non-null whenever the request carries one.
     */
    private boolean syncIpSetting(SwitchDO dto, SwitchDO po) {
        IpSettingDO ipSettingDO = dto.getIpSetting();
        if (null == ipSettingDO) {
            return false;
        }

        IpSettingDO existIpSetting = po.getIpSetting();
        if (ipSettingChanged(ipSettingDO, existIpSetting)) {
            existIpSetting.setMode(ipSettingDO.getMode());
            if (Objects.equals(ipSettingDO.getMode(), IpMode.STATIC.value)) {
                existIpSetting.setConfigIp(ipSettingDO.getConfigIp());
                existIpSetting.setConfigMask(ipSettingDO.getConfigMask());
                existIpSetting.setConfigGate(ipSettingDO.getConfigGate());
                existIpSetting.setPreferredDNS(ipSettingDO.getPreferredDNS());
                existIpSetting.setAlternateDNS(ipSettingDO.getAlternateDNS());

                OmadaLogger.log(po.getSite(), LogEnum.DEV_IP_C, new String[]{DeviceTypeEnum.SWITCH.getType(),
                        po.getMac(), ipSettingDO.getConfigIp(), ipSettingDO.getConfigMask()});
            } else {
                existIpSetting.setFallback(ipSettingDO.getFallback());
                if (Boolean.TRUE.equals(ipSettingDO.getFallback())) {
                    existIpSetting.setFallbackIp(ipSettingDO.getFallbackIp());
                    existIpSetting.setFallbackMask(ipSettingDO.getFallbackMask());
                    existIpSetting.setFallbackGate(ipSettingDO.getFallbackGate());

                    OmadaLogger.log(po.getSite(), LogEnum.DEV_IP_C, new String[]{DeviceTypeEnum.SWITCH.getType(),
                            po.getMac(), ipSettingDO.getFallbackIp(), ipSettingDO.getFallbackMask()});
                }
            }
            return true;
        }

        dto.setIpSetting(null);
        return false;
    }

    /**
     * A mode change alone counts. In static mode DNS values are compared with Objects.equals, so
     * null against an empty string also counts. In other modes the fallback address fields are
     * compared only while fallback is enabled, so leftover fallback values under a disabled
     * fallback never count.
     */
    private boolean ipSettingChanged(IpSettingDO dto, IpSettingDO po) {
        String mode = dto.getMode();
        if (InputValidator.isChanged(mode, po.getMode())) {
            return true;
        }

        if (mode.equals(IpMode.STATIC.value)) {
            return (InputValidator.isChanged(dto.getConfigIp(), po.getConfigIp())
                    || InputValidator.isChanged(dto.getConfigGate(), po.getConfigGate())
                    || InputValidator.isChanged(dto.getConfigMask(), po.getConfigMask())
                    || !Objects.equals(dto.getPreferredDNS(), po.getPreferredDNS())
                    || !Objects.equals(dto.getAlternateDNS(), po.getAlternateDNS())
            );
        } else {
            if (InputValidator.isChanged(dto.getFallback(), po.getFallback())) {
                return true;
            } else if (Boolean.TRUE.equals(dto.getFallback())) {
                // 备用IP开启状态下，才参与比较
                return InputValidator.isChanged(dto.getFallbackIp(), po.getFallbackIp())
                        || InputValidator.isChanged(dto.getFallbackMask(), po.getFallbackMask())
                        || InputValidator.isChanged(dto.getFallbackGate(), po.getFallbackGate());
            }
            return false;
        }
    }

    /**
     * A changed LED value stays on the request so that it is sent, while an unchanged one is
     * nulled. The stored LED setting must be non-null when a value is requested.
     */
    private boolean syncLedSetting(SwitchDO dto, SwitchDO po) {
        Integer ledSetting = dto.getLedSetting();
        if (ledSetting != null) {
            if (!po.getLedSetting().equals(ledSetting)) {
                po.setLedSetting(ledSetting);
                return true;
            }
            dto.setLedSetting(null);
        }

        return false;
    }

    /**
     * An empty name counts as not supplied. A rename is written to the real-time cache entry as
     * well as the stored record, so views reading the cache show the new name right away.
     */
    private boolean syncName(SwitchDO dto, SwitchDO po) {
        String name = dto.getName();
        if (StringUtil.isEmpty(name) || Objects.equals(po.getName(), name)) {
            // 名称未下发或未变化时清除
            dto.setName(null);
            return false;
        }

        po.setName(name);
        // 同步更新内存中的名称
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(po.getMac());
        if (realTimeSwitch != null) {
            realTimeSwitch.setName(name);
        }

        return true;
    }

    /**
     * Sync is needed when the request names a management VLAN and the stored one is missing or has
     * a different id; ids are compared, not VLAN numbers. The change is logged with operator and
     * role before the stored record is updated.
     */
    private boolean syncMvlanNetwork(SwitchDO dto, SwitchDO po) {
        boolean needSync = dto.getMvlanNetwork() != null
                // 数据库没有管理VLAN配置则同步管理VLAN
                && (po.getMvlanNetwork() == null
                || !Objects.equals(dto.getMvlanNetwork().getId(), po.getMvlanNetwork().getId()));

        if (!needSync) {
            dto.setMvlanNetwork(null);
            return false;
        }

        if (dto.getMvlanNetwork() == null) {
            dto.setMvlanNetwork(po.getMvlanNetwork());
        }

        OmadaLogger.log(po.getSite(), LogEnum.MVLAN_CH, new String[]{ControllerMode.getOperator(), ControllerMode.getOperatorRole(),
                DeviceTypeEnum.SWITCH.getType(), po.getMac(), describeMvlan(po), describeMvlan(po)});
        po.setMvlanNetwork(dto.getMvlanNetwork());

        return true;
    }

    /**
     * Formats the value as name(vlan); for example, a network named LAN on VLAN 10 gives
     * "LAN(10)". A missing management VLAN gives "disable".
     */
    private String describeMvlan(SwitchDO switchDO) {
        if (switchDO.getMvlanNetwork() != null) {
            return switchDO.getMvlanNetwork().getName() + "(" + switchDO.getMvlanNetwork().getVlan() + ")";
        }

        logger.warn("Switch management vlan setting is null.");
        return "disable";
    }

    /**
     * Only location and contact are compared and copied; if both match, the request's SNMP is
     * nulled. The stored SNMP object must exist whenever the request carries one.
     */
    private boolean syncSnmp(SwitchDO dto, SwitchDO po) {
        OswSnmpDO dtoSnmpDO = dto.getSnmp();
        OswSnmpDO poSnmpDO = po.getSnmp();

        if (dtoSnmpDO == null || (Objects.equals(dtoSnmpDO.getLocation(), poSnmpDO.getLocation())
                && Objects.equals(dtoSnmpDO.getContact(), poSnmpDO.getContact()))) {
            dto.setSnmp(null);
            return false;
        }

        poSnmpDO.setLocation(dtoSnmpDO.getLocation());
        poSnmpDO.setContact(dtoSnmpDO.getContact());
        return true;
    }

    /**
     * The route command is sent only when a switch record exists for the MAC. Callers have already
     * changed the stored route either way.
     */
    private void sendStaticRouting(OswStaticRoutingPO routingPO, OperationType opt, String mac) {
        SwitchDO device = switchRepository.findByMacAndType(mac, DeviceTypeEnum.SWITCH.getType());
        // 设备存在时才下发
        if (null != device) {
            OswStaticRoutingConfig routingConfig = oswSettingEncoder.toStaticRoutingConfig(routingPO, opt);
            oswSetMsgService.sendConfigQuietly(OswSettingType.STATIC_ROUTING, routingConfig, mac, null);
        }
    }

    /**
     * Builds the modify command from both the new and the stored version of the route, and sends
     * it only when the switch record exists.
     */
    private void sendStaticRoutingChange(OswStaticRoutingPO routingPO, OswStaticRoutingPO existRoutingPO, String mac) {
        SwitchDO device = switchRepository.findByMacAndType(mac, DeviceTypeEnum.SWITCH.getType());
        // 设备存在时才下发
        if (null != device) {
            OswStaticRoutingConfig routingConfig = oswSettingEncoder.toModifyStaticRoutingConfig(routingPO, existRoutingPO);
            oswSetMsgService.sendConfigQuietly(OswSettingType.STATIC_ROUTING, routingConfig, mac, null);
        }
    }

    /**
     * Routes of the same MAC are counted, leaving out this route's own stored copy. Destinations
     * across all routes may total at most 32: 30 stored plus 3 new makes 33 and is rejected, while
     * 30 plus 2 is accepted. Every destination is then reduced to a subnet key, and any repeat
     * fails, whether within this route or against the others.
     */
    private OperationResponse checkRoutingLimit(OswStaticRoutingPO routingPO) {
        // 1. 总的目标网段不能超过32
        // 2. 不能重复
        List<OswStaticRoutingPO> storedRouting = oswStaticRoutingRepository.findByMac(routingPO.getMac());
        storedRouting = storedRouting.stream().filter(r -> !StringUtil.isEqual(routingPO.getId(), r.getId())).collect(Collectors.toList());

        int totalDstCnt = storedRouting.stream()
                .map(BaseStaticRoutingPO::getDestinations)
                .mapToInt(List::size)
                .sum();
        if (totalDstCnt + routingPO.getDestinations().size() > 32) {
            return new OperationResponse(ErrorCode.REACHED_MAX_SWITCH_STATIC_ROUTING_SIZE);
        }

        List<String> allDstList = new ArrayList<>(routingPO.getDestinations());
        for (OswStaticRoutingPO po : storedRouting) {
            allDstList.addAll(po.getDestinations());
        }

        // 不能关联相同的网段
        Set<String> allDstSet = new HashSet<>(allDstList.size());
        for (String item : allDstList) {
            allDstSet.add(toSubnetKey(item));
        }
        if (allDstSet.size() < allDstList.size()) {
            return new OperationResponse(ErrorCode.DUPLICATE_DESTINATION_IN_STATIC_ROUTING);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Expects "address/prefix". A destination without a slash throws
     * ArrayIndexOutOfBoundsException, and a non-numeric prefix throws NumberFormatException. The
     * key joins the network address from IpAddressUtil with the mask derived from the prefix.
     */
    private String toSubnetKey(String item) {
        String[] split = item.split("/");
        return IpAddressUtil.networkAddress(split[0], split[1]) +
                IpAddressUtil.prefixToMask(Integer.parseInt(split[1]));
    }

}
