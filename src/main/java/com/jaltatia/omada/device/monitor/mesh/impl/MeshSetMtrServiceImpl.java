/*
 * Drives wireless mesh links between access points by sending mesh configuration messages to
 * devices and keeping three things in step: the stored relations in the AP repository, the
 * in-memory MeshLinkTopology and the mesh service's own bookkeeping. Manual links, failover and
 * link fixes all follow the same path. They pass validateChild and validateParent, then run a
 * short section under MeshLinkTopology.lock that frees a slot, cuts over-deep offspring and
 * records the pending child. After that comes a slow phase outside the lock that sends add
 * commands for each credential and polls the real-time device cache, undoing the bookkeeping when
 * no credential links. Candidate-parent scans step a device through start, poll and fetch commands
 * while reading ScanStateTracker. A periodic failover pass hands qualifying isolated APs to a
 * shared executor that elects a parent and calls meshLink.
 */
package com.jaltatia.omada.device.monitor.mesh.impl;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigChildAP;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigMesh;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigTargetIP;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.GetCandidateParents;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.MeshEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.device.monitor.mesh.scan.ProbeTimeRecord;
import com.jaltatia.omada.device.monitor.mesh.scan.ScanStateTracker;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptCredential;
import com.jaltatia.omada.device.monitor.mesh.bo.FixMeshLinkBO;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshLinkInfoBO;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.device.monitor.mesh.task.MeshFixQueue;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MeshSetMtrServiceImpl implements MeshSetMtrService {
    private static final Logger logger = LoggerFactory.getLogger(MeshSetMtrServiceImpl.class);
    /**
     * Static, so one pool is shared by every instance of this class. tryFailover submits its
     * elect-and-link jobs here so the periodic failover pass does not block on meshLink, which can
     * wait for minutes.
     */
    private static ExecutorService failoverExecutor = ThreadPools.newPool(4, 16, "failover-executor");
    private ApRepoService apRepoService;

    private SiteSettingRepoService siteSettingRepoService;
    private ApSetMsgService apSetMsgService;
    private MeshService meshService;
    private ApMtrService apMtrService;
    private MeshEncoder meshEncoder;
    private TopologyService topologyService;

    /**
     * Sends one add entry (action 1) for the child to the parent AP, with the password
     * AES-encrypted and the username as given. Any empty argument returns false before anything is
     * sent. With fastReconnect the message goes out without a listener and true is returned at
     * once, whatever the device later answers. Otherwise the call waits up to 10 s and succeeds
     * only on errcode 0. waitForLink always passes false, so link attempts always wait for the
     * acknowledgement.
     */
    @Override
    public boolean sendAddCommand(String parentMac, String childMac, String username, String password, String site, boolean fastReconnect) {
        if (StringUtil.isEmpty(parentMac)) {
            return false;
        }

        if (StringUtil.isEmpty(childMac)) {
            return false;
        }

        if (StringUtil.isEmpty(username)) {
            return false;
        }

        if (StringUtil.isEmpty(password)) {
            return false;
        }

        List<ConfigChildAP> childAPList = new ArrayList<ConfigChildAP>();
        //add child func
        ConfigChildAP childAP = new ConfigChildAP();
        childAP.setMac(childMac);
        childAP.setAction(1);
        childAP.setUsername(username);
        childAP.setPassword(AesUtil.encryptString(password));
        childAPList.add(childAP);

        Mesh mesh = buildMeshCommand(childAPList);

        logger.info("sendAddCommand[child={}] to {}  refreshCredential {}", childMac, parentMac, fastReconnect);

        if (fastReconnect) {
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_MESH, mesh, parentMac, true, null, true);
            return true;
        } else {
            SingleDeviceRespListener<BaseConfigRespBody> listener = new SingleDeviceRespListener<>();
            boolean ret = apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_MESH, mesh, parentMac, false, listener, true);
            if (!ret) {
                logger.warn("Failed to send mesh add command to {} for {}", parentMac, childMac);
                return false;
            }
            // awaitResponse gives null when no reply arrives in time, and the log below reports
            // that case as a send timeout instead of an errcode.
            BaseConfigRespBody respBody = listener.awaitResponse(10000L);
            if (respBody != null && respBody.getErrcode() == 0) {
                return true;
            } else {
                logger.warn("mesh sendAddCommand {} failed for {}, err is {}", parentMac, childMac, (respBody != null) ? respBody.getErrcode() : "command send timeout");
                return false;
            }
        }
    }

    /**
     * Asks the parent to drop one child (action 0) and waits only 1 s for the reply. A missing
     * reply, a null errcode or any non-zero errcode all give false.
     */
    @Override
    public boolean sendDisconnectCommand(String parentMac, String childMac, String site) {
        if (StringUtil.isEmpty(parentMac)) {
            return false;
        }

        if (StringUtil.isEmpty(childMac)) {
            return false;
        }

        List<ConfigChildAP> childs = new ArrayList<>();
        ConfigChildAP childAP = new ConfigChildAP();
        childAP.setMac(childMac);
        childAP.setAction(0);//0 delete value
        childs.add(childAP);

        Mesh mesh = new Mesh();
        mesh.setConfigChildAPList(childs);

        logger.info("sendDisconnectCommand parentMac: {}  childMac: {}", parentMac, childMac);
        BaseConfigRespBody respBody = apSetMsgService.sendCloneableAndWait(EapSettingType.ECB_MESH, mesh, parentMac, 1000L);

        if (respBody == null || respBody.getErrcode() == null || respBody.getErrcode() != 0) {
            logger.warn("sendDisconnectCommand failed, parentMac: {}  childMac: {}", parentMac, childMac);
            return false;
        }
        return true;
    }

    /**
     * Batch form used when unbinding. One message carries a delete entry for every MAC in
     * childMacs, so the parent gets a single command however many children go. It waits up to 5 s,
     * and a failure is only logged, since the method returns nothing.
     */
    @Override
    public void sendDisconnectCommandForUnbind(String parentMac, Collection<String> childMacs, String site) {
        if (StringUtil.isEmpty(parentMac)) {
            return;
        }

        if (CollectionUtils.isEmpty(childMacs)) {
            return;
        }

        List<ConfigChildAP> childs = new ArrayList<>();
        for (String mac : childMacs) {
            ConfigChildAP childAP = new ConfigChildAP();
            childAP.setMac(mac);
            childAP.setAction(0); //0 delete value
            childs.add(childAP);
        }

        Mesh mesh = new Mesh();
        mesh.setConfigChildAPList(childs);

        logger.info("sendDisconnectCommandForUnbind parentMac: {}  childMacs: {}", parentMac, childMacs);
        BaseConfigRespBody respBody = apSetMsgService.sendCloneableAndWait(EapSettingType.ECB_MESH, mesh, parentMac, 5000L);

        if (respBody == null || respBody.getErrcode() == null || respBody.getErrcode() != 0) {
            logger.warn("sendDisconnectCommand failed, parentMac: {}  childMacs: {}", parentMac, childMacs);
        }
    }

    /**
     * Three-stage scan whose state lives in ScanStateTracker keyed by MAC. sendScanCommand marks
     * the MAC scanning and starts the scan, pollScanStatus waits for the half state, and
     * sendGetCandidateParents asks for the result, which must reach complete within about 20 s.
     * Every failing exit after polling calls markInit so the next scan starts fresh. In the worst
     * case the calling thread is held for about 90 s: 10 s for the start acknowledgement, 60 s of
     * polling and 20 s of waiting.
     */
    @Override
    public OperationResponse scanCandidateParents(String mac, String site) {
        logger.debug("start scanning candidate parents for mac :{}", mac);
        if (!sendScanCommand(mac)) {
            return new OperationResponse(ErrorCode.MESH_SCAN_FAIL);
        }

        pollScanStatus(mac);
        // Checked before isHalf, so a MAC that failed while polling reports MESH_SCAN_FAIL rather
        // than MESH_SCAN_SCANNING.
        if (ScanStateTracker.isFail(mac)) {
            ScanStateTracker.markInit(mac);
            return new OperationResponse(ErrorCode.MESH_SCAN_FAIL);
        }

        // Not half after the 60 s polling window, or the thread was interrupted: the caller is
        // told the scan is still running, and the state is reset.
        if (!ScanStateTracker.isHalf(mac)) {
            ScanStateTracker.markInit(mac);
            return new OperationResponse(ErrorCode.MESH_SCAN_SCANNING);
        }

        sendGetCandidateParents(mac);
        //check candidate result
        int getResultCount = 0;
        try {
            while (!Thread.currentThread().isInterrupted() && !ScanStateTracker.isComplete(mac) && getResultCount < 4) {
                Thread.sleep(5000);
                getResultCount++;
            }
        } catch (InterruptedException e) {
            logger.warn("get an exception while wating getting candidate parents for mac : " + mac, e);
            // Restores the interrupt flag so callers still see it; the isComplete check below then
            // decides the result.
            Thread.currentThread().interrupt();
        }

        if (!ScanStateTracker.isComplete(mac)) {
            // timeout quit
            ScanStateTracker.markInit(mac);
            return new OperationResponse(ErrorCode.MESH_SCAN_FAIL);
        }
        return OperationResponse.SUCCESS;
    }

    private Mesh buildMeshCommand(List<ConfigChildAP> childAPList) {
        Mesh mesh = new Mesh();
        mesh.setConfigChildAPList(childAPList);
        return mesh;
    }

    /**
     * The scanning state is set before the send, and a failed or rejected send returns false
     * without changing it. The send waits up to 10 s, and a null reply counts as failure.
     */
    private boolean sendScanCommand(String mac) {
        ScanStateTracker.markScanning(mac);
        GetCandidateParents csps = new GetCandidateParents();
        csps.setAction(0);

        Mesh mesh = new Mesh();
        mesh.setGetCandidateParents(csps);
        logger.debug("send scan command to mac :{}", mac);
        BaseConfigRespBody respBody = apSetMsgService.sendCloneableAndWait(EapSettingType.ECB_MESH, mesh, mac, 10000L);
        if (respBody == null || respBody.getErrcode() != 0) {
            logger.warn("mesh startScan {} failed, err is {}", mac, (respBody != null) ? respBody.getErrcode() : "command send timeout");
            return false;
        }
        return true;
    }

    /**
     * Sleeps 15 s and then sends a status query with action 1, up to 4 times. The first query
     * therefore goes out 15 s after the scan starts, and polling covers about 60 s. Queries are
     * sent async with no listener, and the loop exits as soon as ScanStateTracker reports half.
     * Returns the number of queries sent.
     */
    private int pollScanStatus(String mac) {
        int pollScanCount = 0;
        Mesh mesh = buildGetCandidateParentsMesh(1);
        try {
            while (!Thread.currentThread().isInterrupted() && !ScanStateTracker.isHalf(mac) && pollScanCount < 4) {
                Thread.sleep(15000);
                pollScanCount++;
                logger.debug("get scan for mac : {}", mac);
                apSetMsgService.sendCloneableAsync(EapSettingType.ECB_MESH, mesh, mac, null);
            }
        } catch (InterruptedException e) {
            logger.warn("get an exception while wating getting scanning status for mac : {}", mac, e);
            Thread.currentThread().interrupt();
        }
        return pollScanCount;
    }

    private Mesh buildGetCandidateParentsMesh(int action) {
        GetCandidateParents csps = new GetCandidateParents();
        csps.setAction(action);
        Mesh mesh = new Mesh();
        mesh.setGetCandidateParents(csps);
        return mesh;
    }

    /**
     * Action 2 request, sent async with no listener. scanCandidateParents then waits on the
     * tracker rather than on a reply.
     */
    private void sendGetCandidateParents(String mac) {
        logger.debug("getCandidateParents : {}", mac);
        GetCandidateParents csps = new GetCandidateParents();
        csps.setAction(2);
        Mesh mesh = new Mesh();
        mesh.setGetCandidateParents(csps);
        apSetMsgService.sendCloneableAsync(EapSettingType.ECB_MESH, mesh, mac, null);
    }

    @Override
    public OperationResponse meshLink(String childMac, String newParentMac, String username, String password, String site, boolean fixMeshLink) {
        logger.info("meshLink childMac: {} newParentMac: {} ", childMac, newParentMac);
        if (StringUtil.isEmpty(childMac) || StringUtil.isEmpty(newParentMac)) {
            return OperationResponse.PARAM_ERROR;
        }

        OperationResponse validCheck = validateChild(childMac);
        if (!validCheck.success()) {
            logger.warn("meshLink childMac: {} newParentMac: {}, not validChild:{}", childMac, newParentMac, validCheck.getErrorCode());
            return validCheck;
        }

        ApDO child = apRepoService.getApByMac(childMac);
        if (child == null) {
            return new OperationResponse(ErrorCode.MESH_CHILD_UNSUITABLE);
        }

        ApDO newParent = apRepoService.getApByMac(newParentMac);
        if (newParent == null) {
            return new OperationResponse(ErrorCode.MESH_PARENT_UNSUITABLE);
        }

        if (!StringUtil.isEqual(site, child.getSite())) {
            return new OperationResponse(ErrorCode.MESH_CHILD_UNSUITABLE);

        }

        if (!StringUtil.isEqual(site, newParent.getSite())) {
            return new OperationResponse(ErrorCode.MESH_PARENT_UNSUITABLE);
        }

        //check whether parent in candidate parents
        if (!fixMeshLink && !isNewParentCandidate(childMac, newParentMac)) {
            return new OperationResponse(ErrorCode.MESH_PARENT_NOT_CANDIDATE);
        }

        String oldParentApMac = null;

        // A child with no stored parent keeps oldParentApMac null. doMeshLink and
        // tryMeshLinkWithAccounts read that as a first link, with nothing to unbind or disconnect.
        if (child.getMeshConf() != null && !StringUtil.isEmpty(child.getMeshConf().getParentApMac())) {
            oldParentApMac = child.getMeshConf().getParentApMac();
            if (newParentMac.equals(oldParentApMac)) {
                return retryMeshLink(child, oldParentApMac, username, password, site);
            }
        }

        return doMeshLink(child, newParent, oldParentApMac, username, password, site);
    }

    /**
     * Re-links a child to the parent it already has. validateChild runs again under
     * MeshLinkTopology.lock because the device may have changed since meshLink checked it. No
     * capacity, hop or topology work is done here. Passing the same MAC as old and new parent
     * makes tryMeshLinkWithAccounts skip the old-parent disconnect and makes onLinkFailed keep the
     * stored relation.
     */
    private OperationResponse retryMeshLink(ApDO child, String oldParentMac, String username, String password, String site) {

        logger.info("retry mesh link child[{}] to oldParent[{}]", child.getMac(), oldParentMac);
        synchronized (MeshLinkTopology.lock) {
            OperationResponse validCheck = validateChild(child.getMac());
            if (!validCheck.success()) {
                logger.warn("retry mesh link child[{}] to oldParent[{}], not validChild:{}", child.getMac(), oldParentMac, validCheck.getErrorCode());
                return validCheck;
            }
            meshService.canLink(child.getMac(), oldParentMac);
        }

        return tryMeshLinkWithAccounts(child, oldParentMac, oldParentMac, username, password, site);

    }

    /**
     * Moves a child to a new parent. All checks and bookkeeping run inside MeshLinkTopology.lock,
     * so two concurrent links cannot both claim a parent's last slot. validateParent counts
     * children already added to MeshLinkTopology, and the addChild at the end of this block is
     * what makes this pending child visible to the next caller. The slow add-and-wait phase runs
     * after the lock is released.
     */
    private OperationResponse doMeshLink(ApDO child, ApDO newParent, String oldParentMac, String username, String password, String site) {
        String childMac = child.getMac();
        String newParentMac = newParent.getMac();
        logger.info("mesh link child[{}] change oldParent[{}] to newParent[{}]", childMac, oldParentMac, newParentMac);

        //meshLink
        synchronized (MeshLinkTopology.lock) {
            OperationResponse validCheck = validateChild(child.getMac());
            if (!validCheck.success()) {
                return validCheck;
            }

            OperationResponse hopCheck = validateParent(childMac, newParent);
            // MESH_EXCEED_HOP_ALLOWABLE is let through because the link fits once deeper offspring
            // are cut, which deleteOverOffspring does below. Any other failed check stops the link
            // here.
            if (hopCheck != null && !hopCheck.success() && hopCheck.getErrorCode() != ErrorCode.MESH_EXCEED_HOP_ALLOWABLE.getCode()) {
                return hopCheck;
            }

            //delete child when downLinkApNumber of newParent exceed limit
            if (meshService.getDownlinkCount(newParent) >= 4) {
                String deletedChildMac = meshService.getDeletableChild(newParent);
                if (StringUtil.isEmpty(deletedChildMac)) {
                    logger.warn("The downlink AP number of the uplink AP {} has reached the limit when link {}", newParent, childMac);
                    return new OperationResponse(ErrorCode.MESH_EXCEED_CHILDNUM);
                }
                logger.info("child count exceed, disConnect child:{} from parentAp:{} when linking {}", deletedChildMac, newParent, childMac);
                disconnectParentAp(deletedChildMac, newParentMac, Boolean.FALSE, Boolean.TRUE, site);
            }

            //delete offspring when hop exceed
            if (hopCheck != null && hopCheck.getErrorCode() == ErrorCode.MESH_EXCEED_HOP_ALLOWABLE.getCode()) {
                logger.info("handle overHop for {}, newParentMac:{}", childMac, newParentMac);
                deleteOverOffspring(childMac, newParentMac, site);
            }

            //delete old relation before linking
            if (!StringUtil.isEmpty(oldParentMac)) {
                logger.info("delete old relationship before meshlink, child:{} parent:{}", childMac, oldParentMac);
                this.apRepoService.unbindMeshRelation(childMac, oldParentMac);
                MeshLinkTopology.removeChild(childMac, oldParentMac);
            }

            meshService.canLink(childMac, newParentMac);
            MeshLinkTopology.addChild(childMac, newParentMac);
        }

        return tryMeshLinkWithAccounts(child, oldParentMac, newParentMac, username, password, site);
    }

    private OperationResponse tryMeshLinkWithAccounts(ApDO child, String oldParentMac, String newParentMac, String username, String password, String site) {
        String childMac = child.getMac();
        boolean parentChanged = !StringUtil.isEqual(oldParentMac, newParentMac);
        if (parentChanged && !StringUtil.isEmpty(oldParentMac)) {
            disconnectParentAp(childMac, oldParentMac, Boolean.TRUE, Boolean.FALSE, site);
        }
        List<AdoptCredential> deviceAccounts = getDeviceAccounts(child, username, password);
        if (CollectionUtils.isEmpty(deviceAccounts)) {
            logger.warn("no username and password for mesh link child:{} parent:{} parentChanged:{}", childMac, newParentMac, parentChanged);
        } else {
            for (int i = 0; i < deviceAccounts.size(); i++) {
                logger.info("try mesh link child[{}] to parent[{}] times[{}]", childMac, newParentMac, i);
                AdoptCredential deviceAccountBO = deviceAccounts.get(i);
                if (waitForLink(newParentMac, deviceAccountBO.getUserName(), deviceAccountBO.getPassword(), site, childMac)) {
                    return OperationResponse.SUCCESS;
                }
            }
        }

        onLinkFailed(childMac, newParentMac, site, parentChanged);
        return new OperationResponse(ErrorCode.MESH_LINK_FAIL);
    }


    /**
     * Builds the credential list to try. An explicit username and password, both non-empty, give
     * exactly one entry and are also saved as the child's pending adopt info; if the device lock
     * is not obtained the save is skipped but the pair is still tried. Otherwise pending adopt
     * info comes first and adopt info second, each only when both fields are non-empty. The list
     * therefore holds 0, 1 or 2 entries, and the two may be the same pair.
     */
    private List<AdoptCredential> getDeviceAccounts(ApDO child, String username, String password) {
        List<AdoptCredential> accounts = new ArrayList<>();
        boolean changeCredential = !(StringUtil.isEmpty(username) || StringUtil.isEmpty(password));
        if (changeCredential) {
            accounts.add(new AdoptCredential(username, password));

            Lock lock = DeviceLockManager.tryLock(child.getMac());
            if (lock != null) {
                try {
                    AdoptInfoDO newPendingAdopt = new AdoptInfoDO(username, password);
                    // Reloads the AP inside the lock instead of using the child argument, so the
                    // save starts from the current stored record.
                    ApDO newAp = apRepoService.getApByMac(child.getMac());
                    newAp.setPendingAdoptInfo(newPendingAdopt);
                    apRepoService.saveAp(newAp);
                } finally {
                    lock.unlock();
                }
            } else {
                logger.warn("mesh link save account of {} failed, can't get lock", child.getMac());
            }
        } else {
            if (child.getPendingAdoptInfo() != null && !StringUtil.isEmpty(child.getPendingAdoptInfo().getUsername()) && !StringUtil.isEmpty(child.getPendingAdoptInfo().getPassword())) {
                accounts.add(new AdoptCredential(child.getPendingAdoptInfo().getUsername(), child.getPendingAdoptInfo().getPassword()));
            }

            if (child.getAdoptInfo() != null && !StringUtil.isEmpty(child.getAdoptInfo().getUsername()) && !StringUtil.isEmpty(child.getAdoptInfo().getPassword())) {
                accounts.add(new AdoptCredential(child.getAdoptInfo().getUsername(), child.getAdoptInfo().getPassword()));
            }
        }

        return accounts;
    }

    /**
     * Sends the add command with an acknowledgement, then polls the real-time cache every 15 s, up
     * to 8 times (about 120 s). The loop stops early when the child leaves the cache, has no link
     * info, or reports parent link 2. Only the check after the loop decides the result: just
     * parent link 2 counts as linked, and a missing device or missing link info gives false.
     */
    private boolean waitForLink(String parentMac, String username, String password, String site, String childMac) {
        boolean linked = false;
        boolean resendCredential = false;

        // A failed or rejected add command returns false at once, so tryMeshLinkWithAccounts moves
        // on to its next credential.
        if (!sendAddCommand(parentMac, childMac, username, password, site, resendCredential)) {
            return linked;
        }
        //wait for linking child
        int retry = 8;
        int retryCount = 0;
        try {
            while (!Thread.currentThread().isInterrupted() && retryCount < retry) {
                retryCount++;
                Thread.sleep(15000);

                logger.debug("link index {}", retryCount);
                RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
                if (realTimeAp == null || realTimeAp.getWirelessLinkInfo() == null
                        || Objects.equals(realTimeAp.getWirelessLinkInfo().getParentLink(), 2)) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            logger.warn(e.toString(), e);
            Thread.currentThread().interrupt();
        }

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
        if (realTimeAp != null && realTimeAp.getWirelessLinkInfo() != null && Objects.equals(realTimeAp.getWirelessLinkInfo().getParentLink(), 2))
            linked = true;

        if (linked) {
            return true;
        }

        logger.warn("link child:{} parent:{} timeout", childMac, parentMac);
        return false;
    }

    /**
     * Undoes the bookkeeping of a failed link. With an unchanged parent, only meshService.hasLink
     * is called and the stored relation is kept. With a changed parent, the parent is told to drop
     * the child, the relation is unbound, hasLink is called and the child is removed from
     * MeshLinkTopology, reversing doMeshLink's addChild.
     */
    private void onLinkFailed(String childMac, String newParentMac, String site, boolean parentChanged) {
        logger.warn("link fail child:{} parent:{} parentChanged:{}", childMac, newParentMac, parentChanged);
        if (!parentChanged) {
            meshService.hasLink(childMac, newParentMac);
        } else {
            sendDisconnectCommand(newParentMac, childMac, site);
            apRepoService.unbindMeshRelation(childMac, newParentMac);
            meshService.hasLink(childMac, newParentMac);
            MeshLinkTopology.removeChild(childMac, newParentMac);
        }
    }

    /**
     * Repairs an isolated child's link to its stored parent. Locks are taken topology first, then
     * the child's device lock, and both are held across the checks, the try-count update and
     * meshService.canLink; the link attempt itself runs after both are released. A failed attempt
     * calls this method again. The retries end because each pass raises the try count, which
     * checkFixMeshLink rejects from 2 on, or because no credential is left.
     */
    @Override
    public void fixMeshLink(String childMac, String parentMac, String fixInSite) {
        logger.info("start fixMeshLink childMac: {} parentMac: {} site:{}", childMac, parentMac, fixInSite);
        String username = null;
        String password = null;
        ApDO child = null;
        synchronized (MeshLinkTopology.lock) {
            Lock lock = DeviceLockManager.getLock(childMac);
            lock.lock();
            try {
                child = apRepoService.getApByMac(childMac);
                if (child == null) {
                    logger.warn("skip fixMeshLink childMac: {} parentMac: {}, can't find childApDO", childMac, parentMac);
                    return;
                }

                RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
                if (realTimeAp == null) {
                    logger.warn("skip fixMeshLink childMac: {} parentMac: {}, can't find realTimeAp", childMac, parentMac);
                    return;
                }

                WirelessLinkInfo wirelessLinkInfo = realTimeAp.getWirelessLinkInfo();
                if (wirelessLinkInfo == null) {
                    logger.warn("skip fixMeshLink childMac: {} parentMac: {}, can't find wirelessLinkInfo", childMac, parentMac);
                    return;
                }
                // Set before the checks, so the child stays marked even when a check below ends
                // the fix.
                wirelessLinkInfo.setFixedMeshLink(true);
                if (!checkFixMeshLink(childMac, parentMac, child, realTimeAp, wirelessLinkInfo, fixInSite)) {
                    return;
                }

                logger.info("check passed, do try fixMeshLink childMac: {} parentMac: {}, try time {}", childMac, parentMac, wirelessLinkInfo.getFixMeshLinkTryTimes());

                // build fixMeshLinkBO
                FixMeshLinkBO fixMeshLinkBO = buildFixMeshLinkBO(wirelessLinkInfo.getFixMeshLinkTryTimes(), child, childMac, parentMac);
                // The count is raised before the attempt, so the recursive call after a failure
                // sees the new value. Example: with pending adopt info, the count goes 0 → 1 using
                // the pending pair. The retry then uses the adopt info pair and the count goes 1 →
                // 2, after which checkFixMeshLink stops further tries.
                wirelessLinkInfo.setFixMeshLinkTryTimes(wirelessLinkInfo.getFixMeshLinkTryTimes() + fixMeshLinkBO.getAddRetryCount());
                username = fixMeshLinkBO.getUsername();
                password = fixMeshLinkBO.getPassword();

                if (StringUtil.isBlank(username) || StringUtil.isBlank(password)) {
                    logger.info("skip fixMeshLink childMac: {} parentMac: {}, username or password is null", childMac, parentMac);
                    return;
                }

                meshService.canLink(childMac, parentMac);
            } finally {
                lock.unlock();
            }
        }

        // Old and new parent are the same MAC, so no quick switch or old-parent disconnect is
        // sent, and a failure keeps the stored relation. The chosen pair goes in as explicit
        // credentials, so getDeviceAccounts tries only that pair and also stores it as pending
        // adopt info.
        if (!tryMeshLinkWithAccounts(child, parentMac, parentMac, username, password, fixInSite).success()) {
            logger.warn("fixMeshLink failed try next time, childMac: {} parentMac: {}", childMac, parentMac);
            fixMeshLink(childMac, parentMac, fixInSite);
        }
    }

    private FixMeshLinkBO buildFixMeshLinkBO(int tryTimes, ApDO child, String childMac, String parentMac) {
        String username = null;
        String password = null;
        int addTimes = 0;
        if (tryTimes == 0) {
            if (child.getPendingAdoptInfo() != null) {
                username = child.getPendingAdoptInfo().getUsername();
                password = child.getPendingAdoptInfo().getPassword();
                addTimes = 1;
            } else if (child.getAdoptInfo() != null) {
                logger.info("fixMeshLink childMac: {} parentMac: {}, pendingAdoptInfo is null, try adoptInfo", childMac, parentMac);
                username = child.getAdoptInfo().getUsername();
                password = child.getAdoptInfo().getPassword();
                addTimes = 2;
            } else {
                logger.warn("skip fixMeshLink childMac: {} parentMac: {}, pendingAdoptInfo and adoptInfo is null", childMac, parentMac);
            }
        } else if (tryTimes == 1) {
            if (child.getAdoptInfo() != null) {
                username = child.getAdoptInfo().getUsername();
                password = child.getAdoptInfo().getPassword();
            } else {
                logger.warn("skip fixMeshLink childMac: {} parentMac: {}, adoptInfo is null", childMac, parentMac);
            }
            addTimes = 1;
        } else {
            logger.error("fixMeshLink childMac: {} parentMac: {}, error try time:{}", childMac, parentMac, tryTimes);
        }
        return new FixMeshLinkBO(addTimes, username, password);
    }

    /**
     * Gate for each fix attempt; every condition must hold. The child is isolated in the live
     * cache, fewer than 2 tries have been made and the parent AP is stored. The child's stored
     * parent is still parentMac, so a parent change in the meantime ends the fix. Both APs are in
     * fixInSite, and validateChild passes.
     */
    private boolean checkFixMeshLink(String childMac, String parentMac, ApDO child, RealTimeAp realTimeAp, WirelessLinkInfo wirelessLinkInfo, String fixInSite) {
        if (!realTimeAp.isIsolated()) {
            logger.warn("skip fixMeshLink childMac: {} parentMac: {}, not isolated", childMac, parentMac);
            return false;
        }

        if (wirelessLinkInfo.getFixMeshLinkTryTimes() >= 2) {
            logger.warn("skip fixMeshLink childMac: {} parentMac: {}, current time {} over max try times", childMac, parentMac, wirelessLinkInfo.getFixMeshLinkTryTimes());
            return false;
        }

        ApDO parent = apRepoService.getApByMac(parentMac);
        if (parent == null) {
            logger.warn("skip fixMeshLink childMac: {} parentMac: {}, can't find parentApDO", childMac, parentMac);
            return false;
        }

        //check whether parent changed during update meshLink
        if (child.getMeshConf() == null || !StringUtil.isEqual(child.getMeshConf().getParentApMac(), parentMac)) {
            logger.warn("skip fixMeshLink childMac: {} parentMac: {}, parent changed to {}", childMac, parentMac,
                    child.getMeshConf() != null ? child.getMeshConf().getParentApMac() : null);
            return false;
        }

        //check site consistency
        if (!StringUtil.isEqual(fixInSite, child.getSite()) || !StringUtil.isEqual(fixInSite, parent.getSite())) {
            logger.warn("skip fixMeshLink childMac:{} parentMac:{}, site changed, childSite:{} parentSite:{} fixInSite:{}", childMac, parentMac, child.getSite(), parent.getSite(), fixInSite);
            return false;
        }

        OperationResponse validCheck = validateChild(childMac);
        if (!validCheck.success()) {
            logger.warn("skip fixMeshLink childMac: {} parentMac: {}, not validChild:{}", childMac, parentMac, validCheck.getErrorCode());
            return false;
        }
        return true;
    }

    /**
     * Checks whether newParent can take childMac and returns the first failure. The order is:
     * parent present, not the child itself, in the real-time cache, connected and idle, has
     * capacity, not an offspring of the child, then hop depth. Capacity counts persisted children,
     * minus one when at least one is deletable, plus children held in MeshLinkTopology, against a
     * limit of 4. Example: 4 persisted, one deletable and one pending gives 3 + 1 = 4, so
     * MESH_EXCEED_CHILDNUM.
     */
    @Override
    public OperationResponse validateParent(String childMac, ApDO newParent) {

        if (newParent == null) {
            return new OperationResponse(ErrorCode.MESH_PARENT_UNSUITABLE);
        }

        String parentMac = newParent.getMac();
        if (parentMac.equals(childMac)) {
            logger.warn("new parent mac is same with child:{}", childMac);
            return new OperationResponse(ErrorCode.MESH_DUPLICATE);
        }

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(parentMac);
        if (realTimeAp == null) {
            logger.warn("can't find realTimeAp for new parent:{}, child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_PARENT_FIRSTLY_CONFIGURING);
        }

        if (!realTimeAp.isConnectedAndIdle()) {
            logger.warn("new parent:{} is not connected, child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_PARENT_OFFLINE);
        }

        int downlinkNumber = 0;
        if (newParent.getMeshConf() != null && !CollectionUtils.isEmpty(newParent.getMeshConf().getChildApMacs())) {
            downlinkNumber = newParent.getMeshConf().getChildApMacs().size();
        }

        if (downlinkNumber >= 4) {
            int enableDeleteCount = meshService.countDeletableChildren(newParent);
            if (enableDeleteCount == 0) {
                return new OperationResponse(ErrorCode.MESH_EXCEED_CHILDNUM);
            }
            downlinkNumber = downlinkNumber - 1;
        }

        int extraChildCount = 0;
        MeshLinkInfoBO meshLinkInfoBO = MeshLinkTopology.getLinkInfo(newParent.getMac());
        if (meshLinkInfoBO != null && !CollectionUtils.isEmpty(meshLinkInfoBO.getChildMacs())) {
            extraChildCount = meshLinkInfoBO.getChildMacs().size();
        }

        if (downlinkNumber + extraChildCount >= 4) {
            logger.warn("new parent:{} child num exceed, child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_EXCEED_CHILDNUM);
        }

        boolean isChild = meshService.isParentOf(childMac, parentMac);
        if (isChild) {
            logger.warn("new parent:{} is one of his children, child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_OFFSPRING);
        }

        int parentHop = meshService.getHop(parentMac);
        int childHop = meshService.getGeneration(childMac);

        //deleteOverOffspring may allow some old child to be delete;
        if (parentHop < 3 && parentHop + childHop > 3) {
            logger.info("new parent:{} can kick some old children for child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_EXCEED_HOP_ALLOWABLE);
        }

        if (parentHop + childHop > 3) {
            logger.warn("new parent:{} hop exceed, child:{}", newParent, childMac);
            return new OperationResponse(ErrorCode.MESH_EXCEED_HOP);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Uses only the live cache. A missing or disconnected AP gives MESH_DISCONNETC_FAIL. An AP
     * whose wireless-linked flag is not TRUE, including null, gives PARAM_ERROR. Parent link 1
     * gives MESH_LINKING, so a link already in progress is not started again.
     */
    @Override
    public OperationResponse validateChild(String mac) {
        RealTimeAp realtime = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (realtime == null || realtime.isDisconnected()) {
            return new OperationResponse(ErrorCode.MESH_DISCONNETC_FAIL);
        }

        //check link type
        Boolean wirelessLink = realtime.getWirelessLinked();
        if (!Boolean.TRUE.equals(wirelessLink)) {
            return OperationResponse.PARAM_ERROR;
        }

        if (realtime.getWirelessLinkInfo() != null) {
            if (realtime.getWirelessLinkInfo().getParentLink() == 1) {
                return new OperationResponse(ErrorCode.MESH_LINKING);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * A parent counts as a candidate only when the child's cached candidate map holds it with an
     * uptime no older than 300000 ms (5 minutes). A missing map, entry or uptime returns false.
     */
    private boolean isNewParentCandidate(String childMac, String parentMac) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
        if (realTimeAp.getCandidateParentMap() == null) {
            logger.debug("isNewParentCandidate {} not in cache", childMac);
            return false;
        }
        CandidateParentApBO cand = realTimeAp.getCandidateParentMap().get(parentMac);
        if (cand == null) {
            logger.debug("isNewParentCandidate {} has no candiParent[{}]", childMac, parentMac);
            return false;
        }

        if (cand.getUptime() == null || TimeUtils.isExpiredMsLong(cand.getUptime(), 300000L)) {
            logger.debug("isNewParentCandidate {} candiParent[{}] is not fresh", childMac, parentMac);
            return false;
        }

        return true;
    }

    /**
     * Steps run in this order: the stored relation is unbound when asked, the child gets the
     * quick-switch command when asked, then the parent is told to drop the child. Send results are
     * not checked, and true is returned in every case.
     */
    @Override
    public boolean disconnectParentAp(String childMac, String parentMac, Boolean quickSwitch, Boolean deleteRelationship, String site) {
        logger.info("disConnectParentAp child:{} parent:{} needQuickSwitch:{} deleteRelationship:{}", childMac, parentMac, quickSwitch, deleteRelationship);
        if (deleteRelationship) {
            apRepoService.unbindMeshRelation(childMac, parentMac);
        }

        if (quickSwitch) {
            sendQuickSwitch(childMac);
        }

        sendDisconnectCommand(parentMac, childMac, site);
        return true;
    }

    /**
     * Sends scanParent 1 to the child and waits up to 5 s; the boolean result is not read by
     * disconnectParentAp.
     */
    private boolean sendQuickSwitch(String mac) {
        Mesh mesh = new Mesh();
        mesh.setScanParent(1);
        logger.info("sendQuickSwitch to {}", mac);
        BaseConfigRespBody respBody = apSetMsgService.sendCloneableAndWait(EapSettingType.ECB_MESH, mesh, mac, 5000L);
        if (respBody == null || respBody.getErrcode() != 0) {
            logger.warn("mesh sendQuickSwitch {} failed, err is {}", mac, (respBody != null) ? respBody.getErrcode() : "command send timeout");
            return false;
        }
        return true;
    }

    /**
     * Cuts the child's offspring that would pass hop 3 under the new parent. extraHop is a
     * relation's hop minus the child's own hop, and a relation is cut when newParentHop + 1 +
     * extraHop > 3. Example with newParentHop 1 and the child at hop 1: a relation at hop 2 (extra
     * 1) gives 3 and stays, while one at hop 3 (extra 2) gives 4 and is cut. Relations with
     * extraHop ≤ 0 are never cut.
     */
    private void deleteOverOffspring(String child, String newParentMac, String fixInSite) {
        logger.debug("deleteOverOffspring for {}, new parent:{} ", child, newParentMac);
        int offspringMaxHop = meshService.getGeneration(child);
        int childOffspringMinHop = meshService.getHop(child);
        int newParentHop = meshService.getHop(newParentMac);

        // Uses the same getGeneration value that validateParent adds to the parent hop, so no
        // relations are collected when the whole subtree already fits.
        if (offspringMaxHop + newParentHop <= 3) {
            logger.info("no need to deleteOverOffspring for {}, new parent:{} ", child, newParentMac);
            return;
        }

        List<MeshRelationBO> oldRelations = new ArrayList<>();
        meshService.collectRelations(child, oldRelations);
        List<MeshRelationBO> overHop = new ArrayList<>();
        if (!CollectionUtils.isEmpty(oldRelations)) {
            for (MeshRelationBO relationBO : oldRelations) {
                int extraHop = relationBO.getHop() - childOffspringMinHop;
                if (extraHop <= 0) {
                    continue;
                }
                if (newParentHop + 1 + extraHop > 3) {
                    overHop.add(relationBO);
                }
            }
        }

        if (CollectionUtils.isEmpty(overHop)) {
            return;
        }

        // cut the longest offspring first
        Collections.sort(overHop, new SortByHop());

        for (MeshRelationBO relation : overHop) {
            logger.info("delete exceed hop child mac : {}, parent: {} hop: {}", relation.getMac(), relation.getParentMac(), relation.getHop());
            if (StringUtil.isEmpty(relation.getMac()) || StringUtil.isEmpty(relation.getParentMac())) {
                continue;
            }
            disconnectParentAp(relation.getMac(), relation.getParentMac(), Boolean.FALSE, Boolean.TRUE, fixInSite);
        }
    }

    /**
     * Cleanup after a child failed adoption through a parent. A missing parent MAC falls back to
     * the parent in MeshLinkTopology, and a missing site to the parent's site; if no parent is
     * found, nothing is done. Otherwise the parent is told to drop the child, hasLink is called
     * and the child is detached from the topology, without touching the stored relation.
     */
    @Override
    public void meshAdoptFailed(String childMac, String parentMac, String site) {
        logger.warn("meshAdoptFailed child:{} parent:{}", childMac, parentMac);
        if (StringUtil.isEmpty(parentMac)) {
            MeshLinkInfoBO meshLinkInfoBO = MeshLinkTopology.getLinkInfo(childMac);
            if (meshLinkInfoBO != null) {
                parentMac = meshLinkInfoBO.getParentApMac();
            }
        }

        if (StringUtil.isEmpty(parentMac)) {
            logger.warn("child:{} meshAdoptFailed, parentApMac is null", childMac);
            return;
        }

        if (StringUtil.isEmpty(site)) {
            site = DeviceQueries.getSite(parentMac);
        }

        sendDisconnectCommand(parentMac, childMac, site);
        meshService.hasLink(childMac, parentMac);
        MeshLinkTopology.detachFromParent(childMac);
    }

    /**
     * Handles only an AP with a stored parent. The relation is unbound, the parent is told to drop
     * the child, and the mesh service's relations and the topology entry are cleared. The site's
     * mesh setting is then resent to the AP and the site topology cleared.
     */
    @Override
    public void refreshMesh(String child, String site) {
        ApDO ap = apRepoService.getApByMac(child);
        if (ap == null) {
            logger.debug("ap not found");
            return;
        }

        if (ap.getMeshConf() == null || StringUtil.isEmpty(ap.getMeshConf().getParentApMac())) {
            return;
        }

        String oldParent = ap.getMeshConf().getParentApMac();
        logger.info("deleteRelationship for wiewlessToWire, child:{} parent:{}", child, oldParent);
        apRepoService.unbindMeshRelation(child, oldParent);

        sendDisconnectCommand(oldParent, child, site);

        meshService.clearRelations(child);

        MeshLinkTopology.removeChild(child, oldParent);

        sendSiteMeshSetting(child, site);

        topologyService.clearTopology(site);
    }

    /**
     * Starts from an empty Mesh when the site has no mesh setting, so fillMesh still adds the
     * per-device part and a message is always sent.
     */
    private void sendSiteMeshSetting(String mac, String site) {
        Mesh mesh = new Mesh();
        MeshSettingDO setting = siteSettingRepoService.getMeshSetting(site);
        if (setting != null) {
            mesh = SiteSettingEncoder.buildMeshConfig(setting);
        }

        meshEncoder.fillMesh(mesh, mac);
        apSetMsgService.sendCloneableAsync(EapSettingType.ECB_MESH, mesh, mac, null);
    }

    /**
     * Pushes the site's mesh settings to every mesh-capable AP in the site. Wireless-linked APs
     * always get mesh enabled; the others follow the site toggle. Target IP enable is 0 when the
     * default gateway is on and 1 otherwise. optType 1 sends a new config (isNewConfig 1) carrying
     * each AP's child list with credentials. The result is SUCCESS regardless of what happens per
     * AP.
     */
    @Override
    public OperationResponse applyMeshSettings(MeshSettingDO originSetting, String site, int optType) {
        List<ApDO> aps = apRepoService.getApsBySite(site);
        if (CollectionUtils.isEmpty(aps)) {
            return OperationResponse.SUCCESS;
        }

        for (ApDO apDO : aps) {
            if (!ApCapabilityChecker.supportsMesh(apDO.getDeviceMisc())) {
                continue;
            }

            Mesh mesh = new Mesh();
            mesh.setIsNewConfig(0);//应设置为0
            ConfigMesh configMesh = new ConfigMesh();
            if (apDO.getWirelessLinked()) {
                configMesh.setEnable(1);
            } else {
                configMesh.setEnable((originSetting.getMeshEnable()) ? 1 : 0);
            }

            mesh.setConfigMesh(configMesh);
            ConfigTargetIP configTargetIP = new ConfigTargetIP();
            configTargetIP.setEnable(Boolean.TRUE.equals(originSetting.getDefGatewayEnable()) ? 0 : 1);
            configTargetIP.setTargetIP(originSetting.getGateway());
            mesh.setConfigTargetIP(configTargetIP);
            mesh.setFullSector(originSetting.getFullSector());

            if (optType == 1) {
                mesh.setIsNewConfig(1);
                mesh.setConfigChildAPList(buildChildApList(apDO.getMeshConf(), site));
            }
            sendMeshSettingToAp(apDO, mesh, optType);
        }
        return OperationResponse.SUCCESS;
    }


    /**
     * APs missing from the cache or not connected are skipped and reported as success. With
     * optType 0, a wireless-linked AP gets no message; only its credential is refreshed through
     * apMtrService.
     */
    private OperationResponse sendMeshSettingToAp(ApDO ap, Mesh mesh, int optType) {
        if (ap == null || mesh == null) {
            logger.warn("Invalid input");
            return OperationResponse.PARAM_ERROR;
        }

        String apMac = ap.getMac();
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);
        if (realTimeAp == null || !realTimeAp.isConnected()) {
            logger.debug("No need to send mesh global setting msg to those disconnected aps");
            return OperationResponse.SUCCESS;
        }

        //don't need to send mesh off if AP has been wireless connected
        if (optType == 0 && ap.getWirelessLinked()) {
            logger.info("ignore wireless connected aps for send mesh off msg: {}", apMac);
            apMtrService.refreshApCredential(apMac);
            return OperationResponse.SUCCESS;
        }

        apSetMsgService.sendCloneableAsync(EapSettingType.ECB_MESH, mesh, apMac, null);
        return OperationResponse.SUCCESS;
    }

    /**
     * Builds one add entry (action 1) per stored child MAC, the same form sendAddCommand sends.
     * Credentials come from the child's adopt info, with the password AES-encrypted. A child with
     * no stored record or no adopt info is still listed, without credentials. An empty site or
     * missing mesh conf gives an empty list.
     */
    private List<ConfigChildAP> buildChildApList(MeshConfDO meshConf, String site) {
        List<ConfigChildAP> childAPS = new ArrayList<>();
        if (StringUtil.isEmpty(site) || meshConf == null) {
            return childAPS;
        }

        Set<String> childMacs = meshConf.getChildApMacs();
        if (CollectionUtils.isEmpty(childMacs)) {
            return childAPS;
        }

        for (String childMac : childMacs) {
            ConfigChildAP childAP = new ConfigChildAP();
            childAP.setMac(childMac);
            childAP.setAction(1);

            ApDO child = apRepoService.getApByMac(childMac);
            if (child != null && child.getAdoptInfo() != null) {
                childAP.setUsername(child.getAdoptInfo().getUsername());
                childAP.setPassword(AesUtil.encryptString(child.getAdoptInfo().getPassword()));
            }

            childAPS.add(childAP);
        }
        return childAPS;
    }

    /**
     * Calls tryFailover for each candidate from DeviceQueries in turn; each call either returns
     * quickly or hands the work to failoverExecutor.
     */
    @Override
    public void doFailoverTask() {
        logger.debug("doFailoverTask");
        Set<String> failoverCandiAps = DeviceQueries.getFailoverCandidates();

        if (CollectionUtils.isEmpty(failoverCandiAps)) {
            return;
        }

        for (String mac : failoverCandiAps) {
            tryFailover(mac);
        }
    }

    //脱网持续60s，判断是否需要fail over,单台设备
    private void tryFailover(String childMac) {
        // Gates run in order, and any failing one skips this AP until the next round. They are: no
        // controller restore in progress, probe time at least 60 s old, the AP isolated in the
        // live cache, a real site rather than PENDING-SITE, mesh and auto failover enabled, any
        // uplink at least 60 s old, parent link not 1, the AP stored, its old parent not still
        // available, and MeshFixQueue not reporting it fixing.
        if (ControllerStatus.getRestoring()) {
            logger.warn("Restore is progressing.");
            return;
        }
        logger.debug("try failover for {} ", childMac);

        Long startTime = ProbeTimeRecord.getLastTime(childMac);
        if (!TimeUtils.isExpiredMsLong(startTime, 60000L)) {
            logger.debug("isolated time not enough.");
            return;
        }

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
        if (realTimeAp == null || !realTimeAp.isIsolated()) {
            logger.debug("realTimeAp is not isolated.");
            return;
        }

        final String finSite = realTimeAp.getSite();
        if (StringUtil.isEmpty(finSite) || "PENDING-SITE".equals(finSite)) {
            logger.debug("site is not correct.");
            return;
        }

        MeshSettingDO meshSettingDO = siteSettingRepoService.getMeshSetting(finSite);
        if (meshSettingDO == null || !meshSettingDO.getMeshEnable() || !meshSettingDO.getAutoFailoverEnable()) {
            logger.debug("mesh setting is disable.");
            return;
        }

        if (realTimeAp.getUplinkInfo() != null) {
            Long linkedTime = realTimeAp.getUplinkInfo().getUptime();
            if (!TimeUtils.isExpiredMsLong(linkedTime, 60000)) {
                logger.debug("childMac {} need time to transfer stably isolated ", childMac);
                return;
            }
        }

        WirelessLinkInfo linkInfo = realTimeAp.getWirelessLinkInfo();
        if (linkInfo != null && linkInfo.getParentLink() == 1) {
            logger.debug("change parent is running.");
            return;
        }

        ApDO child = apRepoService.getApByMac(childMac);
        if (child == null) {
            logger.warn("The failover ap is null");
            return;
        }

        if (child.getMeshConf() != null) {
            String oldParentMac = child.getMeshConf().getParentApMac();
            if (!StringUtil.isEmpty(oldParentMac) && isParentStillAvailable(oldParentMac, child.getMac())) {
                logger.debug("Old parent AP {} is still available, wait for auto reconnect.", oldParentMac);
                return;
            }
        }

        if (MeshFixQueue.isFixing(childMac)) {
            logger.info("AP {} is fixing meshLink, skip failover", childMac);
            return;
        }

        logger.debug("start failover for {} ", childMac);
        //加入failover任务
        failoverExecutor.execute(() -> {
            String newParentMac = meshService.autoElectParentAp(childMac, finSite);
            if (StringUtil.isEmpty(newParentMac)) {
                return;
            }
            meshLink(childMac, newParentMac, null, null, finSite, false);
        });
    }

    /**
     * Returns true, meaning keep waiting, only when the parent is stored, still lists the child
     * and none of three cases holds. First, the parent is missing from the cache, or disconnected
     * with lastSeen over 5 minutes old. Second, the parent is isolated with its probe time over 5
     * minutes old. Third, the parent is connected while the child's probe time is over 10 minutes
     * old. Any of these lets failover go ahead.
     */
    private boolean isParentStillAvailable(String parentApMac, String childMac) {
        ApDO parentAp = apRepoService.getApByMac(parentApMac);
        if (parentAp == null) {
            return false;
        }

        //means no relation
        if (parentAp.getMeshConf() == null || CollectionUtils.isEmpty(parentAp.getMeshConf().getChildApMacs()) ||
                !parentAp.getMeshConf().getChildApMacs().contains(childMac)) {
            return false;
        }

        //at this time, parent ap of child ap should be online/isolate/offline, refuse to fail over in some cases.
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(parentApMac);

        //parent is stable disconnected
        if (realTimeAp == null || (Objects.equals(realTimeAp.getStatus(), DeviceStatusEnum.DISCONNECTED)
                && TimeUtils.isExpiredMsLong(realTimeAp.getLastSeen(), 300000L))) {
            logger.info("parent is stable disconected {}", parentApMac);
            return false;
        }

        //parent is stable isolated
        if (realTimeAp.isIsolated() && TimeUtils.isExpiredMsLong(ProbeTimeRecord.getLastTime(parentApMac), 300000L)) {
            logger.info("parent is stable isolated {}", parentApMac);
            return false;
        }

        //child is abnormally isolated
        if (realTimeAp.isConnected() && TimeUtils.isExpiredMsLong(ProbeTimeRecord.getLastTime(childMac), 600000L)) {
            logger.info("child is abnormal isolated {}", childMac);
            return false;
        }

        return true;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setMeshEncoder(MeshEncoder meshEncoder) {
        this.meshEncoder = meshEncoder;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }
}
