package com.jaltatia.omada.service.site.transmission.service;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;

import java.util.Collection;
import java.util.List;

/**
 * Gateway configuration operations for a site: static and policy routing, port forwarding, session
 * limit and bandwidth control rules, port forwarding stats, LAN network removal, WAN port changes and IP
 * group lookup. Rule operations return an OperationResponse; onLanNetworkRemoved and onWanPortsChanged
 * return nothing. Delete methods take siteId first and all ids to delete as one String. Sort
 * methods take a DragSortIndexVO that holds the source and target positions. listRulesUsingIpGroup
 * returns a raw Collection, so callers cast the rules themselves.
 */
public interface TransmissionService {

    /**
     * add static routing
     *
     * @param osgStaticRouting osgStaticRouting
     * @return OperationResponse
     */
    OperationResponse addStaticRouting(OsgStaticRoutingPO osgStaticRouting);

    /**
     * modify static routing
     *
     * @param osgStaticRouting osgStaticRouting
     * @return OperationResponse
     */
    OperationResponse editStaticRouting(OsgStaticRoutingPO osgStaticRouting);

    /**
     * delete static routing
     *
     * @param siteId siteId
     * @param staticRoutingIds staticRoutingIds
     * @return OperationResponse
     */
    OperationResponse deleteStaticRoutings(String siteId, String staticRoutingIds);

    /**
     * Add a policy routing.
     *
     * @param policyRoutingDO policy routing
     * @return result of operation.
     */
    OperationResponse addPolicyRouting(PolicyRoutingDO policyRoutingDO);

    /**
     * Edit a policy routing.
     *
     * @param policyRoutingDO policy routing
     * @return result of operation.
     */
    OperationResponse editPolicyRouting(PolicyRoutingDO policyRoutingDO);

    /**
     * Deletes policy routings by id within the given site and returns the result of the operation.
     */
    OperationResponse deletePolicyRoutings(String siteId, String id);

    /**
     * Policy routes, sort the drag and drop
     *
     * @param dragSortIndexVO sort index
     * @return OperationResponse
     */
    OperationResponse sortPolicyRoutings(DragSortIndexVO dragSortIndexVO);

    /**
     * add port mapping entry
     *
     * @param portForwardingDO portForwardingDO
     * @return result of operation.
     */
    OperationResponse addPortForwarding(PortForwardingDO portForwardingDO);

    /**
     * update port mapping entry
     *
     * @param portForwardingDO portForwardingDO
     * @return result of operation.
     */
    OperationResponse editPortForwarding(PortForwardingDO portForwardingDO);

    /**
     * delete port forwarding entries by ids
     *
     * @param ids ids
     * @param siteId siteId
     * @return OperationResponse
     */
    OperationResponse deletePortForwardings(String siteId, String ids);

    /**
     * add session limit rule entry
     *
     * @param sessionLimitRuleDO sessionLimitRuleDO
     * @return OperationResponse
     */
    OperationResponse addSessionLimitRule(SessionLimitRuleDO sessionLimitRuleDO);

    /**
     * edit session limit rule entry
     *
     * @param sessionLimitRuleDO sessionLimitRuleDO
     * @return OperationResponse
     */
    OperationResponse editSessionLimitRule(SessionLimitRuleDO sessionLimitRuleDO);

    /**
     * delete session limit rule entry
     *
     * @param deleteIds deleteIds
     * @param siteId siteId
     * @return OperationResponse
     */
    OperationResponse deleteSessionLimitRules(String siteId, String deleteIds);

    /**
     * sort session limit rules according to targetIndex and sourceIndex
     *
     * @param dragSortIndexVO sort index
     * @return OperationResponse
     */
    OperationResponse sortSessionLimitRules(DragSortIndexVO dragSortIndexVO);

    /**
     * add bandwidth ctrl rule entry
     *
     * @param bandwidthCtrlRuleDO bandwidthCtrlRuleDO
     * @return OperationResponse
     */
    OperationResponse addBandwidthCtrlRule(BandwidthCtrlRuleDO bandwidthCtrlRuleDO);

    /**
     * edit bandwidth ctrl rule entry
     *
     * @param bandwidthCtrlRuleDO bandwidthCtrlRuleDO
     * @return OperationResponse
     */
    OperationResponse editBandwidthCtrlRule(BandwidthCtrlRuleDO bandwidthCtrlRuleDO);

    /**
     * delete bandwidth ctrl rule entry
     *
     * @param deleteIds deleteIds
     * @param siteId siteId
     * @return OperationResponse
     */
    OperationResponse deleteBandwidthCtrlRules(String siteId, String deleteIds);

    /**
     * sort bandwidth ctrl entries according to targetIndex and sourceIndex
     *
     * @param dragSortIndexVO sort index
     * @return OperationResponse
     */
    OperationResponse sortBandwidthCtrlRules(DragSortIndexVO dragSortIndexVO);

    /**
     * List the stored port forwarding rules of a site, with traffic counters from the cache
     * @param siteId siteId
     * @param queryDataVO queryDataVO
     * @return grid of port forwarding stats
     */
    OperationResponse listPortForwardingStats(String siteId, QueryDataVO queryDataVO);

    /**
     * List a page of the cached port forwarding entries of a site
     * @param siteId siteId
     * @param queryDataVO queryDataVO
     * @return grid of port forwarding stats
     */
    OperationResponse listCachedPortForwardingStats(String siteId, QueryDataVO queryDataVO);

    /**
     * Remove a removed LAN network from the rules that use it.
     *
     * @param lanNetwork lan network
     */
    void onLanNetworkRemoved(LanNetworkDO lanNetwork);

    /**
     * Remove the WAN ports a site no longer has from the rules that use them.
     *
     * @param siteId siteId
     * @param oldWanPorts wan ports before the change
     * @param newWanPorts wan ports after the change
     */
    void onWanPortsChanged(String siteId, List<Integer> oldWanPorts, List<Integer> newWanPorts);

    /**
     * Query the rules that use the IP group
     *
     * @param ipGroup ip group
     * @return policy routing, session limit or bandwidth control rules that use the ip group
     */
    Collection listRulesUsingIpGroup(IPGroupDO ipGroup);
}
