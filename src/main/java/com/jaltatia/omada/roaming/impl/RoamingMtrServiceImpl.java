/*
 * Keeps per-AP fast-roaming neighbour data in RoamingApCache and RoamingClientCache in step with
 * AP and site state, and pushes roaming configuration to APs through ApSetMsgService.
 * isRoamingReady and hasRoamingPattern read the device cache, AP capabilities and site settings,
 * and gate what the other methods do. The clearing paths reset or drop an AP's own bssid entries,
 * strip its mac from other APs' neighbour lists, post UNSTABLE roaming events and request
 * neighbours again. setRoamingAp builds one message from the cached neighbour lists and, when AI
 * roaming applies, adds topology, radio specs and patterns. setRoamingPattern then sends each AP
 * only the pattern changes for macs it has already received in full. The three setters at the end
 * must run before any method that reaches these services.
 */
package com.jaltatia.omada.roaming.impl;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedApNeighborList;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingPat;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingRelatedAp;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingSpec;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingSpecParam;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingTopo;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessUplinkInfo;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.util.SiteUtils;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.roaming.util.RadioUtils;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.roaming.cache.RoamingClientCache;
import com.jaltatia.omada.roaming.cache.bo.RoamingAp;
import com.jaltatia.omada.roaming.cache.bo.RoamingApPat;
import com.jaltatia.omada.roaming.cache.bo.RoamingClient;
import com.jaltatia.omada.roaming.cache.bo.RoamingRelatedAp;
import com.jaltatia.omada.roaming.event.RoamingEvent;
import com.jaltatia.omada.roaming.event.RoamingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 *
 * ##### 拓扑信息
 *
 * ###Pmac
 * 有线：00-00-00-00-00-00
 * 无线：反应对端，即组网中的父节点，注意PMAC也要做拓扑的遍历，
 * 即这个AP的PMAC也会有拓扑信息
 */
@KeepClassNameAndSetter
public class RoamingMtrServiceImpl implements RoamingMtrService {

    private final static Logger logger = LoggerFactory.getLogger(RoamingMtrServiceImpl.class);

    /**
     * Filled only by the setters at the end of the class; nothing here checks them for null.
     */
    private SiteSettingRepoService siteSettingRepoService;
    private EventBusService eventBusService;
    private ApSetMsgService apSetMsgService;

    /**
     * Stored as the regetNeighbor value of a RoamingAp that clearNeighborList or
     * handleNeighborTocuh resets to an empty neighbour list.
     */
    private static final int REGET_NEIGHBOR = 2;
    /**
     * Sent as requestNeighbor in the IssuedRoamingInfo built by issueApGetNeighbor.
     */
    private static final int REQUEST_NEIGHBOR = 1;

    /**
     * Parent MAC that fillWiredTopo writes for an AP that is not wirelessly linked.
     */
    private static final String ZERO_MAC = "00-00-00-00-00-00";

    /**
     * Holder class: the JVM initialises a nested class on first use, so the pool is created only
     * when getClearExecutor is first called.
     */
    private static class RoamingExecutorService {
        private RoamingExecutorService() {

        }

        /**
         * Core 1, max 4 threads, queue of 32. Submissions beyond that throw
         * RejectedExecutionException, which clearNeighborLists handles.
         */
        static ExecutorService EXECUTOR = ThreadPools.newPool(1, 4,
                60L, new LinkedBlockingQueue<>(32), "roaming-clear-executor-service");
    }

    private static ExecutorService getClearExecutor() {
        return RoamingExecutorService.EXECUTOR;
    }

    /**
     * Gets true only when all hold: mac is non-empty, the cached device is connected, its device
     * misc reports fast-roaming support, the site has a roaming setting, and fastRoamingEnable is
     * TRUE; a null flag counts as false.
     */
    @Override
    public boolean isRoamingReady(String mac) {
        boolean isReady = false;

        if (StringUtil.isEmpty(mac)) {
            return false;
        }
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null || !ap.isConnected()) {
            logger.debug("Realtimeap is null, roaming status unknown, ap mac {}", mac);
            return isReady;
        }

        String site = ap.getSite();

        //检查AP能力
        if (!ApCapabilityChecker.isFastRoamingSupported(ap.getDeviceMisc())) {
            return isReady;
        }

        RoamingSettingDO settingDO = siteSettingRepoService.getRoamingSetting(site);
        if (settingDO == null) {
            return isReady;
        }

        isReady = Boolean.TRUE.equals(settingDO.getFastRoamingEnable());

        return isReady;
    }

    /**
     * Same chain as isRoamingReady, plus AI-roaming capability in the device caps and a TRUE
     * aiRoamingEnable; setRoamingAp uses it to decide whether topology, specs and patterns join
     * the message.
     */
    @Override
    public boolean hasRoamingPattern(String mac) {

        boolean isReady = false;

        if (StringUtil.isEmpty(mac)) {
            return false;
        }
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null || !ap.isConnected()) {
            logger.debug("Realtimeap is null, roaming status unknown, ap mac {}", mac);
            return isReady;
        }

        String site = ap.getSite();


        //检查AP能力
        if (!ApCapabilityChecker.isFastRoamingSupported(ap.getDeviceMisc())
                || !ApCapabilityChecker.isAiRoamingSupported(ap.getDevCap())) {
            return isReady;
        }

        RoamingSettingDO settingDO = siteSettingRepoService.getRoamingSetting(site);
        if (settingDO == null) {
            return isReady;
        }

        isReady = Boolean.TRUE.equals(settingDO.getFastRoamingEnable()) && Boolean.TRUE.equals(settingDO.getAiRoamingEnable());

        return isReady;
    }


    @Override
    public void clearRoaming(String mac) {

        // Only a ready AP is reset; the result is the same as clearNeighborList(mac, true).
        if (!this.isRoamingReady(mac)) {
            return;
        }
        this.clearNeighborList(mac, true);

    }

    @Override
    public void clearNeighborList(String mac, boolean isEnabled) {

        if (StringUtil.isEmpty(mac)) {
            return;
        }
        // When enabling, an AP that is not ready is left as it is; when disabling, the clearing
        // goes ahead whatever its readiness.
        if (!this.isRoamingReady(mac) && isEnabled) {
            return;
        }

        logger.debug("going to clear AP neighbor list, mac is {}", mac);

        // Each entry is a RoamingApCache key; it may be one of mac's own bssids or a bssid of
        // another AP whose neighbour list refers to mac.
        Set<String> macSet = RoamingApCache.findBssidsByRelatedMac(mac);
        if (CollectionUtils.isEmpty(macSet)) {
            return;
        }

        for (String aMac : macSet) {
            RoamingAp ap = RoamingApCache.getAp(aMac);
            if (ap == null) {
                continue;
            }
            // 邻居列表中有自己
            if (mac.equals(ap.getMac())) {
                // Enabling keeps the bssid cached with an empty list marked REGET_NEIGHBOR;
                // disabling removes the entry.
                if (isEnabled) {
                    RoamingAp newAp = new RoamingAp(mac, aMac, REGET_NEIGHBOR, new ArrayList<>());
                    RoamingApCache.putAp(aMac, newAp);
                } else {
                    RoamingApCache.removeAp(aMac);
                }
                // Posted once per own bssid, so an AP with two own bssids in the set posts two
                // UNSTABLE events.
                eventBusService.post(EventType.ROAMING_STATE, new RoamingEvent(DeviceQueries.getSite(mac), RoamingState.UNSTABLE));

            } else {// 邻居列表中没有自己
                removeRelatedAp(ap, mac);
            }

        }
        // mac's related-mac record and stored pattern are removed whether it was enabled or
        // disabled.
        RoamingApCache.removeRelatedMacs(mac);
        RoamingApCache.removePattern(mac);

        // Readiness is read again after the clearing, and only then does a fresh neighbour request
        // go out.
        if (isEnabled && this.isRoamingReady(mac)) {
            logger.debug("DATA_TYPE_GETNEIGHBOR: {}", mac);
            this.issueApGetNeighbor(mac);
        }
    }


    private void removeRelatedAp(RoamingAp ap, String mac) {

        logger.debug("clearRelevant {}", mac);
        // Optimistic retry: filter a copy of the list, and let replaceAp store the result only if
        // the cache still holds ap; if that fails, the current entry is read again and filtered
        // again.
        while (true) {
            if (CollectionUtils.isEmpty(ap.getApList())) {
                return;
            }
            // The copy keeps the list inside the cached RoamingAp unchanged while entries are
            // removed.
            List<RoamingRelatedAp> relatedApList = new ArrayList<>(ap.getApList());
            boolean hasChange = false;
            Iterator<RoamingRelatedAp> itor = relatedApList.iterator();
            while (itor.hasNext()) {
                RoamingRelatedAp raAp = itor.next();
                // All matching entries go, e.g. a list [A, B, A] with mac A becomes [B].
                if (null != raAp.getMac() && raAp.getMac().equals(mac)) {
                    logger.debug("handling the aplist of AP {} Neighbor,  - mac: {}, bssid: {}", ap.getMac(), raAp.getMac(), raAp.getBssid());
                    itor.remove();
                    hasChange = true;
                }
            }
            // No match means nothing is written to the cache and nothing is sent.
            if (!hasChange) {  //没有包含的不处理
                return;
            }

            RoamingAp newAp = new RoamingAp(ap.getMac(), ap.getBssid(), ap.getRegetNeighbor(), relatedApList);
            if (RoamingApCache.replaceAp(ap.getBssid(), ap, newAp)) {

                logger.debug("neighbor list delete, issue: {}\n{}", newAp.getMac(), newAp);
                // 成功
                setRoamingAp(newAp.getMac(), newAp);
                break;
            } else {
                ap = RoamingApCache.getAp(ap.getBssid());
            }
        }
    }


    @Override
    public void removeExpiredClients() {
        // For each mac the client is read again, because the entry may be gone by the time the
        // loop reaches it.
        Set<String> macSet = RoamingClientCache.getClientMacs();
        if (CollectionUtils.isEmpty(macSet)) {
            return;
        }
        for (String mac : macSet) {
            RoamingClient client = RoamingClientCache.getClient(mac);
            if (client == null) {
                continue;
            }
            if (isClientExpired(client)) {
                logger.debug("Roaming Client {} removed.", client);
                RoamingClientCache.removeClient(mac);
            }
        }
    }

    /**
     * A client expires only when no entry has a recvTime within 40 seconds by
     * TimeUtils.isExpiredSeconds; entries 10 s and 50 s old keep it, and a null or empty list
     * expires it.
     */
    private boolean isClientExpired(RoamingClient client) {
        boolean isExpired = true;

        List<RoamingRelatedAp> apList = client.getApList();
        if (!CollectionUtils.isEmpty(apList)) {
            for (RoamingRelatedAp roamingRelatedAp : apList) {
                if (!TimeUtils.isExpiredSeconds(roamingRelatedAp.getRecvTime(), 40)) {
                    isExpired = false;
                    break;
                }
            }
        }
        return isExpired;
    }


    @Override
    public void clearNeighborLists(List<String> macList, String site, boolean isEnabled) {

        if (CollectionUtils.isEmpty(macList)) {
            return;
        }
        // Nothing is cleared unless the site's advanced feature setting is on.
        if (!siteSettingRepoService.isAdvancedFeatureEnabled(site)) {
            return;
        }
        try {
            // Filtering and clearing both run on the clear executor, where any exception is logged
            // and not thrown.
            getClearExecutor().execute(() -> {
                try {
                    Set<String> macSet = this.filterFastRoamingAps(macList, site);
                    clearNeighborListsForSet(macSet, site, isEnabled);
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                }
            });
        } catch (RejectedExecutionException e1) {
            logger.warn("Roaming clear queue rejected.");
            Set<String> macSet = this.filterFastRoamingAps(macList, site);
            clearNeighborListsForSet(macSet, site, isEnabled);
        }
    }

    /**
     * Collect the BSSIDs of the given APs and clear the neighbor lists that reference them.
     */
    private void clearNeighborListsForSet(Set<String> macSet, String site, boolean isEnabled) {
        // Collects the related bssids of every AP in macSet; the size passed in only sets the
        // starting capacity.
        Set<String> relevant = new HashSet<>(macSet.size());
        macSet.forEach(e -> relevant.addAll(RoamingApCache.getRelatedMacs(e)));
        handleNeighborTocuh(relevant, macSet, site, isEnabled);
    }


    /**
     * Builds one entry per related bssid of mac, with that bssid's cached neighbours; a bssid with
     * no neighbours still appears with an empty list, and a mac with no relations gets an empty
     * result.
     */
    @Override
    public List<IssuedApNeighborList> getNeighborList(String mac) {

        List<IssuedApNeighborList> neighborLists = new ArrayList<>();

        Set<String> macSet = RoamingApCache.getRelatedMacs(mac);
        if (CollectionUtils.isEmpty(macSet)) {
            return neighborLists;
        }
        for (String relevantMac : macSet) {
            if (StringUtil.isEmpty(relevantMac)) {
                continue;
            }
            RoamingAp ap = RoamingApCache.getAp(relevantMac);
            if (ap == null) {
                continue;
            }
            List<RoamingRelatedAp> apList = ap.getApList();
            IssuedApNeighborList neighbers = new IssuedApNeighborList();
            neighbers.setBssid(ap.getBssid());

            if (CollectionUtils.isEmpty(apList)) {
                neighbers.setApList(new ArrayList<>());
                neighborLists.add(neighbers);
                continue;
            }

            List<IssuedRoamingRelatedAp> apSimList = new ArrayList<>(apList.size());
            for (RoamingRelatedAp raap : apList) {

                if (raap == null) {
                    continue;
                }
                IssuedRoamingRelatedAp tmpAp = new IssuedRoamingRelatedAp();
                tmpAp.setBssid(raap.getBssid());
                tmpAp.setMac(raap.getMac());
                tmpAp.setChannel(raap.getChannel());
                // The hop is looked up from DeviceQueries when the message is built, not kept in
                // the cache entry.
                tmpAp.setHop(DeviceQueries.getConnectedHop(raap.getMac()));
                apSimList.add(tmpAp);
            }
            neighbers.setApList(apSimList);
            neighborLists.add(neighbers);
        }

        return neighborLists;
    }


    @Override
    public void issueApGetNeighbor(String mac) {

        if (StringUtil.isEmpty(mac)) {
            return;
        }
        //检查射频是否可以发射，如果不能发射，也就无法进行漫游功能
        if (!RadioUtils.isRoamingCapable(mac)) {
            return;
        }

        logger.debug("issueApGetNeighbor: {}", mac);
        IssuedRoamingInfo request = new IssuedRoamingInfo();
        request.setRequestNeighbor(REQUEST_NEIGHBOR);
        apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_ROAMING, request, mac, false, null, false);

    }


    /**
     * reqData is checked only for a non-null list; the neighbour lists sent come from the cache
     * through getNeighborList, not from reqData.
     */
    @Override
    public void setRoamingAp(String mac, RoamingAp reqData) {

        List<IssuedRoamingTopo> topo;
        List<IssuedRoamingSpec> specs;
        List<IssuedRoamingPat> pats;

        if (StringUtil.isEmpty(mac)) {
            return;
        }

        if (null == reqData || null == reqData.getApList()) {
            return;
        }

        //检查射频是否可以发射，如果不能发射，也就无法进行漫游功能
        if (!RadioUtils.isRoamingCapable(mac)) {
            return;
        }
        logger.debug("Roaming ap neighborlist issued , ap mac : {}", mac);
        List<IssuedApNeighborList> neighbors = this.getNeighborList(mac);

        IssuedRoamingInfo roaming = new IssuedRoamingInfo();

        RealTimeAp parentRtap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (parentRtap != null && this.hasRoamingPattern(mac)) {
            Set<String> macSet = RoamingApCache.getRelatedMacs(mac);
            // The AP itself is added so that its own spec, pattern and topology go into the same
            // message.
            macSet.add(mac);
            Set<RealTimeAp> aps = new HashSet<>(1 + macSet.size());
            // Related APs missing from the device cache get no spec, but their patterns and
            // topology are still attempted below.
            for (String relativeMac : macSet) {
                RealTimeAp rtap = (RealTimeAp) RealTimeDeviceCache.getDevice(relativeMac);
                if (rtap == null) {
                    logger.warn("RealtimeAP {} is null, roaming spec is null.", relativeMac);
                    // AP不在线，不继续下发
                    continue;
                }
                aps.add(rtap);
            }
            // 变更状态
            Set<String> useSet = new HashSet<>(macSet.size() + 1);
            pats = this.buildPats(macSet);
            if (!CollectionUtils.isEmpty(pats)) {
                for (IssuedRoamingPat pat : pats) {
                    useSet.add(pat.getMac());
                }
            }
            RoamingApCache.putNeighbors(mac, useSet);
            specs = this.buildSpecs(aps);
            // Built from macSet, not from aps; addTopo also skips macs missing from the device
            // cache.
            topo = this.getRoamingTopo(macSet);

            roaming.setTopos(topo);
            roaming.setSpecs(specs);
            roaming.setPats(pats);
        }

        // Posted once the checks pass, even when the message below is not sent.
        eventBusService.post(EventType.ROAMING_STATE, new RoamingEvent(DeviceQueries.getSite(mac), RoamingState.UNSTABLE));

        // Without any neighbour list nothing is sent, and topology, specs and patterns are dropped
        // as well.
        if (!CollectionUtils.isEmpty(neighbors)) {
            roaming.setApNeighborLists(neighbors);
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_ROAMING, roaming, mac, false, null, false);
        }
    }


    /**
     * Macs with no stored pattern are skipped, so the result can be shorter than macSet.
     */
    private List<IssuedRoamingPat> buildPats(Set<String> macSet) {
        if (CollectionUtils.isEmpty(macSet)) {
            return new ArrayList<>();
        }

        List<IssuedRoamingPat> pats = new ArrayList<>(macSet.size());
        IssuedRoamingPat pat;
        RoamingApPat roamingApPat;
        for (String mac : macSet) {
            pat = new IssuedRoamingPat();
            roamingApPat = RoamingApCache.getPattern(mac);
            if (roamingApPat == null) {
                logger.warn("roaming ap {} pat stat is null, not issued", mac);
                continue;
            }

            pat.setMac(mac);
            pat.setParams(roamingApPat.getParams());
            pats.add(pat);
        }
        return pats;
    }

    /**
     * Gives one spec per AP, with rid 0 for the 2.4 GHz radio and rid 1 for 5 GHz; an AP reporting
     * neither radio gets an empty param list.
     */
    private List<IssuedRoamingSpec> buildSpecs(Set<RealTimeAp> aps) {
        if (CollectionUtils.isEmpty(aps)) {
            return new ArrayList<>();
        }

        List<IssuedRoamingSpec> specs = new ArrayList<>(aps.size());
        List<IssuedRoamingSpecParam> roamingSpecParamList;
        IssuedRoamingSpec roamingSpec;
        WirelessParamBO wp2g;
        WirelessParamBO wp5g;
        IssuedRoamingSpecParam specParam;
        for (RealTimeAp ap : aps) {

            roamingSpecParamList = new ArrayList<>();
            roamingSpec = new IssuedRoamingSpec();
            roamingSpec.setMac(ap.getMac());

            wp2g = ap.getWp2g();
            if (wp2g != null) {
                specParam = new IssuedRoamingSpecParam();
                specParam.setRid(0);
                specParam.setBandwidth(RadioUtils.parseBandwidth(wp2g.getBandWidth()));
                specParam.setMcs(RadioUtils.parseRadioMode(wp2g.getRdMode()));
                // MIMO comes from the device capabilities, while bandwidth and MCS come from the
                // current radio parameters.
                specParam.setMimo(ap.getDevCap().getMimo2g());
                roamingSpecParamList.add(specParam);
            }

            wp5g = ap.getWp5g();
            if (wp5g != null) {
                specParam = new IssuedRoamingSpecParam();
                specParam.setRid(1);
                specParam.setBandwidth(RadioUtils.parseBandwidth(wp5g.getBandWidth()));
                specParam.setMcs(RadioUtils.parseRadioMode(wp5g.getRdMode()));
                specParam.setMimo(ap.getDevCap().getMimo5g());
                roamingSpecParamList.add(specParam);
            }

            roamingSpec.setParam(roamingSpecParamList);

            specs.add(roamingSpec);

        }
        return specs;
    }


    /**
     * addTopo walks wireless uplinks up to their parents, so one parent can be added once for each
     * child that reaches it.
     */
    @Override
    public List<IssuedRoamingTopo> getRoamingTopo(Set<String> macSet) {

        if (CollectionUtils.isEmpty(macSet)) {
            return Collections.emptyList();
        }

        List<IssuedRoamingTopo> topoChain = new ArrayList<>();
        for (String mac : macSet) {
            this.addTopo(mac, topoChain);
        }

        //去重
        ListIterator<IssuedRoamingTopo> itor = topoChain.listIterator();
        Set<String> keySet = new HashSet<>(topoChain.size());
        while (itor.hasNext()) {
            IssuedRoamingTopo topo = itor.next();
            // 包含的就踢出去, 不包含的就添加进去
            if (keySet.contains(topo.getMac())) {
                itor.remove();
            } else {
                keySet.add(topo.getMac());
            }
        }

        return topoChain;
    }


    /**
     * Sends the pattern of mac to each AP related to it and to mac itself, and records every send
     * so that later calls can send only changes.
     */
    @Override
    public void setRoamingPattern(String mac, RoamingApPat pat) {
        if (pat == null) {
            logger.warn("Roaming ap {} pat stat is null", mac);
            return;
        }

        // 需要发送的
        Set<String> macSet = RoamingApCache.findApsByRelatedMac(mac);
        macSet.add(mac);
        if (CollectionUtils.isEmpty(macSet)) {
            return;
        }

        for (String sendMac : macSet) {
            Set<String> useSet = RoamingApCache.getNeighbors(sendMac);
            // A null set means no pattern has been sent to sendMac yet, so it gets full params.
            if (useSet == null) {
                useSet = new HashSet<>();
            }
            // A delta (paramUp) is sent only when paramUp exists and sendMac's issued set already
            // holds mac. Otherwise the full params go out.
            List<IssuedRoamingPat> pats = new ArrayList<>();
            IssuedRoamingPat roamingPat = new IssuedRoamingPat();
            roamingPat.setMac(mac);
            // Example: the first call for target T finds mac missing from T's set and sends full
            // params; a later call that has paramUp finds mac and sends only paramUp.
            if (pat.getParamUp() != null && useSet.contains(mac)) {
                // 只发变更的值
                roamingPat.setParamUp(pat.getParamUp());
                pats.add(roamingPat);
            } else {
                roamingPat.setParams(pat.getParams());
                pats.add(roamingPat);
            }

            IssuedRoamingInfo roaming = new IssuedRoamingInfo();
            roaming.setPats(pats);
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_ROAMING, roaming, sendMac, false, null, true);

            // 已发送的列表
            useSet.add(mac);
            RoamingApCache.putNeighbors(sendMac, useSet);
        }

    }


    /**
     * Adds the entry for mac after recursing into its wireless parent, so ancestors come first in
     * topoChain; a wired AP ends the recursion.
     */
    private void addTopo(String mac, List<IssuedRoamingTopo> topoChain) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        RealTimeAp rtap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (rtap == null) {
            logger.warn("RealtimeAP {} is null, roaming spec is null.", mac);
            return;
        }

        IssuedRoamingTopo topo = new IssuedRoamingTopo();
        topo.setMac(rtap.getMac());
        WirelessParamBO wp2g = rtap.getWp2g();
        if (wp2g != null) {
            topo.setChUti2g(wp2g.getChannelBusyUtil());
        }
        WirelessParamBO wp5g = rtap.getWp5g();
        if (wp5g != null) {
            topo.setChUti5g(wp5g.getChannelBusyUtil());
        }

        WirelessUplinkInfo uplinkInfo = rtap.getUplinkInfo();

        // Pmac表示父节点MAC地址(有线上联时为00-00-00-00-00-00)
        if (Boolean.TRUE.equals(rtap.getWirelessLinked()) && uplinkInfo != null) {
            // The parent chain is added before this entry is filled and appended, so for a
            // wirelessly linked AP its parent always comes before it in the chain.
            this.addTopo(uplinkInfo.getMac(), topoChain);
            fillUplinkRates(topo, uplinkInfo);
        } else {
            fillWiredTopo(topo, rtap);
        }
        topoChain.add(topo);
    }

    /**
     * Fill radio rates for a wireless-uplinked topology entry.
     */
    private void fillUplinkRates(IssuedRoamingTopo topo, WirelessUplinkInfo uplinkInfo) {
        topo.setPmac(uplinkInfo.getMac());
        topo.setRxR2g(0);
        topo.setTxR2g(0);
        // Rate strings are reduced to numbers by RadioUtils.parseNumericPart.
        topo.setRxR5g(RadioUtils.parseNumericPart(uplinkInfo.getRxRate()));
        topo.setTxR5g(RadioUtils.parseNumericPart(uplinkInfo.getTxRate()));
        topo.setEthR(0);
        topo.setEthUti(0);
    }

    /**
     * Fill ethernet-related fields for a wired topology entry.
     */
    private void fillWiredTopo(IssuedRoamingTopo topo, RealTimeAp rtap) {
        topo.setPmac(ZERO_MAC);
        topo.setRxR2g(0);
        topo.setTxR2g(0);
        topo.setRxR5g(0);
        topo.setTxR5g(0);

        if (rtap.getLanTraffic() == null || rtap.getLanInfo() == null) {
            logger.warn("Realtimeap {} status is invalid.", rtap);
            return;
        }

        // A null network utilisation counts as 0; any other value is cut to its integer part by
        // intValue.
        topo.setEthUti(rtap.getLanTraffic().getNetworkUtil() == null ?
                0 : rtap.getLanTraffic().getNetworkUtil().intValue());

        // Duplex 1 uses the rate as reported and duplex 2 doubles it, so "1000" becomes 2000; any
        // other duplex leaves ethR unset. Integer.parseInt throws NumberFormatException on a rate
        // that is not a number.
        if (Objects.equals(rtap.getLanInfo().getDuplex(), 1)) {
            topo.setEthR(Integer.parseInt(rtap.getLanInfo().getRate()));
        } else if (Objects.equals(rtap.getLanInfo().getDuplex(), 2)) {
            topo.setEthR(Integer.parseInt(rtap.getLanInfo().getRate()) * 2);
        }
    }


    /**
     * 处理邻居列表
     *
     * @param relevantSet 相关AP 列表
     * @param macSet      独立AP 列表
     */
    private void handleNeighborTocuh(Set<String> relevantSet, Set<String> macSet, String site, boolean isEnabled) {

        // An empty relevant set also skips the per-AP cleanup and the neighbour requests below.
        if (CollectionUtils.isEmpty(relevantSet)) {
            return;
        }
        // 邻居列表中有自己
        RoamingAp ap;
        // relevantSet holds bssids; each cached entry whose owning mac is in macSet is reset or
        // removed.
        for (String neighborBssid : relevantSet) {

            ap = RoamingApCache.getAp(neighborBssid);
            if (ap == null) {
                continue;
            }

            // Same reset or removal as clearNeighborList, applied to every bssid owned by an AP in
            // macSet.
            if (macSet.contains(ap.getMac())) {
                if (isEnabled) {
                    RoamingAp newAp = new RoamingAp(ap.getMac(), neighborBssid, REGET_NEIGHBOR, new ArrayList<>());
                    RoamingApCache.putAp(neighborBssid, newAp);
                } else {
                    RoamingApCache.removeAp(neighborBssid);
                }
                eventBusService.post(EventType.ROAMING_STATE, new RoamingEvent(site, RoamingState.UNSTABLE));
            }

        }

        // After the reset, entries in every AP's list that point at these bssids are stripped, and
        // each changed AP is sent its new list.
        this.refreshRelatedAps(relevantSet);

        // Neighbors are requested again only when enabling; issueApGetNeighbor still skips APs whose
        // radio is not ready.
        macSet.forEach(mac -> {
            RoamingApCache.removeRelatedMacs(mac);
            RoamingApCache.removePattern(mac);

            if (isEnabled) {
                logger.debug("DATA_TYPE_GETNEIGHBOR: {}", mac);
                this.issueApGetNeighbor(mac);
            }
        });
    }


    /**
     * 在邻居列表中，在各个相关的设备中，把相关设备的AP给清楚
     */
    private void refreshRelatedAps(Set<String> bssids) {
        if (CollectionUtils.isEmpty(bssids)) {
            return;
        }

        // Every cached key is scanned, because any AP's list may refer to the cleared bssids.
        Set<String> apMacSet = RoamingApCache.getApMacs();

        for (String apMac : apMacSet) {
            RoamingAp roamingAp = RoamingApCache.getAp(apMac);
            if (null == roamingAp || CollectionUtils.isEmpty(roamingAp.getApList())) {
                continue;
            }
            Iterator<RoamingRelatedAp> itor = roamingAp.getApList().iterator();
            while (itor.hasNext()) {
                RoamingRelatedAp raAp = itor.next();
                if (bssids.contains(raAp.getBssid())) {
                    // A match on any listed bssid triggers removal of the entries carrying the
                    // matched neighbour's mac. removeRelatedAp filters a copy and swaps in a new RoamingAp,
                    // so this iterator keeps walking the old list.
                    this.removeRelatedAp(roamingAp, raAp.getMac());
                }
            }
        }
    }

    @Override
    public void removeRoamingAp(String site) {
        RoamingApCache.removeCount(site);
        Set<String> macSet = SiteUtils.getApMacs(site);
        RoamingApCache.removeApsWithRelated(macSet);
        for (String mac : macSet) {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
            if (device == null) {
                continue;
            }
            //检查AP能力
            if (ApCapabilityChecker.isAiRoamingSupported(((RealTimeAp) device).getDevCap())) {
                RoamingApCache.removePattern(mac);
            }
        }
        eventBusService.post(EventType.ROAMING_STATE, new RoamingEvent(site, RoamingState.CLOSE));
    }

    /**
     * 获取site下支持快速漫游的AP；site未开启快速漫游时返回空集合
     */
    private Set<String> filterFastRoamingAps(List<String> apList, String site) {
        if (CollectionUtils.isEmpty(apList)) {
            return Collections.emptySet();
        }
        if (StringUtil.isEmpty(site)) {
            return Collections.emptySet();
        }
        RoamingSettingDO settingDO = siteSettingRepoService.getRoamingSetting(site);
        if (settingDO == null || !Boolean.TRUE.equals(settingDO.getFastRoamingEnable())) {
            return Collections.emptySet();
        }

        Set<String> macSet = new HashSet<>(apList.size());
        for (String mac : apList) {
            RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);

            // An AP that has since moved to another site is left out even though its mac was
            // passed in.
            if (ap == null || !site.equals(ap.getSite())) {
                logger.debug("Realtimeap is null or not in site {}, ap mac {}", site, mac);
                continue;
            }

            //检查AP能力
            if (ApCapabilityChecker.isFastRoamingSupported(ap.getDeviceMisc())) {
                macSet.add(mac);
            }
        }
        return macSet;

    }


    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

}
