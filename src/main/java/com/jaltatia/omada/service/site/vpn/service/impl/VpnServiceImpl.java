/*
 * Creates, modifies and deletes a site's VPN entries, pushes each change to the site's gateway,
 * and reports tunnel traffic taken from the in-memory tunnel cache. The local part of each write
 * runs inside siteWriteLocked, whose returned supplier is run with get(). For auto IPsec VPNs, the
 * peer site's part is then posted as a VPN_OPERATION event outside that lock, and its outcome is
 * read back from the event object after post returns. If that peer step fails during add or
 * modify, the local record and gateway config are restored. VPN user records are kept in step
 * through VpnUserService.
 */
package com.jaltatia.omada.service.site.vpn.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.DashboardVpnStatsVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.AutoIPSecEntry;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.OsgVpnConfig;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnTunnelEntry;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.vpn.VpnOperationEvent;
import com.jaltatia.omada.service.site.vpn.service.VpnService;
import com.jaltatia.omada.service.site.vpn.service.VpnUserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VpnServiceImpl extends LockWrapperService implements VpnService {

    private static final Logger logger = LoggerFactory.getLogger(VpnServiceImpl.class);

    @Autowired
    private VpnRepository vpnRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;

    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;

    /**
     * setter注入
     */
    private OsgSetMsgService osgSetMsgService;

    private EventBusService eventBusService;

    private VpnCommonService vpnCommonService;

    private VpnUserService vpnUserService;

    /**
     * Creates the local VPN under the site lock and, for auto IPsec, asks the remote site to
     * create its side; a remote failure undoes the local create and returns the remote error
     * instead of SUCCESS.
     */
    @Override
    public OperationResponse addVpn(VpnDO po) {
        final String site = po.getSite();

        // On success, createVpn's result holds the saved VpnDO, which the rollback below needs for
        // its id and for the DELETE push.
        OperationResponse operationResponse = siteWriteLocked(site, () -> vpnCommonService.createVpn(po)).get();

        if (!operationResponse.success()) {
            logger.warn("fail to create current site vpn, entry info : {}, response :{}", po, operationResponse);
            return operationResponse;
        }
        VpnDO originSiteVPN = (VpnDO)operationResponse.getResult();

        // 为对端站点创建vpn
        if (Objects.equals(po.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
            VpnOperationEvent addEvent = createAddVpnEvent(po.getSite(), po.getRemoteSite(), po.getName());
            eventBusService.post(EventType.VPN_OPERATION, addEvent);
            // The event carries its own response, which is read here after post returns.
            if (!addEvent.getResponse().success()) {
                // 对端添加VPN失败，则回退本地的VPN的更改
                logger.warn("fail to create remote site vpn, add event info :{}",addEvent);
                // Rollback runs outside the site lock: the record is deleted first, then a DELETE
                // is pushed to the gateway, and that push's response is ignored.
                vpnRepository.deleteById(originSiteVPN.getId());
                vpnCommonService.pushVpnConfig(site, originSiteVPN, OperationType.DELETE);
                return addEvent.getResponse();
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Flow: existence and site check, then under the lock the IPsec limit, auto IPsec ban,
     * validation, route conflicts, device push, save and user sync, then outside the lock a remote
     * add when the VPN turns into auto IPsec.
     */
    @Override
    public OperationResponse updateVpn(VpnDO vpn) {
        final String site = vpn.getSite();
        // Read before taking the lock; a VPN stored under another site is answered with
        // VPN_NOT_EXISTED, as if it were absent.
        Optional<VpnDO> optionalVPN = vpnRepository.findById(vpn.getId());
        if (optionalVPN.isPresent() && StringUtils.equals(site, optionalVPN.get().getSite())) {
            OperationResponse operationResponse = siteWriteLocked(site, () -> {
                // validateVpn copies the request onto currentVPN, so it is a fresh copy of the stored
                // VPN and optionalVPN keeps the stored state for the route check, user sync and rollback.
                VpnDO currentVPN = vpnRepository.findById(vpn.getId()).orElseGet(optionalVPN::get);
                // 记录原先的vpn 类型
                Integer originVpnType = currentVPN.getSiteVpnType();

                // At the limit, the update is refused only when the stored entry is none of site
                // auto IPsec, site IPsec or client type2 IPsec; an entry that already has one of
                // those types passes.
                boolean isIpsecLimitReached = vpnCommonService.isIpsecLimitReached(vpn);
                if (isIpsecLimitReached && !Objects.equals(currentVPN.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)
                        && !Objects.equals(currentVPN.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_IPSEC)
                        && !Objects.equals(currentVPN.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)){
                    return new OperationResponse(ErrorCode.IPSEC_VPN_EXCEEDED);
                }

                // 自动IPSec类型的vpn不允许修改
                if (Objects.equals(originVpnType, CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
                    return new OperationResponse(ErrorCode.AUTO_IP_SEC_NOT_ALLOW_MODIFY);
                }
                //  vpn基础属性校验
                OperationResponse validateResponse =
                        vpnCommonService.validateVpn(vpn, currentVPN, false, site);
                if (!validateResponse.success()) {
                    return validateResponse;
                }

                // 检查当前vpn 是否存在冲突，例如和 路由表冲突
                OperationResponse checkResp = this.checkVpnModifyConflicts(optionalVPN.get(), vpn, site);
                if (!checkResp.success()) {
                    return checkResp;
                }

                // 设备端更新
                currentVPN.setPurpose(vpn.getPurpose());
                // The push comes before the save, so a device failure returns here with the stored
                // record unchanged.
                OperationResponse pushResponse = vpnCommonService.pushVpnConfig(site, currentVPN, OperationType.MODIFY);
                if(pushResponse.fail()){
                    return pushResponse;
                }
                VpnDO vpnDO = vpnRepository.save(currentVPN);
                // 同步更新vpn关联的用户
                vpnUserService.syncVpnUsers(site, optionalVPN.get(), vpn);

                return new OperationResponse(ErrorCode.OK, vpnDO);
            }).get();
            // Any failure inside the lock returns here before any event is posted.
            if(operationResponse.fail()){ return operationResponse; }

            VpnDO originSiteVPN = optionalVPN.get();
            // 相关对端站点是否增加AutoIPSec
            if (!Objects.equals(originSiteVPN.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)
                    && Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
                VpnOperationEvent addEvent = createAddVpnEvent(vpn.getSite(), vpn.getRemoteSite(), vpn.getName());
                eventBusService.post(EventType.VPN_OPERATION, addEvent);
                if (!addEvent.getResponse().success()) {
                    // 对端添加VPN失败，则回退本地的VPN的更改
                    logger.warn("fail to create remote site vpn when modify this vpn to autoIpSec, add event info :{}", addEvent);
                    // Restores the record read before the lock and pushes it as a MODIFY; the
                    // push's response is not checked.
                    vpnRepository.save(originSiteVPN);
                    vpnCommonService.pushVpnConfig(site, originSiteVPN, OperationType.MODIFY);
                    return addEvent.getResponse();
                }
            }

            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.VPN_NOT_EXISTED);
        }
    }

    /**
     * Drops the tunnel from the site's cache and then tells the gateway to end it without waiting;
     * once a gateway exists the result is always SUCCESS, whatever the device does.
     */
    @Override
    public OperationResponse terminateTunnel(String site, OsgVpnTunnelDTO tunnelDTO) {
        final GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        // With no gateway in the site, nothing is changed, the cache included.
        if (gatewayDO == null) {
            logger.warn("No Gateway in Current Site, site:{}", site);
            return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
        }

        // 删除无效隧道缓存
        List<OsgVpnTunnelDTO> cachedTunnelList = OsgVpnTunnelCacheManager.get(site);
        if (!CollectionUtils.isEmpty(cachedTunnelList)) {
            // 过滤缓存中的隧道列表
            List<OsgVpnTunnelDTO> newTunnelList = cachedTunnelList.stream()
                    .filter(tunnel -> !(ObjectUtils.equals(tunnel.getVpnId(), tunnelDTO.getVpnId())
                            && ObjectUtils.equals(tunnel.getUserId(), tunnelDTO.getUserId())))
                    .collect(Collectors.toList());
            // 无有效隧道则删除缓存
            if (CollectionUtils.isEmpty(newTunnelList)) {
                OsgVpnTunnelCacheManager.remove(site);
            } else {
                OsgVpnTunnelCacheManager.put(site, newTunnelList);
            }
        }

        OsgVpnConfig vpnConfig = new OsgVpnConfig();
        vpnConfig.setTunnelTerminate(VpnTunnelEntry.builder()
                .vpnId(tunnelDTO.getVpnId())
                .userId(tunnelDTO.getUserId())
                .terminate(1)
                .build());
        osgSetMsgService.sendOsgSettingNoWait(OsgSettingType.GCB_VPN, vpnConfig, gatewayDO.getMac(),null);
        return OperationResponse.SUCCESS;
    }

    /**
     * Rejects with a routing error before locking when routes still reference the VPN. Under the
     * lock it pushes the DELETE, removes the record and strips the VPN from its users. An auto
     * IPsec VPN then gets a remote delete.
     */
    @Override
    public OperationResponse deleteVpn(String site, String id) {
        Optional<VpnDO> optionalVPN = vpnRepository.findById(id);
        if (optionalVPN.isPresent() && StringUtils.equals(site, optionalVPN.get().getSite())) {
            final VpnDO originSiteVPN = optionalVPN.get();

            // 检查当前vpn 是否被路由表引用
            OperationResponse checkResp = this.checkVpnDeleteConflicts(originSiteVPN, site);
            if (!checkResp.success()) {
                return checkResp;
            }

            // 删除 当前vpn
            OperationResponse deleteOperation = siteWriteLocked(site, () -> {
                // The device push comes first, so on failure the record and its users are left
                // untouched.
                OperationResponse pushVpnResponse = vpnCommonService.pushVpnConfig(site, originSiteVPN, OperationType.DELETE);
                if(pushVpnResponse.fail()){ return pushVpnResponse; }
                vpnRepository.deleteById(id);
                // Runs after deleteById, so the refreshed server names of each user no longer
                // include this VPN.
                vpnUserService.disconnectVpnUser(site, id);
                return OperationResponse.SUCCESS;
            }).get();

            if(!deleteOperation.success()) {
                logger.warn("fail to delete current site vpn, vpnId :{}", id);
                return deleteOperation;
            }

            if (Objects.equals(originSiteVPN.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
                // 对端的即时删除， 不做强事务
                VpnOperationEvent deleteEvent = createDeleteVpnEvent(originSiteVPN.getSite(), originSiteVPN.getRemoteSite());
                // The event's response is never read, so a remote failure still ends in SUCCESS.
                eventBusService.post(EventType.VPN_OPERATION, deleteEvent);
            }
            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.VPN_NOT_EXISTED);
        }
    }

    /**
     * Removes the deleted network's id from every VPN of the same site that lists it. It pushes a
     * MODIFY per VPN, whose responses are ignored, then saves them all in one batch. It takes no
     * site lock.
     */
    @Override
    public void onLanNetworkRemoved(LanNetworkDO lanNetwork) {
        List<VpnDO> vpnList = vpnRepository.findBySite(lanNetwork.getSite());
        if (CollectionUtils.isEmpty(vpnList)) {
            return;
        }
        List<VpnDO> updateVpnList = vpnList.stream().filter(vpn -> !CollectionUtils.isEmpty(vpn.getNetworkList()) && vpn.getNetworkList().contains(lanNetwork.getId()))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(updateVpnList)) {
            return;
        }
        updateVpnList.forEach(vpn -> {
            // Mutates the list held by the entity, so getNetworkList() must return a modifiable
            // list.
            vpn.getNetworkList().remove(lanNetwork.getId());
            vpnCommonService.pushVpnConfig(lanNetwork.getSite(), vpn, OperationType.MODIFY);
        });
        vpnRepository.saveAll(updateVpnList);
    }

    /**
     * Finds VPNs whose remote site is the given site. It builds one MODIFY AutoIPSec entry per
     * VPN, each with the whole new WAN IP list, and sends them in one message to the given gateway
     * MAC.
     */
    @Override
    public void updateWanIps(String site, String gatewayMac, List<String> wanIps) {
        OsgVpnConfig osgVpnConfig = new OsgVpnConfig();
        List<VpnDO> autoIpSecList = vpnRepository.findByRemoteSite(site);
        // The VPN lookup comes first, so with no such VPNs an empty IP list returns without the
        // warning below.
        if (CollectionUtils.isEmpty(autoIpSecList)) {
            return;
        }
        if (CollectionUtils.isEmpty(wanIps)) {
            logger.warn("not find modified wan ips, site：{}, gatewayMac：{}", site, gatewayMac);
            return;
        }
        List<AutoIPSecEntry> autoIPSecs = new ArrayList<>(autoIpSecList.size());
        for (VpnDO autoIpSec : autoIpSecList) {
            AutoIPSecEntry autoIPSecEntry = new AutoIPSecEntry();
            autoIPSecEntry.setId(autoIpSec.getEntryId());
            autoIPSecEntry.setOperation(OperationType.MODIFY.getValue());
            autoIPSecEntry.setEnable(autoIpSec.getStatus());
            autoIPSecEntry.setName(autoIpSec.getName());
            autoIPSecEntry.setIps(wanIps);
            autoIPSecs.add(autoIPSecEntry);
        }

        osgVpnConfig.setAutoIPSecs(autoIPSecs);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_VPN, osgVpnConfig, gatewayMac, null);
    }

    /**
     * vpnType selects both the tunnels counted, by their serverType, and the shape of the result:
     * one row per tunnel for client mode, one row per VPN for server mode.
     */
    @Override
    public OperationResponse getVpnTunnelStats(String site, Integer vpnType) {
        if (StringUtils.isEmpty(site) || !(CommonConstants.VPN_MODE_CLIENT.equals(vpnType)
                || CommonConstants.VPN_MODE_SERVER.equals(vpnType))) {
            logger.warn("Invalid param , site: {}, vpnType: {}", site, vpnType);
            return OperationResponse.PARAM_ERROR;
        }

        List<OsgVpnTunnelDTO> serverCacheList = OsgVpnTunnelCacheManager.get(site);
        // A missing or empty cache gives OK with an empty list, not an error.
        if (CollectionUtils.isEmpty(serverCacheList)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        List<OsgVpnTunnelDTO> vpnTunnels = serverCacheList.stream()
                .filter(tunnel -> Objects.equals(tunnel.getServerType(), vpnType)
                        && !CommonConstants.STATS_EXCLUDED_VPN_TYPE.equals(tunnel.getVpnType()))
                .collect(Collectors.toList());
        Set<Integer> serverIds = vpnTunnels.stream()
                .map(OsgVpnTunnelDTO::getVpnId)
                .collect(Collectors.toSet());
        // Tunnel vpnId is matched against the VPN's entryId, not its id; Collectors.toMap throws
        // IllegalStateException if two VPNs share an entryId.
        Map<Integer, VpnDO> vpnMap = vpnRepository.findVpnBySiteAndIds(site, serverIds).stream()
                .collect(Collectors.toMap(VpnDO::getEntryId, Function.identity()));

        // 以隧道为基础统计
        if (CommonConstants.VPN_MODE_CLIENT.equals(vpnType)) {
            return new OperationResponse(ErrorCode.OK, buildTunnelVpnStats(site, vpnTunnels, vpnMap));
        }
        // 以server为基础统计
        return new OperationResponse(ErrorCode.OK, buildGroupedVpnStats(site, vpnTunnels, vpnMap));
    }

    /**
     * Rows follow the VPNs found, not the tunnels, so tunnels with no matching VPN are dropped and
     * VPNs without tunnels get no row. Here rx sums upBytes and tx sums downBytes, with null
     * counted as 0. Example: up 100 and null, down 50 and 20 gives 2 tunnels, rx 100, tx 70.
     */
    private List<DashboardVpnStatsVO> buildGroupedVpnStats(String site, List<OsgVpnTunnelDTO> tunnelVpnList, Map<Integer, VpnDO> vpnMap) {
        Map<Integer, List<OsgVpnTunnelDTO>> tunnelMap = tunnelVpnList
                .stream()
                .collect(Collectors.groupingBy(OsgVpnTunnelDTO::getVpnId));

        Set<Integer> serverIds = vpnMap.keySet();
        List<DashboardVpnStatsVO> vpnStatsList = new ArrayList<>(tunnelVpnList.size());
        for (Integer serverId : serverIds) {
            List<OsgVpnTunnelDTO> tunnelList = tunnelMap.get(serverId);
            if (CollectionUtils.isEmpty(tunnelList)) {
                continue;
            }

            DashboardVpnStatsVO tmpVpnStats = new DashboardVpnStatsVO();
            tmpVpnStats.setSite(site);
            tmpVpnStats.setTunnels(tunnelList.size());
            tmpVpnStats.setRxData(tunnelList
                    .stream()
                    .mapToLong(tunnel -> tunnel.getUpBytes() == null ? 0L : tunnel.getUpBytes())
                    .sum());
            tmpVpnStats.setTxData(tunnelList
                    .stream()
                    .mapToLong(tunnel -> tunnel.getDownBytes() == null ? 0L : tunnel.getDownBytes())
                    .sum());
            VpnDO vpn = vpnMap.get(serverId);
            if (vpn != null) {
                tmpVpnStats.setName(vpn.getName());
                tmpVpnStats.setStatus(vpn.getStatus());
            }
            vpnStatsList.add(tmpVpnStats);
        }
        return vpnStatsList;
    }

    /**
     * One row per tunnel, with byte counts copied as they are, so a null count stays null; tunnels
     * whose VPN is not found are logged and left out.
     */
    private List<DashboardVpnStatsVO> buildTunnelVpnStats(String site, List<OsgVpnTunnelDTO> tunnelVpnList, Map<Integer, VpnDO> vpnMap) {
        if (CollectionUtils.isEmpty(tunnelVpnList)) {
            return Collections.emptyList();
        }

        List<DashboardVpnStatsVO> vpnStatsList = new ArrayList<>(tunnelVpnList.size());
        for (OsgVpnTunnelDTO tunnelDTO : tunnelVpnList) {
            DashboardVpnStatsVO vpnStats = new DashboardVpnStatsVO();
            vpnStats.setSite(site);
            // 接收数据量取下行字节数，发送数据量取上行字节数
            vpnStats.setRxData(tunnelDTO.getDownBytes());
            vpnStats.setTxData(tunnelDTO.getUpBytes());
            VpnDO vpn = vpnMap.get(tunnelDTO.getVpnId());
            if (vpn == null) {
                logger.warn("can not find vpn By entry Id :{}", tunnelDTO.getVpnId());
                continue;
            }
            vpnStats.setName(vpn.getName());
            vpnStats.setStatus(vpn.getStatus());
            vpnStatsList.add(vpnStats);
        }
        return vpnStatsList;
    }

    /**
     * 更改vpn时，针对L2TP OverIPSec或L2TP，检查相关静态路由及策略路由配置
     */
    private OperationResponse checkVpnModifyConflicts(VpnDO currentSiteVpn, VpnDO newSiteVpn, String site) {
        // Only a stored entry whose clientVpnType1 equals VPN_MODE_CLIENT and whose clientVpnType2
        // is L2TP or L2TP over IPsec is checked; any other entry passes at once.
        boolean isVpnL2TOverIPSec = ObjectUtils.equals(currentSiteVpn.getClientVpnType1(), CommonConstants.VPN_MODE_CLIENT)
                && (ObjectUtils.equals(currentSiteVpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
                || ObjectUtils.equals(currentSiteVpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP_OVER_IPSEC));

        if (!isVpnL2TOverIPSec) {
            return OperationResponse.SUCCESS;
        }

        // Routes block the change only when type1 or type2 differs between stored and requested; a
        // change that keeps both, such as a rename, passes.
        boolean isCidrChanged =
                !(ObjectUtils.equals(currentSiteVpn.getClientVpnType1(), newSiteVpn.getClientVpnType1())
                        && ObjectUtils.equals(currentSiteVpn.getClientVpnType2(), newSiteVpn.getClientVpnType2()));
        if (!isCidrChanged) {
            return OperationResponse.SUCCESS;
        }

        // static
        boolean isStaticRoutingPresent = false;
        // Loads every static route of the site and matches vpnId to the VPN's id in memory; policy
        // routes below are matched the same way.
        List<OsgStaticRoutingPO> staticRoutingList = osgStaticRoutingRepository.findBySite(site);
        List<OsgStaticRoutingPO> staticRoutingListToDelete = staticRoutingList.stream().filter(
                record ->  { return StringUtils.equals(currentSiteVpn.getId(), record.getVpnId());}
        ).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(staticRoutingListToDelete)) {
            isStaticRoutingPresent = true;
        }

        // policy
        boolean isPolicyRoutingPresent = false;
        List<PolicyRoutingDO> policyRoutingDOList = policyRoutingRepository.findBySite(site);
        List<PolicyRoutingDO> policyRoutingDOListToDelete = policyRoutingDOList.stream().filter(
                record -> {return StringUtils.equals(currentSiteVpn.getId(), record.getVpnId());}
        ).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(policyRoutingDOListToDelete)) {
            isPolicyRoutingPresent = true;
        }

        if (!isStaticRoutingPresent && !isPolicyRoutingPresent) {
            return OperationResponse.SUCCESS;
        }
        // Four outcomes: none gives SUCCESS, static only, policy only, or both, each with its own
        // error code, so the caller learns which routes to clear.
        if (isStaticRoutingPresent && !isPolicyRoutingPresent) {
            return new OperationResponse(ErrorCode.USED_BY_STATIC_ROUTE_NOT_MODIFY);
        } else if (!isStaticRoutingPresent) {
            return new OperationResponse(ErrorCode.USED_BY_POLICY_ROUTING_NOT_MODIFY);
        } else {
            return new OperationResponse(ErrorCode.USED_BY_STATIC_ROUTE_POLICY_ROUTING_NOT_MODIFY);
        }
    }

    /**
     * 检查删除的vpn(L2TP OverIPSec或L2TP)转发层是否配置以下内容，若有则提示清理:
     * 1. 转发层 policy routing
     * 2. 转发层 static routing
     */
    private OperationResponse checkVpnDeleteConflicts(VpnDO currentSiteVpn, String site) {
        // Same type gate and route lookup as the modify check, without the changed-type test, and
        // with the NOT_DELETE codes; deleteVpn calls it before taking the lock.
        boolean isVpnL2TOverIPSec = ObjectUtils.equals(currentSiteVpn.getClientVpnType1(), CommonConstants.VPN_MODE_CLIENT)
                && (ObjectUtils.equals(currentSiteVpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
                || ObjectUtils.equals(currentSiteVpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP_OVER_IPSEC));
        if (!isVpnL2TOverIPSec) {
            return OperationResponse.SUCCESS;
        }

        // static
        boolean isStaticRoutingPresent = false;
        List<OsgStaticRoutingPO> staticRoutingList = osgStaticRoutingRepository.findBySite(site);
        List<OsgStaticRoutingPO> staticRoutingListToDelete = staticRoutingList.stream().filter(
                record ->  { return StringUtils.equals(currentSiteVpn.getId(), record.getVpnId());}
        ).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(staticRoutingListToDelete)) {
            isStaticRoutingPresent = true;
        }

        // policy
        boolean isPolicyRoutingPresent = false;
        List<PolicyRoutingDO> policyRoutingDOList = policyRoutingRepository.findBySite(site);
        List<PolicyRoutingDO> policyRoutingDOListToDelete = policyRoutingDOList.stream().filter(
                record -> {return StringUtils.equals(currentSiteVpn.getId(), record.getVpnId());}
        ).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(policyRoutingDOListToDelete)) {
            isPolicyRoutingPresent = true;
        }

        if (!isStaticRoutingPresent && !isPolicyRoutingPresent) {
            return OperationResponse.SUCCESS;
        }
        if (isStaticRoutingPresent && !isPolicyRoutingPresent) {
            return new OperationResponse(ErrorCode.USED_BY_STATIC_ROUTE_NOT_DELETE);
        } else if (!isStaticRoutingPresent) {
            return new OperationResponse(ErrorCode.USED_BY_POLICY_ROUTING_NOT_DELETE);
        } else {
            return new OperationResponse(ErrorCode.USED_BY_STATIC_ROUTE_POLICY_ROUTING_NOT_DELETE);
        }
    }

    /**
     * The event carries the local site as site and the peer as remoteSite; the delete event below
     * carries no name.
     */
    private VpnOperationEvent createAddVpnEvent(String originSite, String destinationSite, String ipsecName) {
        return VpnOperationEvent.builder()
                .site(originSite)
                .remoteSite(destinationSite)
                .vpnName(ipsecName)
                .operationType(OperationType.ADD)
                .build();
    }

    private VpnOperationEvent createDeleteVpnEvent(String originSite, String destinationSite) {
        return VpnOperationEvent.builder()
                .site(originSite)
                .remoteSite(destinationSite)
                .operationType(OperationType.DELETE)
                .build();
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setVpnCommonService(VpnCommonService vpnCommonService) {
        this.vpnCommonService = vpnCommonService;
    }

    public void setVpnUserService(VpnUserService vpnUserService) {
        this.vpnUserService = vpnUserService;
    }
}
