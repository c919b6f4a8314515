/*
 * Stores per-site gateway rules in repositories and pushes each change to the site's gateway. The
 * rule types are static routes, policy routes, port forwarding, session limits and bandwidth
 * control. Every public add, edit, delete and sort method holds the site's lock while it
 * validates, saves and then calls a notify helper, which encodes the change and sends it only if
 * the site has a gateway. Policy routes, session limits and bandwidth rules carry an ordering
 * index: adds set it one past the highest, sorts rewrite it, and the shift helpers close the gap
 * after a deletion. Handlers for removed LAN networks and WAN ports strip references and drop
 * rules left empty. Two methods serve port-forwarding counters from caches.
 */
package com.jaltatia.omada.service.site.transmission.service.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PolicyRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PortForwardingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.TransmissionEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.portforwardcache.SortedPortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.dto.PortForwardingDTO;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.vo.transmission.PortForwardingStatsVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class TransmissionServiceImpl implements TransmissionService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransmissionServiceImpl.class);
    /**
     * Repository for static routes; addStaticRouting caps each site at 64 of them, and
     * onLanNetworkRemoved and onWanPortsChanged delete from it in bulk.
     */
    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;
    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;
    @Autowired
    private PortForwardingRepository portForwardingRepository;
    @Autowired
    private SessionLimitRuleRepository sessionLimitRuleRepository;
    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;
    /**
     * Every notify helper uses it to find the site's gateway; a site without one still has its
     * rules stored, and only the message is skipped.
     */
    @Autowired
    private GatewayRepository gatewayRepository;
    /**
     * Gives each new entry its entryId in the add methods. Edits copy the stored entryId back, so
     * it does not change after creation, and the port-forwarding stats match cached counters by
     * it.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    /**
     * Injected through its setter rather than autowired, so it stays null until setSiteRepoService
     * runs. The add methods and sortBandwidthCtrlRules call it first to reject unknown sites.
     */
    private SiteRepoService siteRepoService;

    /**
     * Sends every encoded config to the gateway; like the other setter-injected fields it must be
     * set before any method that notifies runs.
     */
    private OsgSetMsgService osgSetMsgService;

    /**
     * Builds the config objects for static routes, policy routes, session limits and bandwidth
     * rules. The port-forwarding helpers call the static
     * TransmissionEncoder.toPortForwardingConfig instead.
     */
    private TransmissionEncoder transmissionEncoder;

    /**
     * Holds the site's lock from the existence check through the count check, the save and the
     * gateway send, so two concurrent adds for one site cannot both pass the 64-entry check. The
     * finally block also releases the lock on each early return.
     */
    @Override
    public OperationResponse addStaticRouting(OsgStaticRoutingPO osgStaticRoutingPO) {
        String site = osgStaticRoutingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            // Rejects the add once 64 routes exist, so the 65th add fails. The count is read under
            // the lock, so it cannot change before the save.
            if (osgStaticRoutingRepository.countBySite(site) >= 64L) {
                return new OperationResponse(ErrorCode.SR_NUM_EXCEED);
            }

            // The entryId comes from the sequence repository, not from the caller, and
            // editStaticRouting keeps it unchanged.
            osgStaticRoutingPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, osgStaticRoutingPO));
            osgStaticRoutingRepository.save(osgStaticRoutingPO);
            notifyStaticRouting(osgStaticRoutingPO, site, OperationType.ADD);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Replaces the whole stored route with the caller's object, carrying over only the stored
     * entryId.
     */
    @Override
    public OperationResponse editStaticRouting(OsgStaticRoutingPO osgStaticRoutingPO) {
        String site = osgStaticRoutingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            OsgStaticRoutingPO dbOsgStaticRoutingPO = osgStaticRoutingRepository.findById(osgStaticRoutingPO.getId())
                    .orElse(null);
            // A missing id and an id that belongs to another site both give ENTRY_NOT_EXIST, so
            // one site's request cannot edit another site's route by its id.
            if (dbOsgStaticRoutingPO == null
                    || !Objects.equals(dbOsgStaticRoutingPO.getSite(), site)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // Overwrites whatever entryId the caller sent, so the gateway keeps addressing the
            // same entry after the edit.
            osgStaticRoutingPO.setEntryId(dbOsgStaticRoutingPO.getEntryId());
            osgStaticRoutingRepository.save(osgStaticRoutingPO);
            notifyStaticRouting(osgStaticRoutingPO, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deleteStaticRoutings(String siteKey, String id) {
        Lock siteLock = SiteLockManager.getLock(siteKey);
        siteLock.lock();
        try {
            OsgStaticRoutingPO dbOsgStaticRoutingPO = osgStaticRoutingRepository.findById(id).orElse(null);
            if (dbOsgStaticRoutingPO == null
                    || !Objects.equals(dbOsgStaticRoutingPO.getSite(), siteKey)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // The route is deleted first; the object read from the repository stays in memory, so
            // the DELETE message carries the stored entryId.
            osgStaticRoutingRepository.delete(dbOsgStaticRoutingPO);
            notifyStaticRouting(dbOsgStaticRoutingPO, siteKey, OperationType.DELETE);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse addPolicyRouting(PolicyRoutingDO policyRoutingPO) {
        String site = policyRoutingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            // Same 64-entry limit as static routes, checked under the site lock.
            if (policyRoutingRepository.countBySite(site) >= 64L) {
                return new OperationResponse(ErrorCode.PR_NUM_EXCEED);
            }

            // Appends at the end: the new index is one past the highest stored index, or 1 when
            // the site has none. For example, a highest index of 5 gives 6.
            PolicyRoutingDO lastPolicyRoutingPO = policyRoutingRepository.findFirstBySiteOrderByIndexDesc(site);
            policyRoutingPO.setIndex((lastPolicyRoutingPO == null ? 0 : lastPolicyRoutingPO.getIndex()) + 1);
            policyRoutingPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, policyRoutingPO));
            policyRoutingRepository.save(policyRoutingPO);
            notifyPolicyRouting(policyRoutingPO, site, OperationType.ADD);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse editPolicyRouting(PolicyRoutingDO policyRoutingPO) {
        String site = policyRoutingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            PolicyRoutingDO dbPolicyRoutingPO = policyRoutingRepository.findById(policyRoutingPO.getId()).orElse(null);
            if (dbPolicyRoutingPO == null
                    || !Objects.equals(dbPolicyRoutingPO.getSite(), site)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // Index and entryId both come from the stored route, so an edit cannot reorder routes;
            // order changes only through sortPolicyRoutings.
            policyRoutingPO.setIndex(dbPolicyRoutingPO.getIndex());
            policyRoutingPO.setEntryId(dbPolicyRoutingPO.getEntryId());
            policyRoutingRepository.save(policyRoutingPO);
            notifyPolicyRouting(policyRoutingPO, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deletePolicyRoutings(String siteKey, String id) {
        Lock siteLock = SiteLockManager.getLock(siteKey);
        siteLock.lock();
        try {
            PolicyRoutingDO dbPolicyRoutingPO = policyRoutingRepository.findById(id).orElse(null);
            if (dbPolicyRoutingPO == null
                    || !Objects.equals(dbPolicyRoutingPO.getSite(), siteKey)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // Sends DELETE with the stored route before removePolicyRouteAndShift removes it. That
            // helper reads the route again by id, renumbers the routes after it and sends those as
            // EDIT.
            notifyPolicyRouting(dbPolicyRoutingPO, siteKey, OperationType.DELETE);
            removePolicyRouteAndShift(dbPolicyRoutingPO, siteKey, true);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse sortPolicyRoutings(DragSortIndexVO dragSortAclRuleVO) {
        Map<String, Integer> entryIds = dragSortAclRuleVO.getIndexes();
        String site = dragSortAclRuleVO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // Matches only routes whose id is a key of the map and whose current index is one of
            // the map's values. For {A:2, B:1} with A at 1 and B at 2, both match and swap. For
            // {A:7} with A at 1, nothing matches.
            List<PolicyRoutingDO> allEntry = policyRoutingRepository.findBySiteAndIndexInAndIdIn(site,
                    entryIds.values(), entryIds.keySet());

            // Any id that is missing, belongs to another site, or has a current index outside the
            // requested set makes the sizes differ, and nothing is changed.
            if (allEntry.size() != entryIds.size()) {
                return OperationResponse.PARAM_ERROR;
            }

            // Drops routes already at their requested index, so only moved routes are saved and
            // sent. If none moved, the list ends up empty and notifyPolicyRoutings returns without
            // sending.
            Iterator<PolicyRoutingDO> iterator = allEntry.iterator();
            while (iterator.hasNext()) {
                PolicyRoutingDO polR = iterator.next();
                Integer newIndex = entryIds.get(polR.getId());
                if (Objects.equals(polR.getIndex(), newIndex)) {
                    iterator.remove();
                } else {
                    polR.setIndex(newIndex);
                }
            }

            // Only the routes that moved are written, and the gateway receives them together in
            // one EDIT message.
            policyRoutingRepository.saveAll(allEntry);
            notifyPolicyRoutings(allEntry, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Steps run in order: site check, limit, conflict check, entryId, save, notify. A conflict
     * returns before any sequence number is drawn.
     */
    @Override
    public OperationResponse addPortForwarding(PortForwardingDO portForwardingPO) {
        String site = portForwardingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            // Port forwarding allows 32 entries per site, half the limit used for the other rule
            // types here.
            if (portForwardingRepository.countBySite(site) >= 32L) {
                return new OperationResponse(ErrorCode.PF_NUM_EXCEED);
            }
            // For a range such as "100-200" this also fills exPortStart and exPortEnd on the
            // object that is saved next.
            OperationResponse error = validatePortForwarding(portForwardingPO, site);
            if (!error.success()) {
                return error;
            }
            portForwardingPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, portForwardingPO));
            portForwardingRepository.save(portForwardingPO);
            notifyPortForwarding(portForwardingPO, site, OperationType.ADD);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse editPortForwarding(PortForwardingDO portForwardingPO) {
        String site = portForwardingPO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // Validation runs before the existence check. It excludes rules with the entry's own
            // id, so an edit does not clash with its stored version.
            OperationResponse error = validatePortForwarding(portForwardingPO, site);
            if (!error.success()) {
                return error;
            }
            PortForwardingDO dbPortForwardingPO = portForwardingRepository
                    .findById(portForwardingPO.getId()).orElse(null);
            if (dbPortForwardingPO == null
                    || !Objects.equals(dbPortForwardingPO.getSite(), site)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            portForwardingPO.setEntryId(dbPortForwardingPO.getEntryId());
            portForwardingRepository.save(portForwardingPO);
            notifyPortForwarding(portForwardingPO, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deletePortForwardings(String siteKey, String id) {
        Lock siteLock = SiteLockManager.getLock(siteKey);
        siteLock.lock();
        try {
            PortForwardingDO dbPortForwardingPO = portForwardingRepository.findById(id).orElse(null);
            if (dbPortForwardingPO == null
                    || !Objects.equals(dbPortForwardingPO.getSite(), siteKey)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            portForwardingRepository.delete(dbPortForwardingPO);
            notifyPortForwarding(dbPortForwardingPO, siteKey, OperationType.DELETE);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse addSessionLimitRule(SessionLimitRuleDO sessionLimitRulePO) {
        String site = sessionLimitRulePO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            // Same 64-entry limit and index append as for policy routes.
            if (sessionLimitRuleRepository.countBySite(site) >= 64L) {
                return new OperationResponse(ErrorCode.SL_NUM_EXCEED);
            }

            SessionLimitRuleDO lastSessionLimitRulePO = sessionLimitRuleRepository.findFirstBySiteOrderByIndexDesc(site);
            // One past the highest stored index, or 1 for the site's first rule.
            sessionLimitRulePO.setIndex((lastSessionLimitRulePO == null ? 0 : lastSessionLimitRulePO.getIndex()) + 1);
            sessionLimitRulePO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, sessionLimitRulePO));
            sessionLimitRuleRepository.save(sessionLimitRulePO);
            notifySessionLimitRule(sessionLimitRulePO, site, OperationType.ADD);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse editSessionLimitRule(SessionLimitRuleDO sessionLimitRulePO) {
        String site = sessionLimitRulePO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            SessionLimitRuleDO dbSessionLimitRulePO = sessionLimitRuleRepository
                    .findById(sessionLimitRulePO.getId()).orElse(null);
            if (dbSessionLimitRulePO == null
                    || !Objects.equals(dbSessionLimitRulePO.getSite(), site)) {
                // A missing rule or one from another site gives PARAM_ERROR here, where the
                // static, policy and port-forwarding edits give ENTRY_NOT_EXIST.
                return OperationResponse.PARAM_ERROR;
            }
            sessionLimitRulePO.setIndex(dbSessionLimitRulePO.getIndex());
            sessionLimitRulePO.setEntryId(dbSessionLimitRulePO.getEntryId());
            sessionLimitRuleRepository.save(sessionLimitRulePO);
            notifySessionLimitRule(sessionLimitRulePO, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deleteSessionLimitRules(String siteKey, String id) {
        Lock siteLock = SiteLockManager.getLock(siteKey);
        siteLock.lock();
        try {
            SessionLimitRuleDO dbSessionLimitRulePO = sessionLimitRuleRepository
                    .findById(id).orElse(null);
            if (dbSessionLimitRulePO == null
                    || !Objects.equals(dbSessionLimitRulePO.getSite(), siteKey)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // Session limit rules are deleted directly, so the rules after this one keep their
            // indexes. Policy routes and bandwidth rules go through a shift helper instead.
            sessionLimitRuleRepository.delete(dbSessionLimitRulePO);
            notifySessionLimitRule(dbSessionLimitRulePO, siteKey, OperationType.DELETE);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse sortSessionLimitRules(DragSortIndexVO dragSortAclRuleVO) {
        Map<String, Integer> entryIds = dragSortAclRuleVO.getIndexes();
        String site = dragSortAclRuleVO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // Same matching rule as sortPolicyRoutings; a mismatch gives INVALID_REQUEST_PARAMS
            // instead of PARAM_ERROR.
            List<SessionLimitRuleDO> allEntry = sessionLimitRuleRepository.findBySiteAndIndexInAndIdIn(site,
                    entryIds.values(), entryIds.keySet());

            if (allEntry.size() != entryIds.size()) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
            }

            Iterator<SessionLimitRuleDO> iterator = allEntry.iterator();
            while (iterator.hasNext()) {
                SessionLimitRuleDO rule = iterator.next();
                Integer newIndex = entryIds.get(rule.getId());
                // Unchanged rules are dropped so only moved ones are saved and sent; an empty
                // result sends nothing.
                if (Objects.equals(rule.getIndex(), newIndex)) {
                    iterator.remove();
                } else {
                    rule.setIndex(newIndex);
                }
            }

            sessionLimitRuleRepository.saveAll(allEntry);
            notifySessionLimitRules(allEntry, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse addBandwidthCtrlRule(BandwidthCtrlRuleDO bandwidthCtrlRulePO) {
        String site = bandwidthCtrlRulePO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            if (bandwidthCtrlRuleRepository.countBySite(site) >= 64L) {
                return new OperationResponse(ErrorCode.BC_NUM_EXCEED);
            }

            BandwidthCtrlRuleDO lastBandwidthCtrlRulePO = bandwidthCtrlRuleRepository.
                    findFirstBySiteOrderByIndexDesc(site);
            // One past the highest stored index, or 1 when the site has no bandwidth rules yet.
            bandwidthCtrlRulePO.setIndex((lastBandwidthCtrlRulePO == null ?
                    0 : lastBandwidthCtrlRulePO.getIndex()) + 1);
            bandwidthCtrlRulePO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, bandwidthCtrlRulePO));
            bandwidthCtrlRuleRepository.save(bandwidthCtrlRulePO);
            notifyBandwidthCtrlRule(bandwidthCtrlRulePO, site, OperationType.ADD);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse editBandwidthCtrlRule(BandwidthCtrlRuleDO bandwidthCtrlRulePO) {
        String site = bandwidthCtrlRulePO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            BandwidthCtrlRuleDO dbBandwidthCtrlRulePO = bandwidthCtrlRuleRepository
                    .findById(bandwidthCtrlRulePO.getId()).orElse(null);
            if (dbBandwidthCtrlRulePO == null
                    || !Objects.equals(dbBandwidthCtrlRulePO.getSite(), site)) {
                // As with session limits, a missing or foreign rule gives PARAM_ERROR.
                return OperationResponse.PARAM_ERROR;
            }
            bandwidthCtrlRulePO.setIndex(dbBandwidthCtrlRulePO.getIndex());
            bandwidthCtrlRulePO.setEntryId(dbBandwidthCtrlRulePO.getEntryId());
            bandwidthCtrlRuleRepository.save(bandwidthCtrlRulePO);
            notifyBandwidthCtrlRule(bandwidthCtrlRulePO, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deleteBandwidthCtrlRules(String siteKey, String id) {
        Lock siteLock = SiteLockManager.getLock(siteKey);
        siteLock.lock();
        try {
            BandwidthCtrlRuleDO dbBandwidthCtrlRulePO = bandwidthCtrlRuleRepository.findById(id).orElse(null);
            if (dbBandwidthCtrlRulePO == null
                    || !Objects.equals(dbBandwidthCtrlRulePO.getSite(), siteKey)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // Sends DELETE first; removeBandwidthCtrlAndShift then deletes the rule, moves every
            // later rule down by one and sends those as EDIT.
            notifyBandwidthCtrlRule(dbBandwidthCtrlRulePO, siteKey, OperationType.DELETE);
            removeBandwidthCtrlAndShift(dbBandwidthCtrlRulePO, siteKey, true);
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse sortBandwidthCtrlRules(DragSortIndexVO dragSortAclRuleVO) {
        Map<String, Integer> entryIds = dragSortAclRuleVO.getIndexes();
        String site = dragSortAclRuleVO.getSite();
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            // Of the three sort methods, only this one checks that the site exists before
            // querying.
            if (!siteRepoService.isSiteExists(site)) {
                LOGGER.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            List<BandwidthCtrlRuleDO> allEntry = bandwidthCtrlRuleRepository.findBySiteAndIndexInAndIdIn(site,
                    entryIds.values(), entryIds.keySet());

            if (allEntry.size() != entryIds.size()) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
            }

            Iterator<BandwidthCtrlRuleDO> iterator = allEntry.iterator();
            while (iterator.hasNext()) {
                BandwidthCtrlRuleDO rule = iterator.next();
                Integer newIndex = entryIds.get(rule.getId());
                if (Objects.equals(rule.getIndex(), newIndex)) {
                    iterator.remove();
                } else {
                    rule.setIndex(newIndex);
                }
            }

            bandwidthCtrlRuleRepository.saveAll(allEntry);
            notifyBandwidthCtrlRules(allEntry, site, OperationType.EDIT);
        } finally {
            siteLock.unlock();
        }

        return OperationResponse.SUCCESS;
    }


    @Override
    public OperationResponse listPortForwardingStats(String siteKey, QueryDataVO dataVO) {
        // The repository query is built from dataVO alone; siteKey only selects the counter cache
        // below.
        QueryData queryData = QueryDataVO.transQueryDataWithSort(dataVO, "portForwarding");
        // Falls back to sorting by name ascending when the request gives no sort order.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        }

        Grid<PortForwardingDO> grid = new Grid<>(queryData);
        portForwardingRepository.getGrid(grid);
        // Total, page and size are read after getGrid has filled the grid.
        GridVO<PortForwardingStatsVO> gridVO = new GridVO<>(grid.getTotalRows(), grid.getQueryPage().getPage(), grid.getQueryPage().getSize());
        // Each stored rule on the page becomes a stats row through fromDO before counters are
        // merged.
        List<PortForwardingStatsVO> portForwardDOList = grid.getData().stream().map(PortForwardingStatsVO::fromDO).collect(Collectors.toList());

        List<PortForwardingDTO> portForwardingDTOSCache = PortForwardCacheManager.getCache(siteKey);
        // With no cached counters for the site, the rows go out with whatever bytes and packets
        // fromDO set.
        if (CollectionUtils.isEmpty(portForwardingDTOSCache)) {
            gridVO.setData(portForwardDOList);
            return new OperationResponse(ErrorCode.OK, gridVO);
        }

        // Keys the cache by entryId, the id stored on each rule. Two cached entries with one
        // entryId would make toMap throw IllegalStateException.
        Map<Integer, PortForwardingDTO> dtoMap = portForwardingDTOSCache.stream()
            .collect(Collectors.toMap(PortForwardingDTO::getEntryId, Function.identity()));
        for (PortForwardingStatsVO portForwardStatsVO : portForwardDOList) {
            PortForwardingDTO portForwardingDTO = dtoMap.get(portForwardStatsVO.getEntryId());
            // Rows without a cached entry keep their values from fromDO.
            if (portForwardingDTO == null) {
                continue;
            }
            portForwardStatsVO.setBytes(portForwardingDTO.getBytes());
            portForwardStatsVO.setPackets(portForwardingDTO.getPackets());
        }

        gridVO.setData(portForwardDOList);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse listCachedPortForwardingStats(String siteKey, QueryDataVO dataVO) {
        // Pages straight over the site's sorted cache without reading the repository. totalRows
        // starts at 0 and stays 0 when the cache is empty.
        GridVO<PortForwardingStatsVO> gridVO = new GridVO<>(0L, dataVO.getCurrentPage(), dataVO.getCurrentPageSize());
        List<PortForwardingDTO> portForwardingDTOS = SortedPortForwardCacheManager.getCache(siteKey);
        if (CollectionUtils.isEmpty(portForwardingDTOS)) {
            gridVO.setData(Collections.emptyList());
            return new OperationResponse(ErrorCode.OK, gridVO);
        }

        // totalRows is the full cache size, not the page length, and it is set before the page
        // check.
        gridVO.setTotalRows(portForwardingDTOS.size());

        // Pages are 1-based. With 25 cached entries and size 10, page 2 covers 10 to 20 and page 3
        // covers 20 to 25. Page 4 gives start 30 past end 25 and page 0 gives start -10; both
        // return an empty page with totalRows 25.
        int startIndex = (dataVO.getCurrentPage() - 1) * dataVO.getCurrentPageSize();
        int endIndex = Math.min(startIndex + dataVO.getCurrentPageSize(), portForwardingDTOS.size());
        if (startIndex < 0 || startIndex >= endIndex) {
            LOGGER.warn("Invalid Page Param, currentPage:{}, currentPageSize:{}",
                dataVO.getCurrentPage(), dataVO.getCurrentPageSize());
            gridVO.setData(Collections.emptyList());
            return new OperationResponse(ErrorCode.OK, gridVO);
        }

        // BeanUtils.copyProperties copies properties whose names and types match, so only fields
        // that PortForwardingStatsVO shares with PortForwardingDTO are filled.
        List<PortForwardingStatsVO> portForwardingStatsVoList = portForwardingDTOS.subList(startIndex, endIndex)
                .stream().map(portForwardingDTO -> {
                    PortForwardingStatsVO portForwardingStatsVo = new PortForwardingStatsVO();
                    BeanUtils.copyProperties(portForwardingDTO, portForwardingStatsVo);
                    return portForwardingStatsVo;
                }).collect(Collectors.toList());
        gridVO.setData(portForwardingStatsVoList);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Removes the network's id from every rule type that can reference it: static routes, then
     * policy routes, session limits and bandwidth rules. Port forwarding is not touched here.
     */
    @Override
    public void onLanNetworkRemoved(LanNetworkDO lanNetwork) {
        String site = lanNetwork.getSite();
        // Routes whose interfaceNetId is the network's id are deleted outright and sent to the
        // gateway as one DELETE message for the network's site.
        List<OsgStaticRoutingPO> staticRoutings =
                osgStaticRoutingRepository.findByInterfaceNetId(lanNetwork.getId());
        osgStaticRoutingRepository.deleteAll(staticRoutings);
        notifyStaticRoutings(staticRoutings, lanNetwork.getSite(), OperationType.DELETE);

        // policy route
        List<PolicyRoutingDO> sourcePolicies =
                policyRoutingRepository.findBySourceIdsContaining(lanNetwork.getId());
        List<PolicyRoutingDO> destinationPolicies =
                policyRoutingRepository.findByDestinationIdsContaining(lanNetwork.getId());
        // A policy that names the network on both sides is found by both queries. The set keeps it
        // once only as far as PolicyRoutingDO's equals and hashCode treat the two results as
        // equal.
        Set<PolicyRoutingDO> allPolicies = new HashSet<>();
        allPolicies.addAll(sourcePolicies);
        allPolicies.addAll(destinationPolicies);
        List<PolicyRoutingDO> policiesToRemove = new ArrayList<>();
        for (PolicyRoutingDO policy : allPolicies) {
            // Ids are removed only from a side whose type equals 0. A side of another type keeps
            // its list, and the policy is still saved and sent as EDIT below.
            if (policy.getSourceType().equals(0)) {
                policy.getSourceIds().remove(lanNetwork.getId());
                if (CollectionUtils.isEmpty(policy.getSourceIds())) {
                    policiesToRemove.add(policy);
                }
            }
            if (policy.getDestinationType().equals(0)) {
                policy.getDestinationIds().remove(lanNetwork.getId());
                if (CollectionUtils.isEmpty(policy.getDestinationIds())) {
                    policiesToRemove.add(policy);
                }
            }
        }
        // Leaves the policies that still have ids on every type-0 side; those are saved and sent
        // as EDIT, while the emptied ones are sent as DELETE and then removed.
        allPolicies.removeAll(policiesToRemove);
        policyRoutingRepository.saveAll(allPolicies);
        notifyPolicyRoutings(new ArrayList<>(allPolicies), site, OperationType.EDIT);
        notifyPolicyRoutings(policiesToRemove, site, OperationType.DELETE);
        // Each call reads the policy again, so indexes follow earlier removals. Removing indexes 2
        // and 4 of 1 to 5 first turns 3, 4, 5 into 2, 3, 4. The second call then finds that policy
        // at 3 and turns 4 into 3.
        for (PolicyRoutingDO policy : policiesToRemove) {
            removePolicyRouteAndShift(policy, site, true);
        }

        // session limit
        List<SessionLimitRuleDO> sessionRules =
                sessionLimitRuleRepository.findBySourceIdsContaining(lanNetwork.getId());
        List<SessionLimitRuleDO> rulesToRemove = new ArrayList<>(sessionRules.size());
        // No type check here: the id is removed from every session rule that contains it, and a
        // rule left with no sources is deleted.
        for (SessionLimitRuleDO rule : sessionRules) {
            rule.getSourceIds().remove(lanNetwork.getId());
            if (CollectionUtils.isEmpty(rule.getSourceIds())) {
                rulesToRemove.add(rule);
            }
        }
        // Splits the list so saveAll writes only the surviving rules and deleteAll removes the
        // emptied ones.
        sessionRules.removeAll(rulesToRemove);
        sessionLimitRuleRepository.saveAll(sessionRules);
        sessionLimitRuleRepository.deleteAll(rulesToRemove);
        notifySessionLimitRules(sessionRules, site, OperationType.EDIT);
        notifySessionLimitRules(rulesToRemove, site, OperationType.DELETE);

        // bandwidth
        List<BandwidthCtrlRuleDO> bandwidthRules =
                bandwidthCtrlRuleRepository.findBySourceIdsContaining(lanNetwork.getId());
        List<BandwidthCtrlRuleDO> bandwidthRulesToRemove =
                new ArrayList<>(bandwidthRules.size());
        for (BandwidthCtrlRuleDO rule : bandwidthRules) {
            rule.getSourceIds().remove(lanNetwork.getId());
            if (CollectionUtils.isEmpty(rule.getSourceIds())) {
                bandwidthRulesToRemove.add(rule);
            }
        }
        // Surviving bandwidth rules are saved and sent as EDIT first. Emptied ones are sent as
        // DELETE, then removed one by one through the shift helper, which renumbers and notifies
        // the rules after each.
        bandwidthRules.removeAll(bandwidthRulesToRemove);
        bandwidthCtrlRuleRepository.saveAll(bandwidthRules);
        notifyBandwidthCtrlRules(bandwidthRules, site, OperationType.EDIT);
        notifyBandwidthCtrlRules(bandwidthRulesToRemove, site, OperationType.DELETE);
        for (BandwidthCtrlRuleDO rule : bandwidthRulesToRemove) {
            removeBandwidthCtrlAndShift(rule, site, true);
        }
    }

    /**
     * Nothing in this method notifies the gateway: static routes, policy routes, port-forwarding
     * and bandwidth rules on removed WAN ports change in storage only, and session limits are
     * untouched.
     */
    @Override
    public void onWanPortsChanged(String siteKey, List<Integer> oldWanIds, List<Integer> newWanIds) {
        // Keeps only the ports that disappeared: old [1, 2, 3] and new [2] give [1, 3]. A port
        // present in both lists affects no rule.
        List<Integer> wanIds = new ArrayList<>(oldWanIds);
        wanIds.removeAll(newWanIds); // delete list

        // static routing
        List<OsgStaticRoutingPO> staticRoutings =
                osgStaticRoutingRepository.findBySiteAndInterfaceWanPortIdIn(siteKey, wanIds);
        // Every static route on a removed port is deleted whole.
        osgStaticRoutingRepository.deleteAll(staticRoutings);

        // policy route
        List<PolicyRoutingDO> policies =
                policyRoutingRepository.findBySiteAndWanPortIdIn(siteKey, wanIds);
        // Policy routes on a removed port are deleted whole, not edited, and later routes are
        // shifted with needNotify false.
        for (PolicyRoutingDO policy : policies) {
            removePolicyRouteAndShift(policy, siteKey, false);
        }

        // port forwarding
        List<PortForwardingDO> rules =
                portForwardingRepository.findBySiteAndInterfaceWanPortIdIn(siteKey, wanIds);
        List<PortForwardingDO> rulesToRemove = new ArrayList<>(rules.size());
        // A rule may list several WAN ports. With removed ports [1, 3], a rule on [1, 4] survives
        // as [4], while one on [1, 3] becomes empty and is deleted.
        for (PortForwardingDO rule : rules) {
            rule.getInterfaceWanPortId().removeAll(wanIds);
            if (CollectionUtils.isEmpty(rule.getInterfaceWanPortId())) {
                rulesToRemove.add(rule);
            }
        }
        rules.removeAll(rulesToRemove);
        portForwardingRepository.saveAll(rules);
        portForwardingRepository.deleteAll(rulesToRemove);

        // bandwidth control
        List<BandwidthCtrlRuleDO> bandwidthRules =
                bandwidthCtrlRuleRepository.findBySiteAndWanPortIdsIn(siteKey, wanIds);
        List<BandwidthCtrlRuleDO> bandwidthRulesToRemove = new ArrayList<>(bandwidthRules.size());
        // Same pruning for bandwidth rules. Emptied ones go through the shift helper so later
        // indexes close up, again without gateway messages.
        for (BandwidthCtrlRuleDO rule : bandwidthRules) {
            rule.getWanPortIds().removeAll(wanIds);
            if (CollectionUtils.isEmpty(rule.getWanPortIds())) {
                bandwidthRulesToRemove.add(rule);
            }
        }
        bandwidthRules.removeAll(bandwidthRulesToRemove);
        bandwidthCtrlRuleRepository.saveAll(bandwidthRules);
        for (BandwidthCtrlRuleDO rule : bandwidthRulesToRemove) {
            removeBandwidthCtrlAndShift(rule, siteKey, false);
        }
    }

    /**
     * Returns the rules that use the IP group from only the first category that has any: policy
     * routes, then session limits, then bandwidth rules. An empty list means none of the three
     * refers to it; static routes and port forwarding are not checked.
     */
    @Override
    public Collection listRulesUsingIpGroup(IPGroupDO ipGroup) {
        List<PolicyRoutingDO> sourcePolicies =
                policyRoutingRepository.findBySourceIdsContaining(ipGroup.getId());
        List<PolicyRoutingDO> destinationPolicies =
                policyRoutingRepository.findByDestinationIdsContaining(ipGroup.getId());
        Set<PolicyRoutingDO> allPolicies = new HashSet<>();
        allPolicies.addAll(sourcePolicies);
        allPolicies.addAll(destinationPolicies);
        if (!CollectionUtils.isEmpty(allPolicies)) {
            return allPolicies;
        }

        List<SessionLimitRuleDO> sessionRules =
                sessionLimitRuleRepository.findBySourceIdsContaining(ipGroup.getId());
        if (!CollectionUtils.isEmpty(sessionRules)) {
            return sessionRules;
        }

        List<BandwidthCtrlRuleDO> bandwidthRules =
                bandwidthCtrlRuleRepository.findBySourceIdsContaining(ipGroup.getId());
        if (!CollectionUtils.isEmpty(bandwidthRules)) {
            return bandwidthRules;
        }

        return Collections.emptyList();
    }

    /**
     * A DMZ rule conflicts only with another DMZ rule on any of the same WAN ports. Any other rule
     * conflicts when its external ports overlap a non-DMZ rule on a shared WAN port. The rule's
     * own id is excluded so edits do not clash with themselves.
     */
    private OperationResponse validatePortForwarding(PortForwardingDO portForwardingPO, String site) {
        if (portForwardingPO.getDMZ()) {
            if (portForwardingRepository.existsBySiteAndInterfaceWanPortIdInAndDMZAndIdNot(
                    site, portForwardingPO.getInterfaceWanPortId(), true, portForwardingPO.getId())) {
                return new OperationResponse(ErrorCode.CONFLICT_PF);
            }
        } else {
            // Matches one decimal port from 0 to 65535 with no leading zeros; anything else is
            // read as a range.
            String pattern = "^(0|([1-9]\\d{0,3})|([1-5]\\d{4})|(6[0-4]\\d{3})|(65[0-4]\\d{2})|(655[0-2]\\d)|(6553[0-5]))$";
            String exPortString = portForwardingPO.getExternalPort();
            Integer exPort = null;
            if (Pattern.compile(pattern).matcher(exPortString).matches()) {
                exPort = Integer.parseInt(exPortString);
            } else {
                // Start is the text before the first dash and end the text after the last one, so
                // "100-200" gives 100 and 200. A dashless value that fails the pattern, such as
                // "70000", gives that number for both. Non-numeric text makes parseInt throw
                // NumberFormatException.
                Integer exPortStart = Integer.parseInt(exPortString.replaceAll("-.*", ""));
                Integer exPortEnd = Integer.parseInt(exPortString.replaceAll(".*-", ""));
                portForwardingPO.setExPortStart(exPortStart);
                portForwardingPO.setExPortEnd(exPortEnd);
            }
            // exPort stays null for a range, which tells portRangesOverlap to compare against the
            // exPortStart and exPortEnd just set.
            List<PortForwardingDO> dbPortForwardings = portForwardingRepository.findBySiteAndInterfaceWanPortIdInAndDMZAndIdNot(
                site, portForwardingPO.getInterfaceWanPortId(), false, portForwardingPO.getId());
            for (PortForwardingDO dbPortForwardPO : dbPortForwardings) {
                if (portRangesOverlap(dbPortForwardPO, portForwardingPO, exPort)) {
                    return new OperationResponse(ErrorCode.CONFLICT_PF);
                }
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * param1 is a stored rule and param2 the rule being checked; port is param2's single port, or
     * null when param2 is a range. Each pair of single and range forms is compared as closed
     * intervals, so shared end points count as overlap.
     */
    private boolean portRangesOverlap(PortForwardingDO param1, PortForwardingDO param2, Integer port) {
        String pattern = "^(0|([1-9]\\d{0,3})|([1-5]\\d{4})|(6[0-4]\\d{3})|(65[0-4]\\d{2})|(655[0-2]\\d)|(6553[0-5]))$";
        String exPortString = param1.getExternalPort();
        // The stored rule is a single port: equal ports conflict, or the port must fall inside the
        // new range, as 150 does in 100-200.
        if (Pattern.compile(pattern).matcher(exPortString).matches()) {
            int exPort1 = Integer.parseInt(exPortString);
            if (port != null) {
                return port.equals(exPort1);
            } else {
                return exPort1 >= param2.getExPortStart() && exPort1 <= param2.getExPortEnd();
            }
        }
        // The stored rule is a range, whose start and end validatePortForwarding set when it was
        // saved through this class. A new single port 200 conflicts with 100-200 because both ends
        // are inclusive.
        if (port != null) {
            return port >= param1.getExPortStart() && port <= param1.getExPortEnd();
        }
        // Two ranges overlap when each starts no later than the other ends. 100-200 and 150-300
        // give 300 >= 100 and 150 <= 200, a conflict; 100-200 and 201-300 do not.
        return param2.getExPortEnd() >= param1.getExPortStart() &&
                    param2.getExPortStart() <= param1.getExPortEnd();
    }

    /**
     * Each single-entry helper looks up the site's gateway and returns silently when there is
     * none. Otherwise it encodes the entry with its operation and sends it to the gateway's MAC
     * under the matching setting type.
     */
    private void notifyStaticRouting(OsgStaticRoutingPO staticRoutingPO, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        StaticRoutingConfig data = transmissionEncoder.toStaticRoutingConfig(staticRoutingPO, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_STATIC_ROUTING, data, gateway.getMac(), null);
    }

    /**
     * The list helpers return before the gateway lookup when the list is empty, so callers can
     * pass empty results without a message being sent. All entries go out in one message.
     */
    private void notifyStaticRoutings(List<OsgStaticRoutingPO> staticRoutings, String site, OperationType operation) {
        if (CollectionUtils.isEmpty(staticRoutings)) {
            return;
        }

        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        StaticRoutingConfig data = transmissionEncoder.toStaticRoutingConfig(staticRoutings, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_STATIC_ROUTING, data, gateway.getMac(), null);
    }

    private void notifyPolicyRouting(PolicyRoutingDO policyRoutingPO, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        PolicyRoutingConfig data = transmissionEncoder.toPolicyRoutingConfig(policyRoutingPO, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_POLICY_ROUTING, data, gateway.getMac(), null);
    }

    private void notifyPolicyRoutings(List<PolicyRoutingDO> policyRoutingPOs, String site, OperationType operation) {
        if (CollectionUtils.isEmpty(policyRoutingPOs)) {
            return;
        }

        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        PolicyRoutingConfig data = transmissionEncoder.toPolicyRoutingConfig(policyRoutingPOs, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_POLICY_ROUTING, data, gateway.getMac(), null);
    }

    private void notifySessionLimitRule(SessionLimitRuleDO sessionLimitRulePO, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        SessionLimitConfig data = transmissionEncoder.toSessionLimitConfig(sessionLimitRulePO, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SESSION_LIMIT, data, gateway.getMac(), null);
    }

    private void notifySessionLimitRules(List<SessionLimitRuleDO> rules, String site, OperationType operation) {
        if (CollectionUtils.isEmpty(rules)) {
            return;
        }

        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        SessionLimitConfig data = transmissionEncoder.toSessionLimitConfig(rules, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SESSION_LIMIT, data, gateway.getMac(), null);
    }

    private void notifyBandwidthCtrlRule(BandwidthCtrlRuleDO bandwidthCtrlRulePO, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        BandwidthCtrlConfig data = transmissionEncoder.toBandwidthCtrlConfig(bandwidthCtrlRulePO, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_BANDWIDTH_CTRL, data, gateway.getMac(), null);
    }

    private void notifyBandwidthCtrlRules(List<BandwidthCtrlRuleDO> ruleDOs, String site, OperationType operation) {
        if (CollectionUtils.isEmpty(ruleDOs)) {
            return;
        }
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }

        BandwidthCtrlConfig data = transmissionEncoder.toBandwidthCtrlConfig(ruleDOs, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_BANDWIDTH_CTRL, data, gateway.getMac(), null);
    }

    /**
     * Treats both ranges as closed intervals of numeric addresses and returns PARAM_ERROR for the
     * first LAN whose DHCP range shares any address with startIp to endIp. An empty list gives
     * SUCCESS.
     */
    private OperationResponse checkDhcpRangeConflict(Long startIp, Long endIp, List<LanNetworkDO> lanNetworks) {
        for (LanNetworkDO otherNetwork : lanNetworks) {
            Long otherDhcpStart = otherNetwork.getDhcpSettings().getIpRangeStart();
            Long otherDhcpEnd = otherNetwork.getDhcpSettings().getIpRangeEnd();
            if (endIp >= otherDhcpStart && startIp <= otherDhcpEnd) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Each subnet becomes its network and broadcast addresses as numbers through IpAddressUtil,
     * using the mask's string form. The same closed-interval overlap test is then applied.
     */
    private OperationResponse checkSubnetConflict(Long startIp, Long endIp, List<IPSubnetsDO> ipSubnets) {
        for (IPSubnetsDO ipSubnet : ipSubnets) {
            Long subnetStart = IpAddressUtil.networkLong(ipSubnet.getIp(), ipSubnet.getMask().toString());
            Long subnetEnd = IpAddressUtil.broadcastLong(ipSubnet.getIp(), ipSubnet.getMask().toString());
            if (endIp >= subnetStart && startIp <= subnetEnd) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Port forwarding is encoded through the static TransmissionEncoder method rather than the
     * injected encoder field.
     */
    private void notifyPortForwarding(PortForwardingDO portForwardingPO, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }
        PortForwardingConfig data = TransmissionEncoder.toPortForwardingConfig(portForwardingPO, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NAT_PF, data, gateway.getMac(), null);
    }

    private void notifyPortForwardings(List<PortForwardingDO> portForwardingPOs, String site, OperationType operation) {
        GatewayDO gateway = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gateway == null) {
            return;
        }
        PortForwardingConfig data = TransmissionEncoder.toPortForwardingConfig(portForwardingPOs, operation);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NAT_PF, data, gateway.getMac(), null);
    }

    /**
     * Deletes a policy route and closes the gap by moving every later route of the site down by
     * one: deleting index 3 of 1 to 5 turns 4 and 5 into 3 and 4. The index is read from the
     * repository, not from the passed object.
     */
    private void removePolicyRouteAndShift(PolicyRoutingDO policyRoutingPO, String site, Boolean needNotify) {
        PolicyRoutingDO dbPolicyRoutingPO = policyRoutingRepository.findById(policyRoutingPO.getId()).orElse(null);

        // The route is already gone, e.g. a policy queued twice in onLanNetworkRemoved. Returning here
        // keeps a second call from shifting the other routes again.
        if (dbPolicyRoutingPO == null) {
            return;
        }

        // Indexes are lowered in memory and written after the delete; only routes strictly after
        // the deleted index change.
        List<PolicyRoutingDO> entriesAfterDeleted =
                policyRoutingRepository.findBySiteAndIndexGreaterThan(site, dbPolicyRoutingPO.getIndex());
        for (PolicyRoutingDO polR : entriesAfterDeleted) {
            polR.setIndex(polR.getIndex() - 1);
        }
        policyRoutingRepository.delete(dbPolicyRoutingPO);
        policyRoutingRepository.saveAll(entriesAfterDeleted);
        // With needNotify false, as onWanPortsChanged passes, the shift is stored without telling
        // the gateway. The deleted route itself is never sent from here, so callers send its
        // DELETE themselves.
        if (needNotify) {
            notifyPolicyRoutings(entriesAfterDeleted, site, OperationType.EDIT);
        }
    }

    /**
     * Same delete-and-shift as for policy routes, applied to bandwidth rules. A rule already gone
     * returns before any shift, so a repeated call does not renumber twice.
     */
    private void removeBandwidthCtrlAndShift(BandwidthCtrlRuleDO bandwidthCtrlRulePO, String site, Boolean needNotify) {
        BandwidthCtrlRuleDO dbBandwidthCtrlRulePO =
                bandwidthCtrlRuleRepository.findById(bandwidthCtrlRulePO.getId()).orElse(null);
        if (dbBandwidthCtrlRulePO == null) {
            return;
        }
        List<BandwidthCtrlRuleDO> needShiftRules =
                bandwidthCtrlRuleRepository.findBySiteAndIndexGreaterThan(site, dbBandwidthCtrlRulePO.getIndex());
        for (BandwidthCtrlRuleDO bw : needShiftRules) {
            bw.setIndex(bw.getIndex() - 1);
        }
        bandwidthCtrlRuleRepository.delete(dbBandwidthCtrlRulePO);
        bandwidthCtrlRuleRepository.saveAll(needShiftRules);
        if (needNotify) {
            notifyBandwidthCtrlRules(needShiftRules, site, OperationType.EDIT);
        }
    }

    /**
     * These setters inject the three collaborators that are not autowired; each must be called
     * before the methods that use that field.
     */
    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setTransmissionEncoder(TransmissionEncoder transmissionEncoder) {
        this.transmissionEncoder = transmissionEncoder;
    }
}
