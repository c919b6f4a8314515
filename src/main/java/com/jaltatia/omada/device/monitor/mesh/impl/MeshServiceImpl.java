/*
 * Picks a mesh parent for a wireless AP and answers mesh-tree questions from stored AP records
 * (apRepoService) and the real-time device cache. Election runs autoElectParentAp, then
 * filterCandidateParents, then selectBestParent, which scores each candidate with
 * assessCandidateParent; that score is built from calcWifiRate, calcRateToRootAp and combineRates.
 * getHop, isParentOf, getGeneration, collectRelations, getAllRelations and groupByHop walk the
 * stored parent and child MAC fields. canLink, hasLink and clearRelations each replace a cached
 * AP's wireless link info while holding the lock DeviceLockManager gives for that MAC.
 */
package com.jaltatia.omada.device.monitor.mesh.impl;

import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshLinkInfoBO;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.repository.device.ApRepoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MeshServiceImpl implements MeshService {
    private static final Logger logger = LoggerFactory.getLogger(MeshServiceImpl.class);
    private ApRepoService apRepoService;

    /**
     * Returns the best parent MAC for childMac. It returns null when an argument is empty, or when
     * the child is not cached, not marked wirelessly linked, or has no candidates, or when no
     * candidate survives. The child's chain count is read once, so each candidate's rate uses the
     * smaller of the two chain counts. An exception during filtering or selection is logged and
     * also gives null.
     */
    @Override
    public String autoElectParentAp(String childMac, String site) {
        if (!StringUtil.isEmpty(childMac) && !StringUtil.isEmpty(site)) {
            logger.debug("start to autoElectParentAp for {}", childMac);
            RealTimeAp childAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
            if (childAp != null && Boolean.TRUE.equals(childAp.getWirelessLinked()) && !CollectionUtils.isEmpty(childAp.getCandidateParentMap())) {
                try {
                    int curMeshChainNum = ApUtils.getMeshChainNumOrDefault(childAp.getDevCap());
                    List<CandidateParentApBO> enableCandiParentAps = this.filterCandidateParents(new ArrayList(childAp.getCandidateParentMap().values()), site);
                    return this.selectBestParent(childMac, enableCandiParentAps, site, curMeshChainNum);
                } catch (Exception e) {
                    logger.warn("autoElectParentAp error: ", e);
                    return null;
                }
            } else {
                return null;
            }
        } else {
            logger.error("Invalid input");
            return null;
        }
    }

    /**
     * Keeps candidates with a recent uptime that are connected and idle in the cache, belong to
     * site in both the cache and storage, and have fewer than four children. Null entries are
     * skipped. Input order is kept, which decides full ties in selectBestParent. Null or empty
     * input gives null, and selectBestParent treats that the same as an empty list.
     */
    private List<CandidateParentApBO> filterCandidateParents(List<CandidateParentApBO> candiParentAps, String site) {
        if (CollectionUtils.isEmpty(candiParentAps)) {
            return null;
        } else {
            List<CandidateParentApBO> enableCandiParentAps = new ArrayList();
            Iterator iterator = candiParentAps.iterator();

            while (true) {
                CandidateParentApBO candiParentAp;
                do {
                    if (!iterator.hasNext()) {
                        return enableCandiParentAps;
                    }

                    candiParentAp = (CandidateParentApBO) iterator.next();
                } while (candiParentAp == null);

                // A missing uptime drops the candidate. The same 300000 ms test runs again in
                // assessCandidateParent.
                if (candiParentAp.getUptime() != null && !TimeUtils.isExpiredMsLong((long) candiParentAp.getUptime(), 300000L)) {
                    RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(candiParentAp.getMac());
                    if (ap != null && ap.isConnectedAndIdle() && Objects.equals(site, ap.getSite())) {
                        // The cache and storage are separate records, so the stored one must also
                        // exist and carry the same site.
                        ApDO apDb = this.apRepoService.getApByMac(candiParentAp.getMac());
                        if (apDb != null && Objects.equals(site, apDb.getSite())) {
                            Set<String> meshChildMacs = new HashSet<>();
                            if (apDb.getMeshConf() != null && !CollectionUtils.isEmpty(apDb.getMeshConf().getChildApMacs())) {
                                meshChildMacs.addAll(apDb.getMeshConf().getChildApMacs());
                            }

                            MeshLinkInfoBO linkInfo = MeshLinkTopology.getLinkInfo(candiParentAp.getMac());
                            if (linkInfo != null && !CollectionUtils.isEmpty(linkInfo.getChildMacs())) {
                                meshChildMacs.addAll(linkInfo.getChildMacs());
                            }

                            // Stored and live children are merged, so a child in both counts once.
                            if (meshChildMacs.size() < 4) {
                                enableCandiParentAps.add(candiParentAp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepted results must be non-null with a rate above 0. bestRate starts at 0.0, so the first
     * accepted candidate always wins the rate test, and the starting bestHop, bestChildNum and
     * bestRssi never decide anything. On a full tie the earlier candidate stays. Example: A at
     * rate 40, hop 1 and B at rate 40, hop 0 gives B. Returns null when nothing is accepted.
     */
    private String selectBestParent(String childMac, List<CandidateParentApBO> candiParentAps, String site, int curMeshChainNum) {
        if (CollectionUtils.isEmpty(candiParentAps)) {
            logger.warn("Failed to find any candidateParentAps for {}", childMac);
            return null;
        } else {
            double bestRate = 0.0;
            int bestHop = 0;
            int bestChildNum = 0;
            int bestRssi = -1000;
            String parentMac = null;
            Iterator iterator = candiParentAps.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    CandidateParentApBO candiParentAp = (CandidateParentApBO) iterator.next();
                    AssessmentResult result = this.assessCandidateParent(candiParentAp, childMac, curMeshChainNum);
                    if (result != null && !(result.getApRate() <= 0.0)) {
                        logger.debug("candiParent Ap: {}  snr: {}  rssi: {}  rate: {}  childNum: {}  hop: {}", new Object[]{candiParentAp.getMac(), candiParentAp.getSnr(), candiParentAp.getRssi(), result.getApRate(), result.getChildNum(), result.getHop()});
                        // prefer higher rate, then fewer hops, then fewer children, then stronger RSSI
                        if (result.getApRate() > bestRate || result.getApRate() == bestRate && result.getHop() < bestHop || result.getApRate() == bestRate && result.getHop() == bestHop && result.getChildNum() < bestChildNum || result.getApRate() == bestRate && result.getHop() == bestHop && result.getChildNum() == bestChildNum && candiParentAp.getRssi() > bestRssi) {
                            bestRate = result.getApRate();
                            bestHop = result.getHop();
                            bestChildNum = result.getChildNum();
                            bestRssi = candiParentAp.getRssi();
                            parentMac = candiParentAp.getMac();
                        }
                    } else {
                        logger.debug("AssessmentResult : candidateParentAp {} of {} not sutiable", candiParentAp.getMac(), childMac);
                    }
                }

                return parentMac;
            }
        }
    }

    /**
     * Returns null for a candidate that must not be used. That covers a stale uptime, the child
     * itself, a candidate not in storage, or one that is not connected and idle or has no LAN
     * rate. It also covers a candidate inside the child's subtree and one whose four or more
     * children are all active. A wired candidate gets hop 0 and the smaller of its wifi rate and
     * LAN rate. A wireless one needs an uplink SNR and a hop of 1 or 2. Its wifi rate is combined
     * with its path rate to the root, then capped by the root's LAN rate.
     */
    private AssessmentResult assessCandidateParent(CandidateParentApBO candidateParentAp, String childMac, int curMeshChainNum) {
        if (candidateParentAp != null && candidateParentAp.getUptime() != null && !TimeUtils.isExpiredMsLong((long) candidateParentAp.getUptime(), 300000L)) {
            String candiParentApMac = candidateParentAp.getMac();
            if (candiParentApMac.equals(childMac)) {
                return null;
            } else {
                ApDO candiParentApDb = this.apRepoService.getApByMac(candiParentApMac);
                if (candiParentApDb == null) {
                    return null;
                } else {
                    try {
                        RealTimeAp realtimeCandiParentAp = (RealTimeAp) RealTimeDeviceCache.getDevice(candiParentApMac);
                        if (realtimeCandiParentAp == null || !realtimeCandiParentAp.isConnectedAndIdle() || realtimeCandiParentAp.getLanRate() == null) {
                            logger.debug("candidateParentAp {} of {} not sutiable", candidateParentAp.getMac(), childMac);
                            return null;
                        } else {
                            Double candiParentApLanRate = realtimeCandiParentAp.getLanRate();
                            // Argument order matters: this asks whether the candidate is among the
                            // child's stored descendants, which would form a loop.
                            if (this.isParentOf(childMac, candiParentApMac)) {
                                return null;
                            } else {
                                int meshDownLinkNum = this.getDownlinkCount(candiParentApDb);
                                // Four or more configured children rule the candidate out only
                                // when countDeletableChildren finds none of them missing or timed out.
                                if (meshDownLinkNum >= 4 && this.countDeletableChildren(candiParentApDb) == 0) {
                                    logger.debug("{} has too many({}) childs, ignore", candiParentApMac, meshDownLinkNum);
                                    return null;
                                } else {
                                    // children sharing the parent's radio once this AP joins, capped at 4
                                    int sharedDownLinkNum = meshDownLinkNum + 1 > 4 ? 4 : meshDownLinkNum + 1;
                                    int candiParentMeshUpChainNum = ApUtils.getMeshChainNumOrDefault(candiParentApDb.getDevCap());
                                    // Example: 2 stored children give a share of 3, so the radio
                                    // rate is divided by 3. 6 stored children with one deletable
                                    // give a share of 4, not 7.
                                    double candiParentWifiRate = this.calcWifiRate(candidateParentAp.getSnr(), sharedDownLinkNum, curMeshChainNum, candiParentMeshUpChainNum);
                                    double candiParentApRate = 0.0;
                                    // Example for a wired candidate: wifi 120 and LAN 100 give
                                    // 100. childNum in the result is the uncapped stored count.
                                    if (!realtimeCandiParentAp.getWirelessLinked()) {
                                        candiParentApRate = candiParentWifiRate > (double) candiParentApLanRate ? (double) candiParentApLanRate : candiParentWifiRate;
                                        return new AssessmentResult(0, meshDownLinkNum, candiParentApRate);
                                    } else if (realtimeCandiParentAp.getUplinkInfo() != null && realtimeCandiParentAp.getUplinkInfo().getSnr() != null) {
                                        Integer parentUpSnr = realtimeCandiParentAp.getUplinkInfo().getSnr();
                                        // Hop 0 here means the stored record shows no wireless
                                        // uplink, and 3 or more is too deep. Both are rejected.
                                        int candiParentMeshUps = this.getHop(candiParentApMac);
                                        if (candiParentMeshUps > 0 && candiParentMeshUps < 3) {
                                            // calcRateToRootAp fills this only when it reaches a
                                            // wired ancestor. An empty MAC or null LAN rate
                                            // afterwards means it never did.
                                            MeshServiceImpl.RootApInfo rootApInfo = new MeshServiceImpl.RootApInfo();
                                            double candiParentMeshRate = this.calcRateToRootAp(candiParentApDb, parentUpSnr, childMac, rootApInfo);
                                            if (candiParentMeshRate != -1.0 && !StringUtil.isEmpty(rootApInfo.getMac()) && rootApInfo.getLanRate() != null) {
                                                // The recorded hop is the candidate's own, so at
                                                // equal rate a candidate one hop from the root beats
                                                // one two hops away.
                                                candiParentApRate = this.combineRates(candiParentWifiRate, candiParentMeshRate);
                                                candiParentApRate = candiParentApRate > (double) rootApInfo.getLanRate() ? (double) rootApInfo.getLanRate() : candiParentApRate;
                                                return new AssessmentResult(candiParentMeshUps, meshDownLinkNum, candiParentApRate);
                                            } else {
                                                logger.debug("invalid parentToGrandpaRate for {}", candiParentApMac);
                                                return null;
                                            }
                                        } else {
                                            logger.debug("too many hop({})", candiParentMeshUps);
                                            return null;
                                        }
                                    } else {
                                        return null;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Only this candidate is dropped. selectBestParent goes on with the rest.
                        logger.warn("calcApRateWithCandiParent error", e);
                        return null;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Scans CommonConstants.RATE_TABLE from row 0 and stops at the first row whose column-0
     * threshold snr fails to meet. It takes column 1 of the last row passed, times the smaller
     * chain count, divided by the share count. An snr below row 0's threshold gives 0.0. Example:
     * chain counts 2 and 3 agree on 2; passing rows 0 and 1 gives 2 × row 1's rate ÷ share.
     */
    private double calcWifiRate(int snr, int parentMeshDownLinkNum, int curMeshChainNum, int parentMeshUpChainNum) {
        double wifiRate = 0.0;
        // Returns 0.0 instead of dividing by zero or by a negative count.
        if (parentMeshDownLinkNum <= 0) {
            logger.warn("Invalid childNum {}", parentMeshDownLinkNum);
            return 0.0;
        } else {
            int agreedMeshChain = Math.min(curMeshChainNum, parentMeshUpChainNum);

            for (int i = 0; i < CommonConstants.RATE_TABLE.length && snr >= CommonConstants.RATE_TABLE[i][0]; ++i) {
                wifiRate = (double) (agreedMeshChain * CommonConstants.RATE_TABLE[i][1]);
            }

            return wifiRate / (double) parentMeshDownLinkNum;
        }
    }

    /**
     * Returns the estimated rate from parentAp up to its first wired ancestor, or -1.0 when that
     * path cannot be assessed. Each step rates the parent-to-grandparent link from the given snr.
     * A wired grandparent is recorded in rootApInfo and that link's rate is returned. A wireless
     * one makes the method recurse with the grandparent's uplink SNR and combine the two rates.
     * Meeting childMac on the way up counts as a loop and fails.
     */
    private double calcRateToRootAp(ApDO parentAp, Integer snr, String childMac, MeshServiceImpl.RootApInfo rootApInfo) {
        if (parentAp != null && !StringUtil.isEmpty(childMac)) {
            MeshConfDO parentMeshConf = parentAp.getMeshConf();
            if (parentMeshConf != null && !StringUtil.isEmpty(parentMeshConf.getParentApMac())) {
                String upTwoApMac = parentMeshConf.getParentApMac();
                ApDO upTwoApDb = this.apRepoService.getApByMac(upTwoApMac);
                if (upTwoApDb == null) {
                    logger.error("grandPaAp {} not exist", upTwoApMac);
                    return -1.0;
                } else if (childMac.equals(upTwoApMac)) {
                    logger.debug("loop detected for {}, ignore this link", upTwoApMac);
                    return -1.0;
                } else {
                    RealTimeAp upTwoRealAp = (RealTimeAp) RealTimeDeviceCache.getDevice(upTwoApMac);
                    if (upTwoRealAp != null && upTwoRealAp.isConnectedAndIdle() && upTwoRealAp.getLanRate() != null) {
                        logger.debug("parent {}, grandPaMac is {}", parentAp.getMac(), upTwoApMac);
                        int meshDownLinkNum = this.getDownlinkCount(upTwoApDb);
                        int parentMeshUpChainNum = ApUtils.getMeshChainNumOrDefault(parentAp.getDevCap());
                        int grandPaMeshUpChainNum = ApUtils.getMeshChainNumOrDefault(upTwoApDb.getDevCap());
                        // Unlike assessCandidateParent, the share is the grandparent's stored
                        // child count without adding 1. A count of 0 gives a rate of 0.0.
                        double parentApWifiRate = this.calcWifiRate(snr, meshDownLinkNum, parentMeshUpChainNum, grandPaMeshUpChainNum);
                        logger.debug("wifiRate is {}", parentApWifiRate);
                        if (!upTwoRealAp.getWirelessLinked()) {
                            rootApInfo.setMac(upTwoApMac);
                            rootApInfo.setLanRate(upTwoRealAp.getLanRate());
                            logger.debug("root ap mac {} lanRate {}", upTwoApMac, rootApInfo.getLanRate());
                            return parentApWifiRate;
                        } else if (upTwoRealAp.getUplinkInfo() != null && upTwoRealAp.getUplinkInfo().getSnr() != null) {
                            // A -1.0 from any higher step passes up unchanged. Example: two link
                            // rates of 100 combine to 35.
                            double upTwoApRate = this.calcRateToRootAp(upTwoApDb, upTwoRealAp.getUplinkInfo().getSnr(), childMac, rootApInfo);
                            if (upTwoApRate == -1.0) {
                                return -1.0;
                            } else {
                                return this.combineRates(parentApWifiRate, upTwoApRate);
                            }
                        } else {
                            return -1.0;
                        }
                    } else {
                        logger.error("grandPaAp {} is not suitable", upTwoApMac);
                        return -1.0;
                    }
                }
            } else {
                logger.error("{} missing parentAp configure", parentAp.getMac());
                return -1.0;
            }
        } else {
            logger.error("Invaid input");
            return -1.0;
        }
    }

    /**
     * Rates two links in series as 0.7 times product over sum. Example: 100 and 300 give 30000 /
     * 400 = 75, times 0.7 = 52.5. For positive inputs the result is below 0.7 times the smaller
     * one.
     */
    private double combineRates(double rate1, double rate2) {
        return rate1 * rate2 / (rate1 + rate2) * 0.7;
    }

    /**
     * Under the child's device lock, replaces its link info with a new object that targets
     * parentApMac with link state 1. Only the fix try count and the fixed flag carry over from the
     * old info. Returns false only when the child is not cached.
     */
    @Override
    public boolean canLink(String childApMac, String parentApMac) {
        Lock lock = DeviceLockManager.getLock(childApMac);
        lock.lock();

        try {
            RealTimeAp childAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
            if (childAp == null) {
                return false;
            }

            WirelessLinkInfo linkInfo = new WirelessLinkInfo();
            linkInfo.setTryParent(parentApMac);
            linkInfo.setParentLink(1);
            WirelessLinkInfo undoWlInfo = childAp.getWirelessLinkInfo();
            if (undoWlInfo != null) {
                linkInfo.setFixMeshLinkTryTimes(undoWlInfo.getFixMeshLinkTryTimes());
                linkInfo.setFixedMeshLink(undoWlInfo.isFixedMeshLink());
            }

            childAp.setWirelessLinkInfo(linkInfo);
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Performs the same replacement as canLink with parent link state 3, and also clears the
     * cached IP, which isDhcpReady reads.
     */
    @Override
    public boolean hasLink(String childApMac, String parentApMac) {
        Lock lock = DeviceLockManager.getLock(childApMac);
        lock.lock();

        try {
            RealTimeAp childAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
            if (childAp == null) {
                return false;
            }

            WirelessLinkInfo linkInfo = new WirelessLinkInfo();
            linkInfo.setTryParent(parentApMac);
            linkInfo.setParentLink(3);
            WirelessLinkInfo newWlInfo = childAp.getWirelessLinkInfo();
            if (newWlInfo != null) {
                linkInfo.setFixMeshLinkTryTimes(newWlInfo.getFixMeshLinkTryTimes());
                linkInfo.setFixedMeshLink(newWlInfo.isFixedMeshLink());
            }

            childAp.setWirelessLinkInfo(linkInfo);
            childAp.setIp(null);
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Replaces the AP's link info with a new object that has no target parent and link state 0.
     * Unlike canLink and hasLink, this copies no fix try count or fixed flag. Does nothing for an
     * AP that is not cached.
     */
    @Override
    public void clearRelations(String mac) {
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();

        try {
            RealTimeAp rtAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (rtAp == null) {
                return;
            }

            WirelessLinkInfo linkInfo = new WirelessLinkInfo();
            linkInfo.setTryParent((String) null);
            linkInfo.setParentLink(0);
            rtAp.setWirelessLinkInfo(linkInfo);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Counts only stored child MACs; live topology is not consulted. A null AP, config or list
     * gives 0.
     */
    @Override
    public int getDownlinkCount(ApDO apDo) {
        if (apDo == null) {
            return 0;
        } else {
            MeshConfDO meshConf = apDo.getMeshConf();
            return meshConf != null && meshConf.getChildApMacs() != null ? meshConf.getChildApMacs().size() : 0;
        }
    }

    // number of wireless uplink hops from this AP up to a wired AP
    @Override
    public int getHop(String mac) {
        // Example: A is wired, B's stored parent is A, and C's is B. getHop(C) counts C and B,
        // stops at A and returns 2; getHop(A) returns 0.
        int hopCount = 0;
        if (!StringUtil.isEmpty(mac)) {
            String parentmac = mac;
            Set<String> visited = new HashSet<>();
            // Stops at the first AP that is unknown, not wirelessly linked, has no stored parent or
            // was already counted. An empty or unknown MAC gives 0.
            for (ApDO currentDevice = this.apRepoService.getApByMac(mac); currentDevice != null && currentDevice.getWirelessLinked() && currentDevice.getMeshConf() != null && !StringUtil.isEmpty(currentDevice.getMeshConf().getParentApMac()) && visited.add(currentDevice.getMac()); currentDevice = this.apRepoService.getApByMac(parentmac)) {
                ++hopCount;
                parentmac = currentDevice.getMeshConf().getParentApMac();
            }
        }

        return hopCount;
    }

    // counts configured children that are missing or have been offline past the timeout
    @Override
    public int countDeletableChildren(ApDO apDo) {
        if (apDo == null) {
            return 0;
        } else {
            int meshLevel = 0;
            MeshConfDO meshConf = apDo.getMeshConf();
            if (meshConf != null && meshConf.getChildApMacs() != null) {
                Iterator iterator = meshConf.getChildApMacs().iterator();

                while (iterator.hasNext()) {
                    String childMac = (String) iterator.next();
                    RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
                    // A disconnected child that was seen within the last 300000 ms does not count.
                    if (ap == null || ap.isDisconnected() && TimeUtils.isExpiredMsLong(ap.getLastSeen(), 300000L)) {
                        ++meshLevel;
                    }
                }

                return meshLevel;
            } else {
                return 0;
            }
        }
    }

    /**
     * True when ap is anywhere in parentMac's stored subtree, not only a direct child.
     */
    @Override
    public boolean isParentOf(String parentMac, String ap) {
        Set<String> children = new HashSet();
        this.collectDescendants(parentMac, children);
        logger.debug("parentMac: {} children: {}", parentMac, children);
        return children.contains(ap);
    }

    /**
     * added is computed before addAll; reversing the two would leave nothing to recurse into.
     * Recursing only into new MACs stops repeats on shared children and on cycles.
     */
    private void collectDescendants(String mac, Set<String> children) {
        ApDO apDo = this.apRepoService.getApByMac(mac);
        if (apDo != null && apDo.getMeshConf() != null && apDo.getMeshConf().getChildApMacs() != null) {
            Set<String> added = new HashSet<>(apDo.getMeshConf().getChildApMacs());
            added.removeAll(children);
            children.addAll(apDo.getMeshConf().getChildApMacs());
            Iterator iterator = added.iterator();

            while (iterator.hasNext()) {
                String child = (String) iterator.next();
                this.collectDescendants(child, children);
            }

        }
    }

    /**
     * Returns the largest getHop among mac's stored descendants, minus mac's own hop, plus 1.
     * Example: mac at hop 1 with its deepest descendant at hop 3 gives 3. With no descendants, or
     * when all are at hop 0, the result stays 1.
     */
    @Override
    public int getGeneration(String mac) {
        int maxHop = 0;
        int generation = 1;
        Set<String> allChildren = new HashSet();
        this.collectDescendants(mac, allChildren);
        if (allChildren != null) {
            Iterator iterator = allChildren.iterator();

            while (iterator.hasNext()) {
                String childMac = (String) iterator.next();
                int childCount = this.getHop(childMac);
                if (childCount > maxHop) {
                    maxHop = childCount;
                }
            }
        }

        if (maxHop > 0) {
            generation = maxHop - this.getHop(mac) + 1;
        }

        logger.debug("mac: {} generation: {} ", mac, generation);
        return generation;
    }

    /**
     * Same test as countDeletableChildren, but it returns the first matching child in the stored
     * collection's iteration order, or null.
     */
    @Override
    public String getDeletableChild(ApDO apDo) {
        if (apDo == null) {
            return null;
        } else {
            String parentAp = null;
            MeshConfDO meshConf = apDo.getMeshConf();
            if (meshConf != null && meshConf.getChildApMacs() != null) {
                Iterator iterator = meshConf.getChildApMacs().iterator();

                while (iterator.hasNext()) {
                    String childMac = (String) iterator.next();
                    RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
                    if (ap == null || ap.isDisconnected() && TimeUtils.isExpiredMsLong(ap.getLastSeen(), 300000L)) {
                        parentAp = childMac;
                        break;
                    }
                }

                return parentAp;
            } else {
                return parentAp;
            }
        }
    }

    /**
     * Walks stored child lists depth-first from mac and appends a relation for each newly reached
     * child, with hop getHop(mac) + 1; mac itself is not added. A child already in the list is
     * skipped with its subtree, which also stops cycles. allRelations must be mutable.
     */
    @Override
    public void collectRelations(String mac, List<MeshRelationBO> allRelations) {
        ApDO currentNode = this.apRepoService.getApByMac(mac);
        if (currentNode != null && currentNode.getMeshConf() != null && !CollectionUtils.isEmpty(currentNode.getMeshConf().getChildApMacs())) {
            int myChildCount = this.getHop(mac);
            Iterator iterator = currentNode.getMeshConf().getChildApMacs().iterator();

            while (iterator.hasNext()) {
                String childMac = (String) iterator.next();
                if (!StringUtil.isEmpty(childMac) && allRelations.stream().noneMatch(r -> childMac.equals(r.getMac()))) {
                    MeshRelationBO relation = new MeshRelationBO();
                    relation.setMac(childMac);
                    relation.setParentMac(mac);
                    relation.setHop(myChildCount + 1);
                    allRelations.add(relation);
                    this.collectRelations(childMac, allRelations);
                }
            }

        }
    }

    /**
     * Takes the getWp5g actual channel up to the first '/' and tests 52 to 144 inclusive. Example:
     * "100/80" gives true and "36" gives false. A missing AP, radio, empty or "N/A" channel gives
     * false, and a first part that is not a number throws NumberFormatException.
     */
    @Override
    public boolean isOnDfsChannel(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return false;
        } else {
            RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (ap != null && ap.getWp5g() != null && !StringUtil.isEmpty(ap.getWp5g().getActualChannel()) && !ap.getWp5g().getActualChannel().trim().equalsIgnoreCase("N/A")) {
                int channel = Integer.parseInt(ap.getWp5g().getActualChannel().trim().split("/")[0].toString().trim());
                return channel >= 52 && channel <= 144;
            } else {
                return false;
            }
        }
    }

    /**
     * Needs a received discovery with a set time within 60000 ms. canLink, hasLink and
     * clearRelations swap in new link info without copying these fields.
     */
    @Override
    public boolean isDiscoveryReady(String mac) {
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap != null && ap.getWirelessLinkInfo() != null) {
            return Boolean.TRUE.equals(ap.getWirelessLinkInfo().getRecvDiscovery()) && ap.getWirelessLinkInfo().getDiscoveryTime() != null && !TimeUtils.isExpiredMsLong(ap.getWirelessLinkInfo().getDiscoveryTime(), 60000);
        } else {
            return false;
        }
    }

    /**
     * Needs a non-empty cached IP that differs from the one literal compared here. hasLink nulls
     * the IP, so this is false after it.
     */
    @Override
    public boolean isDhcpReady(String mac) {
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        return ap != null && !StringUtil.isEmpty(ap.getIp()) && !Objects.equals(ap.getIp(), "192.168.0.254");
    }

    /**
     * Groups the given MACs by their getHop hop count, and duplicate MACs collapse within
     * each set. Null or empty input gives an empty map.
     */
    @Override
    public Map<Integer, Set<String>> groupByHop(List<String> macs) {
        Map<Integer, Set<String>> map = new HashMap();
        if (!CollectionUtils.isEmpty(macs)) {
            Iterator iterator = macs.iterator();

            while (iterator.hasNext()) {
                String mac = (String) iterator.next();
                int hop = this.getHop(mac);
                Set<String> childs = (Set) map.get(hop);
                if (childs == null) {
                    childs = new HashSet();
                }

                ((Set) childs).add(mac);
                // A newly created set is not yet in the map, so put is needed on every pass.
                map.put(hop, childs);
            }
        }

        return map;
    }

    /**
     * Builds one relation per stored AP from its own hop count and stored parent. Unlike
     * collectRelations, the hop is not offset by 1. Returns an empty list when there are no APs.
     */
    @Override
    public List<MeshRelationBO> getAllRelations() {
        List<MeshRelationBO> result = new ArrayList();
        List<ApDO> aps = this.apRepoService.getAllAps();
        if (CollectionUtils.isEmpty(aps)) {
            return result;
        } else {
            Iterator iterator = aps.iterator();

            while (iterator.hasNext()) {
                ApDO ap = (ApDO) iterator.next();
                int myChildCount = this.getHop(ap.getMac());
                MeshRelationBO relation = new MeshRelationBO();
                relation.setMac(ap.getMac());
                relation.setHop(myChildCount);
                if (ap.getMeshConf() != null) {
                    relation.setParentMac(ap.getMeshConf().getParentApMac());
                }

                result.add(relation);
            }

            return result;
        }
    }

    /**
     * Every method that reads stored AP records uses apRepoService, so this must be called first.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    /**
     * hop is the candidate's own hop (0 when wired), childNum its stored child count, and apRate
     * the estimated rate through it. selectBestParent ranks on these.
     */
    class AssessmentResult {
        private Integer hop;
        private Integer childNum;
        private double apRate;

        public AssessmentResult() {
        }

        public AssessmentResult(Integer hop, Integer childNum, double apRate) {
            this.hop = hop;
            this.childNum = childNum;
            this.apRate = apRate;
        }

        public Integer getHop() {
            return this.hop;
        }

        public Integer getChildNum() {
            return this.childNum;
        }

        public double getApRate() {
            return this.apRate;
        }

        public void setHop(Integer hop) {
            this.hop = hop;
        }

        public void setChildNum(Integer childNum) {
            this.childNum = childNum;
        }

        public void setApRate(double apRate) {
            this.apRate = apRate;
        }
    }

    /**
     * calcRateToRootAp sets both fields on reaching a wired ancestor, and assessCandidateParent
     * caps the rate at the LAN rate. They stay null if the walk fails first.
     */
    class RootApInfo {
        private String mac;
        private Double lanRate;

        RootApInfo() {
        }

        public String getMac() {
            return this.mac;
        }

        public Double getLanRate() {
            return this.lanRate;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setLanRate(Double lanRate) {
            this.lanRate = lanRate;
        }
    }
}
