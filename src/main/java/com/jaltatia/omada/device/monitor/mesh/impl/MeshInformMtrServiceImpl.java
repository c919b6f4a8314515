/*
 * Processes the mesh part of an EAP inform sent by an adopted AP, identified by controlledMac.
 * When the site has mesh enabled, it runs three handlers in order: isolated APs the reporter can
 * hear, the reporter's own candidate-parent scan, and the child APs linked under it. Isolated APs
 * with no database record are cached as pending wireless devices and pushed over STOMP. Isolated
 * APs recorded for this site are marked ISOLATED, logged, and may queue a MeshFixJob. Cache
 * entries are changed under DeviceLockManager's lock for that device's MAC, and the mesh is
 * refreshed afterwards unless the inform is itself a refresh.
 */
package com.jaltatia.omada.device.monitor.mesh.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.device.model.DeviceModelFormatter;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.CandidateParents;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.ChildAP;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.IsolatedAP;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.MeshInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.Parent;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessUplinkInfo;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.mesh.MeshInformMtrService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.mesh.scan.ProbeCache;
import com.jaltatia.omada.device.monitor.mesh.scan.ProbeEntry;
import com.jaltatia.omada.device.monitor.mesh.scan.ProbeTimeRecord;
import com.jaltatia.omada.device.monitor.mesh.scan.ScanStateTracker;
import com.jaltatia.omada.device.monitor.mesh.task.MeshFixJob;
import com.jaltatia.omada.device.monitor.mesh.task.MeshFixQueue;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Collaborators are assigned only through the setters at the end of the class, and the handlers
 * use them without null checks, so all five must be set before the first inform arrives.
 */
@KeepClassNameAndSetter
public class MeshInformMtrServiceImpl implements MeshInformMtrService {
    private static final Logger logger = LoggerFactory.getLogger(MeshInformMtrServiceImpl.class);
    /**
     * These are repositories for the site mesh setting, the controller id and AP records.
     * apMtrService forgets stale APs, and meshSetMtrService sends refresh and disconnect commands.
     */
    private SiteSettingRepoService siteSettingRepoService;
    private ControllerSettingRepoService controllerSettingRepoService;
    private ApRepoService apRepoService;
    private ApMtrService apMtrService;
    private MeshSetMtrService meshSetMtrService;

    /**
     * This is the largest gap between two device-uptime readings, in the units
     * TimeUtil.parseUpTime returns, for which activity is computed. Readings 100 and 185 (gap 85)
     * are used; readings 100 and 200 (gap 100) give no activity.
     */
    private static final long maxActivityUptime = 90;

    @Override
    public void handleMeshInform(String controlledMac, String site, EapInformBody informBody, boolean refresh) {
        MeshInfo meshInfo = informBody.getMeshInfo();
        MeshSettingDO meshSetting = siteSettingRepoService.getMeshSetting(site);
        if (meshSetting == null) {
            logger.warn("mesh setting is null in site {}", site);
            return;
        }
        // Isolated APs are handled before the other two handlers. isEligibleIsolatedAp reads the
        // same meshInfo child list, so an AP reported both as isolated and as a child of this
        // reporter is treated only as a child.
        if (meshSetting.getMeshEnable()) {
            handleIsolatedAps(controlledMac, meshInfo, site);
            handleCandidateParents(controlledMac, meshInfo.getCandidateParents());
            handleChildAps(controlledMac, meshInfo.getChildAPs(), site, informBody);
        }
        // The refresh runs even when mesh is disabled for the site, as long as this inform is not
        // a refresh. A missing mesh setting returns earlier and skips it.
        if (!refresh) {
            meshSetMtrService.refreshMesh(controlledMac, site);
        }
    }

    /**
     * For each isolated AP the reporter hears, this filters out ineligible and live devices. It
     * then caches the AP as pending when it has no database record, or applies isolated handling
     * when it has one.
     */
    private void handleIsolatedAps(String controlledMac, MeshInfo meshInfo, String site) {
        List<IsolatedAP> isolatedAps = meshInfo.getIsolatedAPs();
        if (CollectionUtils.isEmpty(isolatedAps)) {
            return;
        }
        // The controller id is read once per inform and compared in applyIsolatedAp against each
        // isolated AP's reported controller id.
        String cid = controllerSettingRepoService.getControllerId();
        // The reporter's own record becomes the candidate parent. Without it, no isolated AP is
        // processed, including ones unknown to the database.
        ApDO candidateParentDO = apRepoService.getApByMac(controlledMac);
        if (candidateParentDO == null) {
            logger.warn("skip handleIsolatedAp parentDO of {} is null", controlledMac);
            return;
        }
        for (IsolatedAP ap : isolatedAps) {
            if (!isEligibleIsolatedAp(ap, controlledMac, meshInfo)) {
                continue;
            }

            // Online, relayed and already-pending APs are skipped, so a live cache entry is not
            // overwritten with pending or isolated state.
            if (isApOnline(ap.getMac())) {
                continue;
            }

            ApDO apDO = apRepoService.getApByMac(ap.getMac());
            if (apDO == null) {
                createOrUpdatePendingMeshAp(ap, controlledMac, site);
            } else {
                applyIsolatedAp(ap, candidateParentDO, site, apDO, cid);
            }
        }
    }

    /**
     * Returns true in three cases, checked in turn. First, the cached AP is connected and was seen
     * under 60 000 ms ago; a lastSeen 45 s old passes, 70 s old falls through. Second, it has a
     * received discovery whose time is not expired within 60 000 ms. Third, it is not wirelessly
     * linked and is wired-pending or adopting. A null cache entry returns false.
     */
    private boolean isApOnline(String mac) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        // online
        if (realTimeAp != null && realTimeAp.isConnected() && System.currentTimeMillis() - realTimeAp.getLastSeen() < 60_000) {
            return true;
        }
        // Relayed AP
        if (realTimeAp != null
                && realTimeAp.getWirelessLinkInfo() != null
                && Boolean.TRUE.equals(realTimeAp.getWirelessLinkInfo().getRecvDiscovery())
                && realTimeAp.getWirelessLinkInfo().getDiscoveryTime() != null
                && !TimeUtils.isExpiredMsLong(realTimeAp.getWirelessLinkInfo().getDiscoveryTime(), 60_000)) {
            return true;
        }

        // pending AP
        if (realTimeAp != null
                && !Boolean.TRUE.equals(realTimeAp.getWirelessLinked())
                && (realTimeAp.isWiredPending() || realTimeAp.isAdopting())) {
            return true;
        }
        return false;
    }

    /**
     * An isolated AP qualifies only when it is not the reporter itself, carries a non-empty
     * controller id, has a non-null factory flag and is not listed as the reporter's child. The
     * non-null factory flag matters because both builders branch on TRUE versus not TRUE.
     */
    private boolean isEligibleIsolatedAp(IsolatedAP ap, String controlledMac, MeshInfo meshInfo) {
        return !ap.getMac().equals(controlledMac)
                && !StringUtil.isEmpty(ap.getControllerId())
                && ap.getFactory() != null
                && !this.isChildAp(ap.getMac(), meshInfo);
    }

    /**
     * is ap a child ap
     */
    private boolean isChildAp(String isolatedApMac, MeshInfo meshInfo) {
        // A linear scan by MAC. A null meshInfo or an empty child list yields false.
        boolean isChild = false;
        if (meshInfo != null) {
            List<ChildAP> childAps = meshInfo.getChildAPs();
            if (!CollectionUtils.isEmpty(childAps)) {
                for (ChildAP childAp : childAps) {
                    if (childAp.getMac().equals(isolatedApMac)) {
                        isChild = true;
                        break;
                    }
                }
            }
        }
        return isChild;
    }

    /**
     * Holding the per-MAC lock makes the cache lookup and the insert or update one step for any
     * other code that takes DeviceLockManager's lock for this MAC. The finally block releases it
     * even if building or publishing throws.
     */
    private void createOrUpdatePendingMeshAp(IsolatedAP ap, String controlledMac, String site) {
        String mac = ap.getMac();
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (realTimeAp == null) {
                logger.debug("create Pending mesh Ap {}", mac);
                realTimeAp = buildPendingMeshAp(ap, controlledMac, site);
                // The entry is cached before the STOMP message is queued. Only a newly created
                // pending AP triggers a PENDING_DEVICE message; updates to an existing entry
                // publish nothing here.
                RealTimeDeviceCache.putDevice(mac, realTimeAp);
                DeviceWO deviceWO = DeviceWoFactory.buildApWO(mac, null, realTimeAp);
                deviceWO.setOperation(OperationType.UPDATE.getValue());

                // Unlike the DEVICE_LIST message in pushIsolatedApEvent, this message is built
                // without a site argument.
                DeviceWoStompPublisher.addStompMessage(deviceWO.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE
                        , Lists.newArrayList(deviceWO)));
            } else {
                updatePendingMeshAp(ap, controlledMac, site, realTimeAp);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a cache-only entry for an AP with no database record. A factory flag of TRUE gives
     * PENDING_WIRELESS; FALSE gives MANAGED_BY_OTHERS_WIRELESS. Null cannot reach here because
     * eligibility filtered it out.
     */
    private RealTimeAp buildPendingMeshAp(IsolatedAP ap, String controlledMac, String site) {
        RealTimeAp realTimeAp = new RealTimeAp(ap.getMac());
        realTimeAp.setName(ap.getMac());
        realTimeAp.setWirelessLinked(true);
        // set up pending
        if (Boolean.TRUE.equals(ap.getFactory())) {
            realTimeAp.setStatus(DeviceStatusEnum.PENDING_WIRELESS);
        } else {
            realTimeAp.setStatus(DeviceStatusEnum.MANAGED_BY_OTHERS_WIRELESS);
        }
        logger.debug("create {} mesh ap {} with factory {} with candidate parent {}", realTimeAp.getStatus(), ap.getMac(), ap.getFactory()
                , controlledMac);

        realTimeAp.setName(ap.getMac());
        realTimeAp.setModel(ap.getModel());
        realTimeAp.setModelVersion(ap.getModelVersion());
        // The display models are derived from the model and version set just above, so those
        // setters must run first.
        realTimeAp.setCompoundModel(DeviceModelFormatter.displayModel(realTimeAp.getModel(), realTimeAp.getModelVersion(), null,
                realTimeAp.getSpecialModel()));
        realTimeAp.setShowModel(DeviceModelFormatter.displayModel(realTimeAp.getModel(), realTimeAp.getModelVersion(), null));

        // A fresh capability object holds only the reported mesh chain count.
        ApDevCapDO apDevCapDO = new ApDevCapDO();
        apDevCapDO.setMeshChainNum(ap.getMeshChainNum());
        realTimeAp.setDevCap(apDevCapDO);

        // The candidate-parent map starts with just the reporter. Later informs from other
        // reporters add to it through updatePendingMeshAp.
        Map<String, CandidateParentApBO> candidateParentAps = new HashMap<>();
        candidateParentAps.put(controlledMac, buildCandidateParent(ap, controlledMac));
        realTimeAp.setCandidateParentMap(candidateParentAps);

        // The reporting site is recorded in wirelessPendingSite while the device site is the
        // placeholder "PENDING-SITE". A pending AP heard from several sites therefore collects
        // each of them.
        Set<String> wirelessPendingSite = new HashSet<>(4);
        wirelessPendingSite.add(site);
        realTimeAp.setWirelessPendingSite(wirelessPendingSite);
        realTimeAp.setSite("PENDING-SITE");
        realTimeAp.setLastSeen(System.currentTimeMillis());
        // notInDb marks an entry that exists only in the cache.
        realTimeAp.setNotInDb(true);
        return realTimeAp;
    }

    private void updatePendingMeshAp(IsolatedAP ap, String controlledMac, String site, RealTimeAp realTimeAp) {
        realTimeAp.setWirelessLinked(true);
        logger.debug("update {} mesh ap {} with factory {} with candidate parent {}", realTimeAp.getStatus(), ap.getMac(), ap.getFactory()
                , controlledMac);
        // Status is recomputed only for discovery entries that are not ADOPTING_WIRELESS, so an
        // adoption in progress keeps its status while the other fields below are refreshed.
        if (realTimeAp.isDiscovery() && !DeviceStatusEnum.ADOPTING_WIRELESS.equals(realTimeAp.getStatus())) {
            if (Boolean.TRUE.equals(ap.getFactory())) {
                realTimeAp.setStatus(DeviceStatusEnum.PENDING_WIRELESS);
            } else {
                realTimeAp.setStatus(DeviceStatusEnum.MANAGED_BY_OTHERS_WIRELESS);
            }
        }
        realTimeAp.setModel(ap.getModel());
        realTimeAp.setModelVersion(ap.getModelVersion());

        ApDevCapDO apDevCapDO = realTimeAp.getDevCap();
        if (apDevCapDO == null) {
            apDevCapDO = new ApDevCapDO();
        }
        apDevCapDO.setMeshChainNum(ap.getMeshChainNum());
        realTimeAp.setDevCap(apDevCapDO);

        Map<String, CandidateParentApBO> candidateParentAps = realTimeAp.getCandidateParentMap();
        if (candidateParentAps == null) {
            candidateParentAps = new HashMap<>();
        }
        // New or refreshed candidates are written only while the map holds 100 or fewer entries. A
        // map at 100 accepts one more and reaches 101; from then on no key is added or updated.
        if (candidateParentAps.size() <= 100) {
            candidateParentAps.put(controlledMac, buildCandidateParent(ap, controlledMac));
            realTimeAp.setCandidateParentMap(candidateParentAps);
        }

        // An existing non-empty set is added to in place. A null or empty one is replaced with a
        // new set.
        Set<String> wirelessPendingSite = realTimeAp.getWirelessPendingSite();
        if (CollectionUtils.isEmpty(wirelessPendingSite)) {
            wirelessPendingSite = new HashSet<>();
        }
        wirelessPendingSite.add(site);
        realTimeAp.setWirelessPendingSite(wirelessPendingSite);

        // An adopting AP keeps its current site; any other pending AP is moved back to the
        // placeholder site.
        if (!realTimeAp.isAdopting()) {
            realTimeAp.setSite("PENDING-SITE");
        }
        realTimeAp.setLastSeen(System.currentTimeMillis());
    }

    /**
     * The channel, RSSI and SNR come from the isolated AP's report as heard by the reporter. The
     * uptime field holds the current wall-clock milliseconds, not an interval.
     */
    private CandidateParentApBO buildCandidateParent(IsolatedAP ap, String controlledMac) {
        CandidateParentApBO candidateParent = new CandidateParentApBO();
        candidateParent.setMac(controlledMac);
        candidateParent.setChannel(ap.getChannel());
        candidateParent.setRssi(ap.getRssi());
        candidateParent.setSnr(ap.getSnr());
        candidateParent.setUptime(System.currentTimeMillis());
        return candidateParent;
    }

    /**
     * The checks run in order: factory-default APs, then APs of another controller, then APs of
     * another site. Only an AP managed by this controller in this site reaches the locked cache
     * update.
     */
    private void applyIsolatedAp(IsolatedAP isolatedAp, ApDO candidateParentDO, String site, ApDO apDO, String cid) {
        // factory ap
        if (Boolean.TRUE.equals(isolatedAp.getFactory())) {
            // A factory-default AP that still has a database record is forgotten without raising
            // an event, and nothing is cached for it.
            apMtrService.forgetApWithoutEvent(apDO.getMac(), true, UserInfoDTO.systemOperateInfo());
            return;
        }

        // ap of another controller
        if (!Objects.equals(cid, isolatedAp.getControllerId()) && !Objects.equals(isolatedAp.getControllerId(),
                apDO.getControllerId())) {
            apMtrService.forgetApWithoutEvent(apDO.getMac(), true, UserInfoDTO.systemOperateInfo());
            return;
        }

        // ap belongs to another site
        if (!Objects.equals(site, apDO.getSite())) {
            // An AP recorded in a different site is left untouched here.
            return;
        }

        // case: AP is managed in this site, set mesh isolated ap
        String mac = isolatedAp.getMac();
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            // cachedAp is null only when the AP had no cache entry. Otherwise it is the same
            // object that updateIsolatedAp changes and returns.
            RealTimeAp cachedAp = realTimeAp;
            boolean enterIsolated = false;
            if (realTimeAp == null) {
                logger.debug("create Isolated Ap {}", mac);
                realTimeAp = buildIsolatedAp(isolatedAp, candidateParentDO.getMac(), site, apDO);
                RealTimeDeviceCache.putDevice(mac, realTimeAp);
                enterIsolated = true;
            } else {
                // enterIsolated is set only on the transition into the isolated state, so the
                // device-list update and the AP_ISOLATE log fire once per transition rather than
                // on every inform. ProbeTimeRecord.record is called on that transition here, and
                // in buildIsolatedAp for new entries.
                if (!realTimeAp.isIsolated()) {
                    ProbeTimeRecord.record(isolatedAp.getMac());
                    enterIsolated = true;
                }

                realTimeAp = updateIsolatedAp(isolatedAp, candidateParentDO.getMac(), site, realTimeAp, apDO);
                RealTimeDeviceCache.putDevice(mac, realTimeAp);
            }

            if (enterIsolated) {
                pushIsolatedApEvent(site, mac, realTimeAp);
            }

            // uses the ap as it was in the cache before this inform
            notifyMeshLinkChange(candidateParentDO, mac, site, cachedAp);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Acts only when the isolated AP is among the reporter's configured child MACs. It then
     * acquires the probe entry for this parent and child pair and queues a fix job for the site
     * when the link counts as switchable.
     */
    private void notifyMeshLinkChange(ApDO candidateParentDO, String mac, String site, RealTimeAp realTimeAp) {
        if (!isChildApMac(candidateParentDO, mac)) {
            return;
        }
        ProbeEntry probeEntry = ProbeCache.acquireEntry(candidateParentDO, mac);
        if (isLinkSwitchable(probeEntry, realTimeAp)) {
            MeshFixQueue.enqueue(new MeshFixJob(site, candidateParentDO.getMac(), mac));
        }
    }

    /**
     * Returns false when there was no prior cache entry, no link info, or the link is already
     * marked fixed. Otherwise it needs a probe count of at least 2: a count of 1 gives false, 2 or
     * more gives true.
     */
    private boolean isLinkSwitchable(ProbeEntry probeEntry, RealTimeAp realTimeAp) {
        if (realTimeAp == null) {
            return false;
        }
        if (realTimeAp.getWirelessLinkInfo() == null) {
            return false;
        }
        if (realTimeAp.getWirelessLinkInfo().isFixedMeshLink()) {
            return false;
        }
        return probeEntry.getCount().get() >= 2;
    }

    private boolean isChildApMac(ApDO candidateParentDO, String mac) {
        // A record with no mesh configuration or no child list has no children, so no fix is
        // attempted.
        if (candidateParentDO.getMeshConf() == null) return false;
        if (candidateParentDO.getMeshConf().getChildApMacs() == null) return false;
        return candidateParentDO.getMeshConf().getChildApMacs().contains(mac);
    }

    /**
     * Queues a site-scoped DEVICE_LIST update with operation UPDATE and writes an AP_ISOLATE site
     * log entry for the MAC.
     */
    private void pushIsolatedApEvent(String site, String mac, RealTimeAp realTimeAp) {
        DeviceWO deviceWO = DeviceWoFactory.buildApWO(mac, null, realTimeAp);
        deviceWO.setOperation(OperationType.UPDATE.getValue());

        DeviceWoStompPublisher.addStompMessage(deviceWO.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST,
                site,
                Lists.newArrayList(deviceWO)));
        OmadaLogger.log(site, LogEnum.AP_ISOLATE, mac);
    }

    /**
     * build isolated ap
     *
     * @param isolatedAp     isolated ap info
     * @param candidateParentMac    managed ap mac
     * @param site           managed ap site
     * @param isolatedApDO adopted ap info in db
     */
    private RealTimeAp buildIsolatedAp(IsolatedAP isolatedAp, String candidateParentMac, String site, ApDO
            isolatedApDO) {
        RealTimeAp realTimeAp = new RealTimeAp(isolatedAp.getMac());
        // The database record is copied first and the isolated-specific fields are set afterwards.
        // Moving these setters above the copy would let record values overwrite them.
        BeanUtils.copyProperties(isolatedApDO, realTimeAp);
        realTimeAp.setName(isolatedApDO.getName());
        realTimeAp.setWirelessLinked(true);
        realTimeAp.setStatus(DeviceStatusEnum.ISOLATED);
        // Compatibility is mapped from the code stored in the record, not from the inform.
        realTimeAp.setCompatibleType(CompatibilityLevel.fromCode(isolatedApDO.getCompatible()));
        ProbeTimeRecord.record(isolatedAp.getMac());

        realTimeAp.setModel(isolatedAp.getModel());
        realTimeAp.setModelVersion(isolatedAp.getModelVersion());

        ApDevCapDO apDevCapDO = realTimeAp.getDevCap();
        if (apDevCapDO == null) {
            apDevCapDO = new ApDevCapDO();
        }
        apDevCapDO.setMeshChainNum(isolatedAp.getMeshChainNum());
        realTimeAp.setDevCap(apDevCapDO);

        // Unlike the update path, there is no size cap here; the reporter is always added to the
        // candidate map.
        Map<String, CandidateParentApBO> candidateParentAps = realTimeAp.getCandidateParentMap();
        if (candidateParentAps == null) {
            candidateParentAps = new HashMap<>();
        }
        candidateParentAps.put(candidateParentMac, buildCandidateParent(isolatedAp, candidateParentMac));
        realTimeAp.setCandidateParentMap(candidateParentAps);

        Set<String> wirelessPendingSite = realTimeAp.getWirelessPendingSite();
        if (CollectionUtils.isEmpty(wirelessPendingSite)) {
            wirelessPendingSite = new HashSet<>();
        }
        wirelessPendingSite.add(site);
        realTimeAp.setWirelessPendingSite(wirelessPendingSite);

        // When the record names a configured parent, a new link info is created with that parent
        // as tryParent and parent link code 4. Without one, the entry has no link info.
        if (isolatedApDO.getMeshConf() != null && !StringUtil.isEmpty(isolatedApDO.getMeshConf().getParentApMac())) {
            WirelessLinkInfo wirelessLinkInfo = new WirelessLinkInfo();
            wirelessLinkInfo.setTryParent(isolatedApDO.getMeshConf().getParentApMac());
            wirelessLinkInfo.setParentLink(4);
            realTimeAp.setWirelessLinkInfo(wirelessLinkInfo);
        }

        realTimeAp.setLastSeen(System.currentTimeMillis());
        return realTimeAp;
    }

    private RealTimeAp updateIsolatedAp(IsolatedAP isolatedAp, String candidateParentMac, String site, RealTimeAp realTimeAp, ApDO dbApDO) {
        // The database record is copied onto the existing cache object on every inform while the
        // AP stays isolated, and the status is then forced back to ISOLATED.
        BeanUtils.copyProperties(dbApDO, realTimeAp);
        realTimeAp.setWirelessLinked(true);
        realTimeAp.setStatus(DeviceStatusEnum.ISOLATED);
        realTimeAp.setCompatibleType(CompatibilityLevel.fromCode(dbApDO.getCompatible()));

        realTimeAp.setModel(isolatedAp.getModel());
        realTimeAp.setModelVersion(isolatedAp.getModelVersion());

        ApDevCapDO apDevCapDO = realTimeAp.getDevCap();
        if (apDevCapDO == null) {
            apDevCapDO = new ApDevCapDO();
        }
        apDevCapDO.setMeshChainNum(isolatedAp.getMeshChainNum());
        realTimeAp.setDevCap(apDevCapDO);

        Map<String, CandidateParentApBO> candidateParentAps = realTimeAp.getCandidateParentMap();
        if (candidateParentAps == null) {
            candidateParentAps = new HashMap<>();
        }
        // The same 100-entry limit as for pending APs applies. At 101 entries, the reporter's
        // signal is no longer added or refreshed.
        if (candidateParentAps.size() <= 100) {
            candidateParentAps.put(candidateParentMac, buildCandidateParent(isolatedAp, candidateParentMac));
            realTimeAp.setCandidateParentMap(candidateParentAps);
        }

        Set<String> wirelessPendingSite = realTimeAp.getWirelessPendingSite();
        if (CollectionUtils.isEmpty(wirelessPendingSite)) {
            wirelessPendingSite = new HashSet<>();
        }
        wirelessPendingSite.add(site);
        realTimeAp.setWirelessPendingSite(wirelessPendingSite);

        // When a configured parent exists, the link info is rebuilt around it. When there is no
        // configured parent, the previous link info is left as it was.
        if (dbApDO.getMeshConf() != null && !StringUtil.isEmpty(dbApDO.getMeshConf().getParentApMac())) {
            WirelessLinkInfo wirelessLinkInfo = new WirelessLinkInfo();
            wirelessLinkInfo.setTryParent(dbApDO.getMeshConf().getParentApMac());
            wirelessLinkInfo.setParentLink(4);


            // The fix try count and the fixed flag are carried over from the previous link info.
            // This keeps an ongoing link fix from restarting on each inform, and lets
            // isLinkSwitchable still see a fixed link.
            WirelessLinkInfo oldWirelessLinkInfo = realTimeAp.getWirelessLinkInfo();
            if (oldWirelessLinkInfo != null) {
                wirelessLinkInfo.setFixMeshLinkTryTimes(oldWirelessLinkInfo.getFixMeshLinkTryTimes());
                wirelessLinkInfo.setFixedMeshLink(oldWirelessLinkInfo.isFixedMeshLink());
            }
            realTimeAp.setWirelessLinkInfo(wirelessLinkInfo);
        }
        realTimeAp.setLastSeen(System.currentTimeMillis());
        return realTimeAp;
    }

    /**
     * handle ap informed candidate parents
     */
    private void handleCandidateParents(String controlledMac, CandidateParents candidateParents) {
        if (candidateParents == null) {
            return;
        }

        logger.debug("handle candidateParents of {} ", controlledMac);
        // Scan status 0 marks the reporter half, 1 marks it scanning, and any other value marks it
        // failed.
        if (candidateParents.getStatus() == 0) {
            ScanStateTracker.markHalf(controlledMac);
        } else if (candidateParents.getStatus() == 1) {
            ScanStateTracker.markScanning(controlledMac);
        } else {
            ScanStateTracker.markFail(controlledMac);
        }

        List<Parent> parents = candidateParents.getParentList();
        // A null parent list stops here without completion. A non-null list, even an empty one,
        // marks the scan complete, but only a non-empty list changes the cache.
        if (parents == null) {
            return;
        }
        ScanStateTracker.markComplete(controlledMac);
        if (CollectionUtils.isEmpty(parents)) {
            return;
        }
        Lock lock = DeviceLockManager.getLock(controlledMac);
        lock.lock();
        try {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(controlledMac);
            if (realTimeAp == null) {
                return;
            }
            // Only a wirelessly linked reporter keeps a candidate-parent map built from its scan.
            if (!realTimeAp.getWirelessLinked()) {
                return;
            }
            // 使用父AP
            String tryParent = null;
            // The live link's tryParent is used unless the parent link code is 3. When it is 3, or
            // there is no link info or tryParent, the parent stored in the database is used
            // instead.
            if (realTimeAp.getWirelessLinkInfo() != null && !Objects.equals(realTimeAp.getWirelessLinkInfo().getParentLink(), 3)) {
                tryParent = realTimeAp.getWirelessLinkInfo().getTryParent();
            }
            // 从数据库里面取
            if (StringUtil.isEmpty(tryParent)) {
                tryParent = apRepoService.getMeshParentMac(controlledMac);
            }
            if (StringUtil.isEmpty(tryParent)) {
                return;
            }

            // This keeps the parent's previous candidate entry so its signal values survive when
            // this scan misses the parent.
            CandidateParentApBO oldTryParentAp = null;
            if (realTimeAp.getCandidateParentMap() != null) {
                oldTryParentAp = realTimeAp.getCandidateParentMap().get(tryParent);
            }

            // If the map had no entry for the parent but the current uplink points to it, a
            // candidate is built from the uplink's uptime, SNR and RSSI.
            if (oldTryParentAp == null && realTimeAp.getUplinkInfo() != null && Objects.equals(tryParent, realTimeAp.getUplinkInfo().getMac())) {
                oldTryParentAp = new CandidateParentApBO();
                oldTryParentAp.setMac(tryParent);
                oldTryParentAp.setUptime(realTimeAp.getUplinkInfo().getUptime());
                oldTryParentAp.setSnr(realTimeAp.getUplinkInfo().getSnr());
                oldTryParentAp.setRssi(realTimeAp.getUplinkInfo().getRssi());
            }
            // The scan replaces the whole map. Earlier candidates missing from this scan are
            // dropped, except the parent, which buildCandidateParentMap always re-adds.
            Map<String, CandidateParentApBO> candidateParentMap = buildCandidateParentMap(parents, tryParent, oldTryParentAp);
            realTimeAp.setCandidateParentMap(candidateParentMap);

            RealTimeDeviceCache.putDevice(controlledMac, realTimeAp);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a fresh map from the scanned parents and makes sure the parent is present. With
     * parents A and B and parent C not scanned, the result holds A and B, plus C taken from
     * oldParentAp or, if that is null, holding only its MAC and the current time.
     */
    private Map<String, CandidateParentApBO> buildCandidateParentMap(List<Parent> parents, String parentAp,
                                                                     CandidateParentApBO oldParentAp) {
        boolean hasParentAp = false;
        Map<String, CandidateParentApBO> pars = new HashMap<>();
        for (Parent parent : parents) {
            // When the scan includes the parent, its scanned values win and oldParentAp is
            // ignored. Duplicate MACs in the list keep the last entry.
            if (!StringUtil.isEmpty(parentAp) && parent.getMac().equals(parentAp)) {
                hasParentAp = true;
            }
            CandidateParentApBO candidateParentAp = new CandidateParentApBO();
            candidateParentAp.setMac(parent.getMac());
            candidateParentAp.setChannel(parent.getChannel());
            candidateParentAp.setRssi(parent.getRssi());
            candidateParentAp.setSnr(parent.getSnr());
            candidateParentAp.setUptime(System.currentTimeMillis());
            pars.put(parent.getMac(), candidateParentAp);
        }
        if (!hasParentAp) {
            if (oldParentAp == null) {
                oldParentAp = new CandidateParentApBO();
                oldParentAp.setMac(parentAp);
                oldParentAp.setUptime(System.currentTimeMillis());
            }
            pars.put(parentAp, oldParentAp);
        }
        return pars;
    }

    /**
     * handle ap's childAps
     */
    private void handleChildAps(String controlledMac, List<ChildAP> childAps, String site, EapInformBody informBody) {
        // The reporter must be cached before any child is processed; its entry is only checked for
        // presence, not changed.
        if (CollectionUtils.isEmpty(childAps)) {
            return;
        }
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(controlledMac);
        if (realTimeAp == null) {
            return;
        }
        for (ChildAP childAP : childAps) {
            String childApMac = childAP.getMac();
            logger.debug("handle childAP - parent: {} child: {} ", controlledMac, childApMac);
            Lock lock = DeviceLockManager.getLock(childApMac);
            lock.lock();
            try {
                RealTimeAp realTimeChildAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
                // A child whose recorded parent is not the reporter has its mesh relation removed
                // from the database and a disconnect sent through the reporter. This also happens
                // when the child is not cached and the database holds no parent for it.
                if (!isChildMatched(realTimeChildAp, childApMac, controlledMac)) {
                    logger.info("informed child not match, deleteRelationship - parent: {} child: {} ",
                            controlledMac, childApMac);
                    apRepoService.unbindMeshRelation(childApMac, controlledMac);
                    // 下发mesh key
                    meshSetMtrService.sendDisconnectCommand(controlledMac, childApMac, site);
                    continue;
                }
                // A matched child that is not cached or not wirelessly linked gets no uplink or
                // link update.
                if (realTimeChildAp == null || !realTimeChildAp.getWirelessLinked()) {
                    continue;
                }
                // The uplink is rebuilt from this report. The reporter's device uptime and the
                // child's previous uplink are passed in so activity can be computed against the
                // last inform.
                realTimeChildAp.setUplinkInfo(buildUplinkInfo(controlledMac, childAP, realTimeChildAp.getUplinkInfo(),
                        informBody.getDeviceInfo().getUpTime()));
                WirelessLinkInfo wirelessLinkInfo = realTimeChildAp.getWirelessLinkInfo();
                // A child with no link info gets one pointing at the reporter; existing link info
                // keeps its tryParent.
                if (wirelessLinkInfo == null) {
                    wirelessLinkInfo = new WirelessLinkInfo();
                    wirelessLinkInfo.setTryParent(controlledMac);
                }
                // A child confirmed by its parent's report gets parent link code 2 and has the
                // fixed flag and the try count cleared.
                wirelessLinkInfo.setParentLink(2);
                wirelessLinkInfo.setFixedMeshLink(false);
                wirelessLinkInfo.setFixMeshLinkTryTimes(0);
                realTimeChildAp.setWirelessLinkInfo(wirelessLinkInfo);
                Map<String, CandidateParentApBO> candidateParentAps = realTimeChildAp.getCandidateParentMap();
                if (candidateParentAps == null) {
                    candidateParentAps = new HashMap<>();
                }
                // The channel comes from the child's own getWp5g() actual channel, parsed by its
                // leading integer. It is null when getWp5g() is null.
                Integer channel = null;
                if (realTimeChildAp.getWp5g() != null) {
                    channel = DeviceParseUtil.parseLeadingInt(realTimeChildAp.getWp5g().getActualChannel());
                }
                // The reporter's entry is written with no size cap, and the cached child object is
                // changed in place under the child's lock.
                candidateParentAps.put(controlledMac, buildChildCandidateParent(childAP, controlledMac, channel));
                realTimeChildAp.setCandidateParentMap(candidateParentAps);

            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns true only when the child's effective parent equals the reporter. The live tryParent
     * is used unless the parent link code is 0 or 3, in which case the database parent is used.
     * With code 2 and tryParent P, reporter P matches; with code 3, the database parent decides,
     * and an empty one gives false.
     */
    boolean isChildMatched(RealTimeAp realTimeAp, String childApMac, String controlledMac) {
        String tryParent = null;
        if (realTimeAp != null) {
            WirelessLinkInfo wirelessLinkInfo = realTimeAp.getWirelessLinkInfo();
            if (wirelessLinkInfo != null
                    && !Objects.equals(wirelessLinkInfo.getParentLink(), 0)
                    && !Objects.equals(wirelessLinkInfo.getParentLink(), 3)) {
                tryParent = wirelessLinkInfo.getTryParent();
            }
        }

        if (StringUtil.isEmpty(tryParent)) {
            tryParent = apRepoService.getMeshParentMac(childApMac);
        }
        return !StringUtil.isEmpty(tryParent) && Objects.equals(controlledMac, tryParent);
    }

    /**
     * Unlike buildCandidateParent, the channel comes from the child's own radio rather than from
     * the report.
     */
    private CandidateParentApBO buildChildCandidateParent(ChildAP childAP, String controlledMac, Integer channel) {
        CandidateParentApBO candidateParent = new CandidateParentApBO();
        candidateParent.setMac(controlledMac);
        candidateParent.setChannel(channel);
        candidateParent.setRssi(childAP.getRssi());
        candidateParent.setSnr(childAP.getSnr());
        candidateParent.setUptime(System.currentTimeMillis());
        return candidateParent;
    }

    /**
     * The byte, packet and rate counters are copied from the report. deviceUptime is stored so the
     * next inform can compute the gap used for activity, and uptime records the current wall-clock
     * milliseconds.
     */
    private WirelessUplinkInfo buildUplinkInfo(String controlledMac, ChildAP childAP,
                                               WirelessUplinkInfo oldUplinkInfo, String upTime) {
        WirelessUplinkInfo uplinkInfo = new WirelessUplinkInfo();
        uplinkInfo.setMac(controlledMac);
        uplinkInfo.setRssi(childAP.getRssi());
        uplinkInfo.setSnr(childAP.getSnr());
        uplinkInfo.setTxRate(childAP.getTxRate());
        uplinkInfo.setRxRate(childAP.getRxRate());
        uplinkInfo.setUpPackets(childAP.getUpPackets());
        uplinkInfo.setDownPackets(childAP.getDownPackets());
        long deviceUptime = TimeUtil.parseUpTime(upTime);
        Long activity = calculateActivity(childAP, oldUplinkInfo, deviceUptime);
        uplinkInfo.setActivity(activity);
        uplinkInfo.setDeviceUptime(deviceUptime);
        uplinkInfo.setUpBytes(childAP.getUpBytes());
        uplinkInfo.setDownBytes(childAP.getDownBytes());
        uplinkInfo.setUptime(System.currentTimeMillis());
        return uplinkInfo;
    }

    /**
     * calculate child ap activity
     *
     * @param childAP            informed child ap info
     * @param oldUplinkInfo      old uplink info
     * @param currentDeviceUptime current device uptime
     */
    private Long calculateActivity(ChildAP childAP, WirelessUplinkInfo oldUplinkInfo, long currentDeviceUptime) {
        // when uplink is null, activity is not calculated,so here we return null
        if (oldUplinkInfo == null) {
            return null;
        }
        long newUpBytes = childAP.getUpBytes();
        long newDownBytes = childAP.getDownBytes();

        long oldUpBytes = oldUplinkInfo.getUpBytes();
        long oldDownBytes = oldUplinkInfo.getDownBytes();
        long oldDeviceUptime = oldUplinkInfo.getDeviceUptime();

        // Activity needs a gap greater than 0 and no more than maxActivityUptime. A gap of 0 or
        // less, or more than 90, logs at info and returns null.
        long deviceUptimeDiff = currentDeviceUptime - oldDeviceUptime;
        if (deviceUptimeDiff > 0 && deviceUptimeDiff <= maxActivityUptime) {
            // calculate activity only when the 2 events are not more than maxActivityUptime apart
            long bytesDiff = (newUpBytes - oldUpBytes) + (newDownBytes - oldDownBytes);
            if (bytesDiff <= 0) {
                // no positive byte change, so we put 0
                return 0L;
            }
            // Example: the old uplink had up 1000, down 2000 at uptime 100; the new report has up
            // 4000, down 5000 at uptime 130. The gap is 30 and the byte difference is 6000, giving
            // 200. Integer division truncates, so a byte difference of 50 over a gap of 60 gives
            // 0.
            return bytesDiff / deviceUptimeDiff;
        }
        logger.info("{} calculate activity uptime invalid[old:{},new:{}], set activity to null", childAP.getMac(),
                oldDeviceUptime, currentDeviceUptime);
        return null;
    }

    /**
     * These setters are the only assignment points for the five collaborators used by the handlers
     * above.
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }


}
