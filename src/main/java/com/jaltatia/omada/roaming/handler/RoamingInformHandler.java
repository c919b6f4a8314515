/*
 * Turns roaming data carried in EAP inform reports into shared neighbor and client caches, and
 * pushes each changed entry to the roaming service. A report either carries an AP neighbor table
 * or a list of probe clients. Neighbor tables rebuild the reporting AP's per-BSSID neighbor lists
 * and then add the reporting AP to each listed neighbor's own list. Probe clients update a
 * per-client list of APs that heard them, and those lists grow the center AP's neighbor list.
 * Cached entries in RoamingApCache and RoamingClientCache are replaced as whole objects through
 * compare-and-replace retry loops, so concurrent handlers never edit a cached list in place.
 */
package com.jaltatia.omada.roaming.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.common.util.validation.BssidValidator;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedApNeighborList;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedProbeClient;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedRoamingInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedRoamingPat;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedRoamingRelatedAp;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.util.SiteUtils;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.roaming.RoamingMtrService;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Keeps no per-report state in fields; everything shared lives in the static caches, and the two
 * services must be injected through the setters before handle runs, because the roaming paths call
 * them without null checks.
 */
@KeepClassNameAndSetter
public class RoamingInformHandler extends PrioritizedInformHandler<EapInformBody> {

    /**
     * Both loggers use the same class name, so they share one logging category and configuration.
     */
    private static final Logger logger = LoggerFactory.getLogger(RoamingInformHandler.class);
    private static final Logger traceLogger = LoggerFactory.getLogger(RoamingInformHandler.class);
    private static final int maxCacheSize = 16;

    private EventBusService eventBusService;
    private RoamingMtrService roamingMtrService;

    @Override
    public boolean handle(String sessionKey, String eventName, String mac, EapInformBody body, long ts) {
        // The AP must already be in the real-time device cache; a report from an unknown MAC is
        // logged and dropped, but true is still returned, as on every path of this method.
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null) {
            logger.warn("Failed to handle inform event, {} not exist", mac);
            return true;
        }
        // The pattern step runs before the neighbor/client step; both read the same
        // ReportedRoamingInfo, and the pattern step uses the presence of a neighbor table to
        // decide whether to push its result.
        if (body.getReportedRoamingInfo() != null) {
            // update ROAMING PAT if the information exists
            handleRoamingPat(mac, body.getReportedRoamingInfo());
            // update neighbors and client list if the information exists
            handleRoamingInfo(mac, body.getReportedRoamingInfo(), ap.getDeviceMisc());
        }
        return true;
    }

    private void handleRoamingInfo(String mac, ReportedRoamingInfo reportedRoamingInfo, ApDeviceMiscDO admdo) {
        // Reports from APs that fail the capability check still update the pattern above; only the
        // neighbor and client handling is gated. Any exception from that handling is logged so
        // handle still returns normally.
        if (ApCapabilityChecker.isCapable(admdo)) {
            try {
                dispatchRoamingInfo(mac, reportedRoamingInfo);
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * A non-empty neighbor table takes priority: probe clients in the same report are ignored
     * unless the table is null or empty.
     */
    public void dispatchRoamingInfo(String mac, ReportedRoamingInfo reportedRoamingInfo) {
        if (!roamingMtrService.isRoamingReady(mac)) {
            return;
        }
        if (!CollectionUtils.isEmpty(reportedRoamingInfo.getApNeighborTable())) {
            handleApNeighborList(mac, reportedRoamingInfo.getApNeighborTable());
        } else {
            handleProbeClients(mac, reportedRoamingInfo.getReportedProbeClientList());
        }
    }

    private void handleApNeighborList(String mac, List<ReportedApNeighborList> list) {
        // Channels stay 0 when the radio or its actual channel is missing; 0 later makes entries
        // mapped to that band skip processing.
        int channel2G = 0;
        int channel5G = 0;
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null || !ap.isConnected()) {
            return;
        }
        String site = ap.getSite();
        if (null != ap.getWp2g() && null != ap.getWp2g().getActualChannel()) {
            channel2G = DeviceParseUtil.parseLeadingInt(ap.getWp2g().getActualChannel());
        }
        if (null != ap.getWp5g() && null != ap.getWp5g().getActualChannel()) {
            channel5G = DeviceParseUtil.parseLeadingInt(ap.getWp5g().getActualChannel());
        }
        // Only a debug trace; a missing band does not stop processing here, it is checked per
        // entry below.
        if (channel2G < 1 || channel5G < 1) {
            traceLogger.debug("channel2G {} channel5G {} mac {}", channel2G, channel5G, mac);
        }
        traceLogger.debug("Received AP neighbor list from mac: {}", mac);
        // The UNSTABLE event is posted for the whole site before any cache changes, even if every
        // entry is later skipped.
        eventBusService.post(EventType.ROAMING_NEIGHBOR, new RoamingEvent(site, RoamingState.UNSTABLE));

        // Site AP MACs used to keep only neighbors that belong to the same site as the reporting
        // AP.
        Set<String> macSet = SiteUtils.getApMacs(site);
        Set<String> reportedMac = new HashSet<>();
        for (ReportedApNeighborList neighborList : list) {
            if (null == neighborList.getBssid()) {
                traceLogger.warn("Reported AP BSSID is null and illegal, ap mac : {}", mac);
                continue;
            }
            // The BSSID is recorded before the channel check, so an entry skipped for a bad
            // channel still counts as reported and is not removed as stale below.
            reportedMac.add(neighborList.getBssid());
            int channel = channel2G;
            // Band choice: if the BSSID matches the AP MAC after normalizing and ignoring the
            // first three characters, the entry uses the 2.4 GHz channel, otherwise the 5 GHz one.
            if (!isSameBssidTailNormalized(mac, neighborList.getBssid())) {
                channel = channel5G;
            }
            if (channel < 1) {
                traceLogger.warn("channel <1 and don't handle, ap mac {}", mac);
                continue;
            }
            RoamingAp reportedRoamingAp = buildRoamingAp(neighborList, mac);
            reportedRoamingAp = filterNeighborAps(reportedRoamingAp, macSet);

            // The reporting AP as it will appear in each neighbor's list: its MAC, this BSSID and
            // the chosen channel.
            RoamingRelatedAp centerAp = new RoamingRelatedAp(mac, reportedRoamingAp.getBssid(), channel);
            replaceNeighborList(centerAp, reportedRoamingAp);
        }
        // Must run before putRelatedMacs, because it compares this report against the BSSID set
        // stored from the previous report.
        removeStaleRelatedAps(mac, reportedMac);
        RoamingApCache.putRelatedMacs(mac, reportedMac);
    }

    /**
     * Builds an unfiltered entry with a reget count of 0; related APs carry only BSSID and
     * channel, their MAC is filled in by filterNeighborAps.
     */
    private RoamingAp buildRoamingAp(ReportedApNeighborList reportedApNeighborList, String mac) {
        RoamingAp reportedRoamingAp;
        if (CollectionUtils.isEmpty(reportedApNeighborList.getApList())) {
            reportedRoamingAp = new RoamingAp(mac, reportedApNeighborList.getBssid(),
                    0, new ArrayList<>());
        } else {
            List<RoamingRelatedAp> relatedAps = new ArrayList<>();
            for (ReportedRoamingRelatedAp reportedRelatedAp : reportedApNeighborList.getApList()) {
                relatedAps.add(new RoamingRelatedAp(null, reportedRelatedAp.getBssid(),
                        reportedRelatedAp.getChannel()));
            }
            reportedRoamingAp = new RoamingAp(mac, reportedApNeighborList.getBssid(),
                    0, relatedAps);
        }
        return reportedRoamingAp;
    }

    /**
     * Works on a copy and returns a new RoamingAp, leaving the input untouched. For each neighbor:
     * dropped if its cached entry is regetting; kept with the cached MAC if that MAC is in the
     * site set; otherwise, when no cached MAC exists, replaced by a site AP whose MAC tail
     * matches; otherwise dropped.
     */
    private RoamingAp filterNeighborAps(RoamingAp roamingAp, Set<String> macSet) {
        if (CollectionUtils.isEmpty(roamingAp.getApList())) {
            return roamingAp;
        }

        List<RoamingRelatedAp> neighborList = new ArrayList<>(roamingAp.getApList());
        ListIterator<RoamingRelatedAp> it = neighborList.listIterator();
        while (it.hasNext()) {
            RoamingRelatedAp neighbor = it.next();
            String mac = null;
            RoamingAp bssidAp = RoamingApCache.getAp(neighbor.getBssid());
            if (null != bssidAp) {
                if (bssidAp.isRegetingNeighbor()) {
                    it.remove();
                    continue;
                }
                mac = bssidAp.getMac();
            }
            // The match is looked up for every neighbor but only used when the cache gave no MAC;
            // a known MAC outside the site drops the neighbor even if a tail match exists.
            RoamingRelatedAp matchAp = findMatchingAp(neighbor, macSet);
            if (StringUtil.isBlank(mac) && matchAp != null) {
                // replace mac address
                it.set(matchAp);
            } else if (!StringUtil.isBlank(mac) && containsMac(macSet, mac)) {
                it.set(new RoamingRelatedAp(mac, neighbor.getBssid(), neighbor.getChannel(),
                        neighbor.getRecvTime()));
            } else {
                it.remove();
            }
        }
        return new RoamingAp(roamingAp.getMac(), roamingAp.getBssid(),
                roamingAp.getRegetNeighbor(), neighborList);
    }

    /**
     * Null or empty set gives false, so with no site APs every neighbor with a cached MAC is
     * dropped.
     */
    private boolean containsMac(Set<String> macSet, String mac) {
        if (CollectionUtils.isEmpty(macSet)) {
            return false;
        }
        if (macSet.contains(mac)) {
            return true;
        }
        return false;
    }

    /**
     * Tries the BSSID itself and the BSSID with its last three octets lowered by one against each
     * site MAC, ignoring the first three characters; the first hit in the set's iteration order
     * wins, and null means no match.
     */
    private RoamingRelatedAp findMatchingAp(RoamingRelatedAp neighborAp, Set<String> macSet) {
        String bssidTail = getPreviousBssid(neighborAp.getBssid());
        for (String mac : macSet) {
            if (StringUtil.isBlank(mac)) {
                continue;
            } else if (isSameBssidTail(neighborAp.getBssid(), mac) || isSameBssidTail(bssidTail, mac)) {
                return new RoamingRelatedAp(mac, neighborAp.getBssid(), neighborAp.getChannel(), neighborAp.getRecvTime());
            }
        }
        return null;
    }

    /**
     * Decrements the last three octets as one 24-bit hex number: AA-BB-CC-00-01-00 gives tail
     * 000100 = 256, minus one is 255, padded to 0000FF and regrouped as AA-BB-CC-00-00-FF. Invalid
     * input, a zero tail, an overlong result or a parse failure all return the input unchanged.
     */
    private String getPreviousBssid(String bssid) {
        if (!BssidValidator.isValid(bssid)) {
            traceLogger.error("Illegal BSSID {}", bssid);
            return bssid;
        }
        // Characters 0 to 8 hold the first three octets with their separators; the rest is the
        // tail that gets decremented.
        String base = bssid.substring(0, 9);
        String tail = bssid.substring(9).replace("-", "");
        try {
            int value = Integer.parseInt(tail, 16);
            if (0 == value) {
                return bssid;
            }
            value--;
            tail = Integer.toHexString(value).toUpperCase(Locale.ROOT);
            if (tail.length() > 6) {
                return bssid;
            }
            // Left-pads to six hex digits so the tail splits back into three two-digit octets.
            while (tail.length() < 6) {
                tail = "0" + tail;
            }
            tail = tail.substring(0, 2) + "-" + tail.substring(2, 4) + "-" + tail.substring(4);
            return base + tail;
        } catch (Exception e) {
            traceLogger.warn("getPreviousBssid error");
            return bssid;
        }
    }

    /**
     * Plain, case-sensitive comparison that ignores the first three characters (the first octet
     * and its separator in the dashed form); a string shorter than three characters throws.
     */
    private boolean isSameBssidTail(String bssid1, String bssid2) {
        return bssid1.substring(3).equals(bssid2.substring(3));
    }

    // replace center AP's neighbor list
    private void replaceNeighborList(RoamingRelatedAp relatedAp, RoamingAp newRoamingAp) {
        if (newRoamingAp == null) {
            return;
        }
        // Overwrites the cached entry directly, not through compare-and-replace, so a newer report
        // always wins over whatever was cached for this BSSID.
        RoamingApCache.putAp(newRoamingAp.getBssid(), newRoamingAp);
        traceLogger.debug("replaceApNeighborList issue: Center AP {} neighbor list is changed, issue\n{}",
                newRoamingAp.getMac(), newRoamingAp);
        roamingMtrService.setRoamingAp(newRoamingAp.getMac(), newRoamingAp);
        // Each remaining neighbor then gets the reporting AP added to or refreshed in its own
        // list, keeping both directions of the relation in step.
        notifyRelatedAps(relatedAp, extractBssids(newRoamingAp));
    }

    // return bssid of related aps
    private List<String> extractBssids(RoamingAp roamingAp) {
        if (CollectionUtils.isEmpty(roamingAp.getApList())) {
            return new ArrayList<>();
        }
        List<String> bssidList = new ArrayList<>(roamingAp.getApList().size());
        for (RoamingRelatedAp neighbor : roamingAp.getApList()) {
            bssidList.add(neighbor.getBssid());
        }
        return bssidList;
    }

    /**
     * Succeeds only if the cache still holds oldAp for the BSSID; callers re-read and rebuild on
     * failure.
     */
    private boolean compareAndSetAp(String bssid, RoamingAp oldAp, RoamingAp newAp) {
        return RoamingApCache.replaceAp(bssid, oldAp, newAp);
    }

    private void notifyRelatedAps(RoamingRelatedAp relatedAp, List<String> bssidList) {
        if (CollectionUtils.isEmpty(bssidList)) {
            return;
        }
        for (String neighborBssid : bssidList) {
            updateRelatedAp(neighborBssid, relatedAp);
        }
    }

    // update other center ap's neighbor list
    private void updateRelatedAp(String apBssid, RoamingRelatedAp relatedAp) {
        RoamingAp roamingAp;
        RoamingAp newAp;
        boolean changed;
        do {
            roamingAp = RoamingApCache.getAp(apBssid);
            if (null == roamingAp) {
                traceLogger.debug("Related AP {} not exist", apBssid);
                return;
            }
            List<RoamingRelatedAp> list = new ArrayList<>(roamingAp.getApList());
            RoamingRelatedAp bssidNeighbor = extractMatchingAp(roamingAp, relatedAp, list);
            // An existing entry for the center BSSID is taken out by extractMatchingAp and
            // appended again with the new channel and receive time but its old MAC, so refreshed
            // entries move to the end. Only a channel change counts as a change.
            if (bssidNeighbor != null) {
                changed = isChannelChanged(relatedAp, bssidNeighbor);
                list.add(new RoamingRelatedAp(bssidNeighbor.getMac(), bssidNeighbor.getBssid(),
                        relatedAp.getChannel(), relatedAp.getRecvTime()));
            } else {
                // A new center entry is appended only while the list has fewer than 12 entries;
                // when full the list is written back unchanged and nothing is pushed.
                changed = addIfRoom(list, relatedAp);
                traceLogger.debug("updateRelatedApNeighborList: changed add new ApNeighbor {}", changed);
            }

            newAp = new RoamingAp(roamingAp.getMac(), roamingAp.getBssid(),
                    roamingAp.getRegetNeighbor(), list);
            // set new ap neighbor list
        } while (!compareAndSetAp(roamingAp.getBssid(), roamingAp, newAp));
        // The roaming service is told only after the replace succeeded and only when the list
        // really changed.
        if (changed) {
            traceLogger.debug("updateRelatedApNeighborList issue: Related AP {} neighbor list is changed, issue {}",
                    newAp.getMac(), newAp);
            roamingMtrService.setRoamingAp(newAp.getMac(), newAp);
        }
    }

    /**
     * Side effect: the first entry with the same BSSID is also removed from the given list, which
     * is the caller's copy; returns null when the AP has no neighbors or none matches.
     */
    private RoamingRelatedAp extractMatchingAp(RoamingAp roamingAp, RoamingRelatedAp bssidNeighbor,
                                               List<RoamingRelatedAp> list) {
        RoamingRelatedAp item = null;
        if (CollectionUtils.isEmpty(roamingAp.getApList())) {
            return null;
        }
        for (RoamingRelatedAp neighbor : roamingAp.getApList()) {
            if (neighbor.getBssid().equals(bssidNeighbor.getBssid())) {
                item = neighbor;
                list.remove(neighbor);
                break;
            }
        }
        return item;
    }

    /**
     * A null channel on either side never counts as a change.
     */
    private boolean isChannelChanged(RoamingRelatedAp relatedAp, RoamingRelatedAp neighbor) {
        if (null != relatedAp.getChannel() && null != neighbor.getChannel()
                && !relatedAp.getChannel().equals(neighbor.getChannel())) {
            traceLogger.debug("updateRelatedApNeighborList: changed- channel for bssid: {}, "
                            + "old channel: {}, new channel: {}",
                    neighbor.getBssid(), neighbor.getChannel(),
                    relatedAp.getChannel());
            return true;
        }
        return false;
    }

    /**
     * Normalizes both MACs, then compares everything after the first three characters ignoring
     * case; a blank input gives false.
     */
    private boolean isSameBssidTailNormalized(String mac1, String mac2) {
        if (!StringUtil.isBlank(mac1) && !StringUtil.isBlank(mac2)) {
            if (MacAddressUtil.normalize(mac1).substring(3)
                    .equalsIgnoreCase(MacAddressUtil.normalize(mac2).substring(3))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Example: if the last report from this AP listed BSSIDs A and B and this one lists only A,
     * B's cached entry is removed and B is taken out of every other AP's neighbor list.
     */
    private void removeStaleRelatedAps(String mac, Set<String> reportedBssid) {
        Set<String> relatedBssidSet = RoamingApCache.getRelatedMacs(mac);
        if (CollectionUtils.isEmpty(relatedBssidSet)) {
            return;
        }

        for (String bssid : relatedBssidSet) {
            if (!reportedBssid.contains(bssid)) {
                RoamingApCache.removeAp(bssid);
                cleanupRelatedAps(bssid);
            }
        }
    }

    /**
     * Finds every cached AP that lists the removed BSSID as a neighbor and removes that entry from
     * each.
     */
    private void cleanupRelatedAps(String bssid) {
        Set<String> ssidList = RoamingApCache.findBssidsByRelatedBssid(bssid);
        if (CollectionUtils.isEmpty(ssidList)) {
            return;
        }
        for (String ssid : ssidList) {
            removeNeighborEntry(ssid, bssid);
        }
    }

    private void removeNeighborEntry(String ssid, String neighborBssid) {
        if (ssid == null || neighborBssid == null) {
            return;
        }
        // Retry loop that removes the first entry for the neighbor BSSID; it stops without writing
        // if the AP is gone, has no neighbors or no longer lists the entry, and pushes to the
        // service only after a successful replace.
        while (true) {
            RoamingAp original = RoamingApCache.getAp(ssid);
            if (original == null || CollectionUtils.isEmpty(original.getApList())) {
                return;
            }
            List<RoamingRelatedAp> neighborList = new ArrayList<>(original.getApList());
            boolean removed = false;
            ListIterator<RoamingRelatedAp> it = neighborList.listIterator();
            while (it.hasNext()) {
                RoamingRelatedAp item = it.next();
                if (neighborBssid.equals(item.getBssid())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                return;
            }
            RoamingAp updated = new RoamingAp(original.getMac(), original.getBssid(),
                    original.getRegetNeighbor(), neighborList);
            if (compareAndSetAp(original.getBssid(), original, updated)) {
                traceLogger.debug("updateRelatedApNeighborList issue: Related AP {} neighbor list is changed, issue {}",
                        updated.getMac(), updated);
                roamingMtrService.setRoamingAp(updated.getMac(), updated);
                return;
            }
        }
    }

    /**
     * Each probe client names the BSSID that heard it; the pair builds up a per-client list of
     * hearing APs, which then grows the center AP's neighbor list.
     */
    private void handleProbeClients(String mac, List<ReportedProbeClient> probeClientList) {
        if (CollectionUtils.isEmpty(probeClientList)) {
            return;
        }
        // set bssid to avoid handle dup Ap
        Set<String> apBssidSet = new HashSet<>();
        for (ReportedProbeClient client : probeClientList) {
            if (null == client.getBssid()) {
                traceLogger.warn("Ap {} received probe client BSSID is null", mac);
                continue;
            }
            // Only BSSIDs whose reget count was lowered below are added to the set, so a regetting
            // AP's count drops at most once per report; repeated BSSIDs that are not regetting are
            // processed again.
            if (apBssidSet.contains(client.getBssid())) {
                continue;
            }
            RoamingAp bssidAp = RoamingApCache.getAp(client.getBssid());
            if (null == bssidAp) {
                traceLogger.debug("First get probe client from mac: {}, request AP Neighbor", mac);
                // The first BSSID with no cached entry triggers a neighbor request for this AP and
                // ends the whole report, leaving later clients unprocessed.
                roamingMtrService.issueApGetNeighbor(mac);
                return;
            }
            // is lock for request AP list or not
            if (bssidAp.isRegetingNeighbor()) {
                decrementRegetCount(client, apBssidSet);
                continue;
            }
            // A client without a channel yields null and is skipped.
            RoamingRelatedAp centerAp = toRelatedAp(mac, client);
            if (centerAp == null) {
                continue;
            }
            RoamingClient updateClient = updateRoamingClient(centerAp, client.getMac(), client.getSsid());
            if (updateClient == null || CollectionUtils.isEmpty(updateClient.getApList())) {
                traceLogger.debug("roamingClient update failed, ap mac {}", mac);
                continue;
            }
            Map<String, RoamingRelatedAp> newApNeighborMap = mergeNeighborMap(centerAp, updateClient.getApList());
            updateApNeighborList(centerAp, newApNeighborMap);
        }

    }

    /**
     * Lowers the cached reget count by one in a retry loop; it gives up if the entry vanished or
     * is no longer regetting, and marks the BSSID as handled only after a successful replace.
     */
    private void decrementRegetCount(ReportedProbeClient client, Set<String> apBssidSet) {
        RoamingAp lockedAp;
        while (true) {
            lockedAp = RoamingApCache.getAp(client.getBssid());
            if (lockedAp == null) {
                return;
            }
            if (!lockedAp.isRegetingNeighbor()) {
                return;
            }
            RoamingAp updated = new RoamingAp(lockedAp.getMac(), lockedAp.getBssid(),
                    lockedAp.getRegetNeighbor() - 1, lockedAp.getApList());
            if (compareAndSetAp(lockedAp.getBssid(), lockedAp, updated)) {
                apBssidSet.add(client.getBssid());
                return;
            }
        }
    }

    //update Probe Neighbor AP
    private void updateApNeighborList(RoamingRelatedAp centerAp, Map<String, RoamingRelatedAp> newApNeighborMap) {
        RoamingAp centerRoamingAp;
        while (true) {
            centerRoamingAp = RoamingApCache.getAp(centerAp.getBssid());
            if (null == centerRoamingAp || null == centerRoamingAp.getApList()) {
                traceLogger.warn("roaming neighbor list null, bssid {}", centerAp.getBssid());
                return;
            }
            if (CollectionUtils.isEmpty(newApNeighborMap)) {
                // no changes
                return;
            }
            List<RoamingRelatedAp> neighborList = new ArrayList<>(centerRoamingAp.getApList());
            // mergeNeighbors edits both the list copy and the map, removing each BSSID it finds in
            // the list from the map.
            boolean channelBssidChanged = mergeNeighbors(neighborList, newApNeighborMap);
            RoamingAp newRoamingAp = new RoamingAp(centerRoamingAp.getMac(), centerRoamingAp.getBssid(),
                    centerRoamingAp.getRegetNeighbor(), neighborList);
            if (compareAndSetAp(centerRoamingAp.getBssid(), centerRoamingAp, newRoamingAp)) {
                // Only channel changes or added entries push the list and notify each neighbor; a
                // merge that only refreshes existing entries is written to the cache silently.
                if (channelBssidChanged) {
                    traceLogger.debug("updateApNeighborList issue: Center AP {} neighbor list is changed, issue\n{}",
                            newRoamingAp.getMac(), newRoamingAp);
                    roamingMtrService.setRoamingAp(newRoamingAp.getMac(), newRoamingAp);
                    notifyRelatedAps(centerAp, extractBssids(newRoamingAp));
                }
                return;
            }
        }
    }

    /**
     * Entries already in the list are replaced in place by the newer probe entry, counting as a
     * change only if both channels are set and differ; BSSIDs not yet listed are appended while
     * fewer than 12 entries exist.
     */
    private boolean mergeNeighbors(List<RoamingRelatedAp> neighborList, Map<String, RoamingRelatedAp> newApNeighborMap) {
        boolean changed = false;
        for (int i = 0; i < neighborList.size(); i++) {
            RoamingRelatedAp neighbor = neighborList.get(i);
            RoamingRelatedAp newApNeighbor = newApNeighborMap.remove(neighbor.getBssid());
            if (newApNeighbor != null) {
                // replace newApNeighbor if it already exists
                if (null != newApNeighbor.getChannel() && null != neighbor.getChannel()
                        && !Objects.equals(newApNeighbor.getChannel(), neighbor.getChannel())) {
                    traceLogger.debug("updateApNeighborList: changed- channel for bssid: {}, "
                                    + "old channel: {}, new channel: {}",
                            newApNeighbor.getBssid(), neighbor.getChannel(),
                            newApNeighbor.getChannel());
                    changed = true;
                }
                neighborList.set(i, newApNeighbor);
            }
        }
        // add remaining in map to neighbor list
        for (RoamingRelatedAp newNeighbor : newApNeighborMap.values()) {
            if (addIfRoom(neighborList, newNeighbor)) {
                traceLogger.debug("updateApNeighborList: changed- add new ApNeighbor {}", newNeighbor.getBssid());
                changed = true;
            }
        }
        return changed;
    }

    private boolean isSameBssid(RoamingRelatedAp ap1, RoamingRelatedAp ap2) {
        return ap1.getBssid().equals(ap2.getBssid());
    }

    /**
     * Caps every neighbor list at 12: with 11 entries the item is added and true returned; with 12
     * or a null list nothing is added and false returned.
     */
    private boolean addIfRoom(List<RoamingRelatedAp> neighborList, RoamingRelatedAp newNeighbor) {
        if (null != neighborList && neighborList.size() < 12) {
            neighborList.add(newNeighbor);
            return true;
        }
        return false;
    }

    /**
     * Builds the center entry from the reporting AP's MAC and the client's BSSID and channel, or
     * null when the channel is missing.
     */
    private RoamingRelatedAp toRelatedAp(String mac, ReportedProbeClient ReportedProbeClient) {
        if (null != ReportedProbeClient.getChannel()) {
            return new RoamingRelatedAp(mac, ReportedProbeClient.getBssid(), ReportedProbeClient.getChannel());
        } else {
            traceLogger.warn("Reported probe client channel is null, ap mac {}", mac);
            return null;
        }
    }

    // update probe client and roaming AP record
    private RoamingClient updateRoamingClient(RoamingRelatedAp relatedAp, String clientMac, String ssid) {
        RoamingClient clientRecord;
        RoamingClient expectRoamingClient;
        do {
            clientRecord = RoamingClientCache.getClient(clientKey(clientMac, ssid));
            if (null == clientRecord) {
                if (RoamingClientCache.isFull()) {
                    traceLogger.warn("RoamingClientRecord is full,clientMac {}, ssid {}", clientMac, ssid);
                    return null;
                }
                List<RoamingRelatedAp> list = new ArrayList<>();
                list.add(relatedAp);
                clientRecord = new RoamingClient(clientMac, ssid, list);
                RoamingClient oldClient = RoamingClientCache.putClientIfAbsent(
                        clientKey(clientRecord.getClientMac(), clientRecord.getSsid()), clientRecord);
                if (oldClient == null) {
                    return clientRecord;
                } else {
                    clientRecord = oldClient;
                }
            }
            // A copy is edited and swapped in only if the cached record is still the one read;
            // otherwise the loop re-reads.
            ArrayList<RoamingRelatedAp> newApNeighborList = new ArrayList<>(clientRecord.getApList());
            upsertNeighbor(newApNeighborList, relatedAp);
            expectRoamingClient = new RoamingClient(clientRecord.getClientMac(), clientRecord.getSsid(),
                    newApNeighborList);
        } while (!RoamingClientCache.replaceClient(clientKey(clientRecord.getClientMac(), clientRecord.getSsid()),
                clientRecord, expectRoamingClient));

        return expectRoamingClient;
    }

    /**
     * Upserts by BSSID: a matching entry is replaced, otherwise the AP is appended while fewer
     * than 12 exist, otherwise it may take the oldest slot. The new AP's channel must be non-null,
     * which toRelatedAp guarantees.
     */
    private void upsertNeighbor(List<RoamingRelatedAp> neighborList, RoamingRelatedAp ap) {
        if (neighborList == null) {
            return;
        }
        // if bssid is equal, update it
        // else add ap to empty cell
        // if no room, update the oldest AP
        int index;
        for (index = 0; index < neighborList.size(); index++) {
            RoamingRelatedAp neighbor = neighborList.get(index);
            if (isSameBssid(neighbor, ap)) {
                if (!ap.getChannel().equals(neighbor.getChannel())) {
                    // log change if new neighbor bssid has different channel
                    traceLogger.debug("Probeclient neighbor Ap change- channel ");
                }
                neighborList.set(index, ap);
                return;
            }
        }
        if (neighborList.size() < 12) {
            neighborList.add(ap);
            traceLogger.debug("Probeclient neighbor Ap change- add new");
        } else {
            replaceOldestNeighbor(neighborList, ap);
            traceLogger.debug("Probeclient neighbor Ap change- updateOldest neighbor Ap");
        }
    }

    /**
     * Finds the smallest receive time, keeping the first on ties, and replaces that entry only if
     * it is older than 40 seconds; otherwise the new AP is discarded. An empty list just receives
     * the AP.
     */
    private void replaceOldestNeighbor(List<RoamingRelatedAp> neighborList, RoamingRelatedAp ap) {
        int oldestIndex = 0;
        Long minRecvTime;
        if (!CollectionUtils.isEmpty(neighborList)) {
            minRecvTime = neighborList.get(oldestIndex).getRecvTime();
            for (int i = 1; i < neighborList.size(); i++) {
                Long recvTime = neighborList.get(i).getRecvTime();
                if (recvTime < minRecvTime) {
                    oldestIndex = i;
                    minRecvTime = recvTime;
                }
            }
            if (TimeUtils.isExpiredSeconds(minRecvTime, 40)) {
                neighborList.set(oldestIndex, ap);
                traceLogger.debug("updateOldest: replace oldest neighbor Ap");
            }
        } else {
            neighborList.add(ap);
            traceLogger.debug("updateOldest: add new");
        }
    }

    // merge and update neighbor list using probe packet data
    // only take neighbors that has valid record and are not locked,
    // reported AP and valid neighbor are in the same site,
    // diff of their receive time is at most 40
    private Map<String, RoamingRelatedAp> mergeNeighborMap(RoamingRelatedAp centerAp, List<RoamingRelatedAp> probeNeighborList) {
        if (CollectionUtils.isEmpty(probeNeighborList)) {
            return Collections.emptyMap();
        }
        Map<String, RoamingRelatedAp> newApNeighborMap = new HashMap<>(probeNeighborList.size());
        // Site of the reporting AP; a null site drops every probe neighbor below.
        String siteCenter = DeviceQueries.getSite(centerAp.getMac());
        ListIterator<RoamingRelatedAp> it = probeNeighborList.listIterator();
        while (it.hasNext()) {
            RoamingRelatedAp probeNeighbor = it.next();
            // Neighbors with no cached entry are skipped, as are those regetting.
            RoamingAp roamingAp = RoamingApCache.getAp(probeNeighbor.getBssid());
            if (null == roamingAp) {
                // neighbor_bssid does not have valid record
                traceLogger.debug("Neighbor ap is null {}", probeNeighbor.getBssid());
                continue;
            }
            if (roamingAp.isRegetingNeighbor()) {
                // neighbor_bssid is on force reporting, skip this time
                traceLogger.debug("Neighbor ap is locked {}  {}", roamingAp.getBssid(), roamingAp.getRegetNeighbor());
                continue;
            }
            String siteProbeNeighbor = DeviceQueries.getSite(probeNeighbor.getMac());
            if (null == siteCenter || null == siteProbeNeighbor) {
                traceLogger.debug("centerAp {} site is null or ap {} site is null",
                        centerAp.getMac(), probeNeighbor.getMac());
                continue;
            }
            // Keeps neighbors other than the center BSSID that were heard close in time and share
            // the center's site. Example: center receive time 1000 and neighbor 1030 differ by 30,
            // so it is kept; 1050 differs by 50 and is dropped.
            if (!isSameBssid(centerAp, probeNeighbor) && Math.abs(centerAp.getRecvTime() - probeNeighbor.getRecvTime()) <= 40
                    && siteCenter.equals(siteProbeNeighbor)) {
                newApNeighborMap.put(probeNeighbor.getBssid(), probeNeighbor);
            }
        }
        return newApNeighborMap;
    }

    /**
     * Plain concatenation with no separator between MAC and SSID.
     */
    private String clientKey(String clientMac, String ssid) {
        return clientMac + ssid;
    }

    /**
     * Full params replace any cached pattern; without params, an existing pattern gets incremental
     * updates; a first report without params is dropped.
     */
    private void handleRoamingPat(String mac, ReportedRoamingInfo reportedRoamingInfo) {
        if (!roamingMtrService.hasRoamingPattern(mac)) {
            return;
        }
        if (reportedRoamingInfo.getReportedRoamingPat() == null) {
            return;
        }

        ReportedRoamingPat reportedRoamingPat = reportedRoamingInfo.getReportedRoamingPat();

        RoamingApPat roamingApPat = RoamingApCache.getPattern(mac);
        RoamingApPat newPat;
        if (roamingApPat == null) {
            if (reportedRoamingPat.getParams() != null) {
                newPat = new RoamingApPat(mac, reportedRoamingPat.getParams(), null);
            } else {
                logger.warn("First reported roaming pat stat is null, ap {}", mac);
                return;
            }
        } else if (reportedRoamingPat.getParams() != null) {
            newPat = new RoamingApPat(roamingApPat.getMac(), reportedRoamingPat.getParams(), null);
        } else {
            newPat = applyPatUpdates(roamingApPat, reportedRoamingPat.getParamUp());
        }

        // The cache is always updated, but the service only receives the pattern when the report
        // has no neighbor table at all; an empty table still counts as present.
        RoamingApCache.putPattern(mac, newPat);
        if (reportedRoamingInfo.getApNeighborTable() == null) {
            roamingMtrService.setRoamingPattern(mac, newPat);
        }
    }

    /**
     * Each update is an [index, value] pair applied to a copy of the old params. Example: params
     * [5, 6, 7] with updates [[1, 9], [3, 4]] give [5, 9, 7]; index 3 is out of range and skipped,
     * as are short, null or negative pairs.
     */
    private RoamingApPat applyPatUpdates(RoamingApPat old, List<List<Integer>> paraUpList) {
        List<Integer> params = old.getParams() == null ? new ArrayList<>() : new ArrayList<>(old.getParams());
        if (paraUpList != null) {
            for (List<Integer> newPara : paraUpList) {
                if (newPara == null || newPara.size() < 2) {
                    traceLogger.warn("Reported roaming pat update is illegal, ap {}", old.getMac());
                    continue;
                }
                Integer index = newPara.get(0);
                Integer value = newPara.get(1);
                if (index == null || value == null || index < 0 || index >= params.size()) {
                    traceLogger.warn("Reported roaming pat update index {} is illegal, ap {}", index, old.getMac());
                    continue;
                }
                params.set(index, value);
            }
        }
        // The new pattern keeps the raw update list alongside the merged params.
        return new RoamingApPat(old.getMac(), params, paraUpList);
    }

    /**
     * Required before any report is handled; several roaming paths call this service without a
     * null check.
     */
    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    /**
     * Required before neighbor tables are handled, since each one posts a site event.
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

}
