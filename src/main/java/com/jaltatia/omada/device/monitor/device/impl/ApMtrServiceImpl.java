/*
 * Runs the controller side of an access point's lifecycle. It adopts an AP over a wireless mesh
 * link, builds and saves the stored AP record once adoption succeeds, forgets one AP or a batch of
 * them, marks APs offline, and builds the configuration pushed to an AP. Wireless adoption has two
 * short locked phases around a long unlocked mesh setup: first the device is checked and marked
 * adopting, then a parent AP is elected and linked, then the adopt command is sent with a result
 * waiter attached. Per-device locks from DeviceLockManager guard RealTimeDeviceCache updates
 * during adoption, forget and disconnect. MeshLinkTopology.lock serialises parent election and
 * topology edits, and a site lock guards tag removal. The initSettingRecord methods build an
 * EapConfigBody from site settings plus per-AP overrides and hand it to ApSetMsgService.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.constant.OfdmaSwitch;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.region.RegionWireParam;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.ValidationUtil;
import com.jaltatia.omada.device.message.body.eap.EapAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.device.monitor.adopt.event.EapDataConverter;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptCredential;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptResultWaiter;
import com.jaltatia.omada.device.monitor.cache.device.bo.ComponentInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.ApSiteRelatedConfigger;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.EapUrlFilteringEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.RateLimitEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SsidEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.MeshEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.SsidOverrideEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.topology.bo.ApLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.device.monitor.topology.dto.ApMeshInfoDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopologyApDTO;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.event.EventBusTopic;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.event.device.DeviceUserEvent;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.manager.repository.site.TagRepoService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * AP-specific monitor service built on AbstractDeviceMtrService, which supplies the site, device
 * and controller repositories and the event bus used here. The three repositories below are
 * field-injected. The other collaborators come in through the setters at the end of the class and
 * stay null until those setters run.
 */
@KeepClassNameAndSetter
public class ApMtrServiceImpl extends AbstractDeviceMtrService implements ApMtrService {

    /**
     * Static, so every instance of this class returns the same monitor from getAdoptLock and
     * shares one adoption lock.
     */
    private static final Object meshLock = new Object();
    /**
     * Logs under the ApMtrService interface name, not under this implementation class.
     */
    private static final Logger logger = LoggerFactory.getLogger(ApMtrService.class);
    /**
     * cloudkey max supported ap num
     */
    private final int MAX_SIZE = ClientQuota.getMaxApNum();
    @Autowired
    private ApRepository apRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    /**
     * Setter-injected collaborators. Any method that reaches one before its setter has run fails
     * with a NullPointerException.
     */
    private ApRepoService apRepoService;
    private SiteSettingRepoService siteSettingRepoService;
    private SsidRepoService ssidRepoService;
    private VersionRepoService versionRepoService;
    private ApChannelMtrService apChannelMtrService;
    private ForgetMsgService forgetMsgService;
    private ApSetMsgService apSetMsgService;
    private DisconnectMsgService disconnectMsgService;
    private TagRepoService tagRepoService;
    private ClientMtrService clientMtrService;
    private SsidEncoder ssidEncoder;
    private RateLimitEncoder rateLimitEncoder;
    private SiteSettingEncoder siteSettingEncoder;
    private EapUrlFilteringEncoder eapUrlFilteringEncoder;
    private EapAclEncoder eapAclEncoder;
    private MeshEncoder meshEncoder;
    private MeshSetMtrService meshSetMtrService;
    private MeshService meshService;
    private TopologyService topologyService;
    private ApSiteRelatedConfigger apSiteRelatedConfigger;


    /**
     * Adopts an AP that was discovered over a wireless link. It checks the inputs, marks the
     * device adopting, builds a mesh link to an elected parent, and then sends the adopt command.
     * When isCmdService is false it returns as soon as the command is sent. When it is true it
     * blocks for up to 60 s for the device's answer. The mesh step alone can take several minutes,
     * so callers should not expect this method to return quickly.
     */
    @Override
    public OperationResponse adoptWireless(String site, String mac, String username, String password, boolean isCmdService) {

        //base param check
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(mac)
                || StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            return OperationResponse.PARAM_ERROR;
        }

        //adopt check
        if (ControllerStatus.getRestoring()) {
            logger.warn("can adopt {}, Restore is progressing", mac);
            return new OperationResponse(ErrorCode.RESTORE_RUNNING);
        }

        //site exist check
        if (!siteRepoService.isSiteExists(site)) {
            logger.warn("can adopt {}, site {} not exist", mac, site);
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        //param check
        ErrorCode errorCode = checkAdoptParams(site, mac, username, password);
        if (!errorCode.isSuccess()) {
            return new OperationResponse(errorCode);
        }

        //real time device check and set status
        RealTimeAp prevRealTimeDevice;
        // The checks and the switch to adopting happen under the device lock, so two concurrent
        // adopt calls for the same MAC cannot both pass the isAdopting test.
        Lock lock = DeviceLockManager.getLock(mac);
        
        lock.lock();
        try {
            // The cast assumes any cached entry for this MAC is a RealTimeAp. An entry of another
            // device type would throw ClassCastException here.
            prevRealTimeDevice = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            //exist check
            if (prevRealTimeDevice == null) {
                logger.info("{} to be adopted doesn't exist", mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }

            //status check
            if (prevRealTimeDevice.isAdopting()) {
                logger.info("{} status is already adopting", mac);
                return new OperationResponse(ErrorCode.DEVICE_ALREADY_ADOPTING);
            }

            //status check
            if (!prevRealTimeDevice.isDiscovery()) {
                logger.info("{} status is {}, not in discovery status", mac, prevRealTimeDevice.getStatus());
                return new OperationResponse(ErrorCode.ADOPT_NOT_PENDING);
            }

            //active check
            if (!Boolean.TRUE.equals(prevRealTimeDevice.getNotInDb()) && !DeviceLicenseCache.isActive(mac)) {
                logger.info("{} is unActive.", mac);
                return new OperationResponse(ErrorCode.ADOPT_NOT_PENDING);
            }
            // getWirelessLinked is unboxed here, so a null value throws instead of being treated
            // as wired.
            if (!prevRealTimeDevice.getWirelessLinked()) {
                logger.info("{} is wired, not in wireless", mac);
                return new OperationResponse(ErrorCode.ADOPT_NOT_PENDING);
            }
            logger.debug("Going to adopt {}", mac);

            //Set Device Adoption status
            prevRealTimeDevice.setSite(site);
            prevRealTimeDevice.setAdoptingStatus();
        } finally {
            // The lock is released before the mesh link is built, because that step sleeps for
            // minutes and would otherwise block every other operation on this device.
            lock.unlock();
        }

        //mesh
        OperationResponse response = buildWirelessConnection(mac, username, password, null, site);
        if (!response.success()) {
            logger.warn("buildWirelessConnection for {} failed", mac);
            // Puts the device back out of adopting through handleAdoptFailed. The response then
            // carries the device summary read after that change.
            handleAdoptFailed(mac);
            response.setResult(DeviceQueries.getDeviceSummary(mac));
            return response;
        }

        //wait result
        AdoptResultWaiter adoptResultWaiter;
        // Second locked phase. The device is fetched again because it may have left the cache
        // while the lock was free during the mesh setup.
        lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            if (realTimeDevice == null) {
                logger.info("{} to be adopted doesn't exist", mac);
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }
            adoptResultWaiter = new AdoptResultWaiter();
            // The waiter is attached before doAdopt sends the command, so a fast reply from the
            // device cannot arrive before the listener exists.
            realTimeDevice.setAdoptResultListener(adoptResultWaiter);
            doAdopt(mac, realTimeDevice.getIp(), username, password, false);
        } finally {
            lock.unlock();
        }
        if (!isCmdService) {
            return OperationResponse.SUCCESS;
        }
        // Blocks for up to 60000 ms. 0 means success, 1 means the device rejected the username or
        // password, -1 means no answer arrived in time, and any other value is reported as a
        // general adopt failure.
        int result = adoptResultWaiter.awaitResult(60000L);

        if (result == 0) {
            logger.debug("adopt {} success", mac);
            return OperationResponse.SUCCESS;
        }
        if (result == 1) {
            logger.warn("Adopt {} failed {}: invalid credential", mac, result);
            return new OperationResponse(ErrorCode.ADOPT_NAME_OR_PASSWORD_INCORRECT, DeviceQueries.getDeviceSummary(mac));
        }
        if (result == -1) {
            logger.warn("adopt {} timeout {}", mac, result);
            return new OperationResponse(ErrorCode.SEND_ADOPT_COMMAND_TIMEOUT, DeviceQueries.getDeviceSummary(mac));
        }
        logger.warn("adopt {} failed {}", mac, result);
        return new OperationResponse(ErrorCode.ADOPT_FAILED, DeviceQueries.getDeviceSummary(mac));

    }


    /**
     * Links the AP to be adopted to a parent AP over the mesh and waits for it to become
     * reachable. Worst case it waits 150 s for DFS, 16 × 10 s of polling, and 20 s + 4 × 5 s for
     * DHCP, about 350 s in all. It returns MESH_LINK_FAIL only when the add command fails or
     * discovery never becomes ready. The DHCP wait does not affect the result.
     */
    private OperationResponse buildWirelessConnection(String mac, String username, String password,
                                                      String parent, String site) {

        logger.info("buildWirelessConnection before adopt for {}", mac);
        // Parent election, the downlink-limit check, clearing the old link and adding the child to
        // MeshLinkTopology happen under one global lock. Two adoptions therefore cannot pick the
        // same parent's last free downlink slot at once.
        synchronized (MeshLinkTopology.lock) {
            if (StringUtil.isEmpty(parent)) {
                parent = meshService.autoElectParentAp(mac, site);
                logger.info("autoElectParentAp {} for adopting child {}", parent, mac);
            }
            if (StringUtil.isEmpty(parent)) {
                return new OperationResponse(ErrorCode.MESH_NO_PARENTAP);
            }
            /* When the uplink AP has reached its downlink limit, disconnect one of its existing downlinks */
            ApDO parentAp = apRepoService.getApByMac(parent);
            // An uplink AP holds at most 4 downlinks here. At 4 or more, one child that
            // meshService reports as deletable is disconnected to make room. If there is none, the
            // adoption fails with UPLINK_AP_LIMIT_REACHED.
            if (meshService.getDownlinkCount(parentAp) >= 4) {
                String child = meshService.getDeletableChild(parentAp);
                if (StringUtil.isEmpty(child)) {
                    logger.warn("The downlink AP number of the uplink AP {} has reached the limit when adopting {}", parent, mac);
                    return new OperationResponse(ErrorCode.UPLINK_AP_LIMIT_REACHED);
                } else {
                    logger.info("child count exceed, disConnect child:{} from autoElectedParentAp:{} when adopting {}", new Object[]{child, parent, mac});
                    meshSetMtrService.disconnectParentAp(child, parent, false, true, site);
                }
            }

            // A failed parent validation is always reported as AP_SET_NOT_SUPPORT, whatever error
            // validateParent returned.
            OperationResponse response = meshSetMtrService.validateParent(mac, apRepoService.getApByMac(parent));
            if (!response.success()) {
                return new OperationResponse(ErrorCode.AP_SET_NOT_SUPPORT);
            }
            //清除自身mesh配置,如果新分配的parent是原parent 则不清除
            clearMeshConf(mac, site, parent);
            meshService.canLink(mac, parent);
            // The child is recorded in the in-memory topology before the add command is sent, so
            // elections that run later already count it.
            MeshLinkTopology.addChild(mac, parent);
        }

        logger.debug("real buildWirelessConnection start {} ", mac);
        // Sent outside the topology lock, because the command and the waits after it are long and
        // would otherwise stall every mesh election.
        boolean setMeshSuccess = meshSetMtrService.sendAddCommand(parent, mac, username, password, site, false);
        if (!setMeshSuccess) {
            // On each failure path after the link was recorded, meshAdoptFailed is called with the
            // same child, parent and site so the partial link is undone.
            meshSetMtrService.meshAdoptFailed(mac, parent, site);
            return new OperationResponse(ErrorCode.MESH_LINK_FAIL);
        }
        //interval DFS time to check
        if (meshService.isOnDfsChannel(parent)) {
            try {
                logger.debug("mesh dfs wait {}", 150000L);
                Thread.sleep(150000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.warn("DFS waiting interrupted");
                Thread.currentThread().interrupt();
            }
        }
        boolean isGoodToGo = false;
        // Polls isDiscoveryReady up to 16 times, 10 s apart (about 160 s at most). If it never turns true,
        // the mesh change is reported and adoption fails. Once the thread is interrupted, each
        // later Thread.sleep throws at once, so the remaining waits end immediately.
        for (int pollingCount = 0; pollingCount < 16; pollingCount++) {
            logger.debug("pollingCount {}", pollingCount);
            isGoodToGo = meshService.isDiscoveryReady(mac);
            if (isGoodToGo) {
                break;
            }
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.warn("Exception when polling for pending status of isolated AP", e);
                Thread.currentThread().interrupt();
            }
        }
        if (!isGoodToGo) {
            logger.debug("discovery not ready, adopt failed {}", mac);
            meshSetMtrService.meshAdoptFailed(mac, parent, site);
            return new OperationResponse(ErrorCode.MESH_LINK_FAIL);
        }
        logger.debug("Build mesh connection step: wait for dhcp");
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.warn("DHCP waiting interrupted");
            Thread.currentThread().interrupt();
        }
        // This loop only waits, up to 4 × 5 s. SUCCESS is returned whether or not isDhcpReady became
        // true.
        for (int i = 0; i < 4; i++) {
            if (meshService.isDhcpReady(mac)) {
                break;
            }
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.warn("DHCP waiting interrupted");
                Thread.currentThread().interrupt();
            }
        }
        logger.debug("Build mesh connection step: wait for dhcp end {}", mac);

        return OperationResponse.SUCCESS;
    }

    /**
     * Drops the AP's existing mesh uplink before it is linked to a new parent. It does nothing
     * when the AP has no stored record or when its stored parent already equals the new one.
     */
    private void clearMeshConf(String mac, String site, String parent) {

        ApDO ap = apRepoService.getApByMac(mac);
        if (ap == null) {
            return;
        }
        String originParent = null;
        if (ap.getMeshConf() != null && !StringUtil.isEmpty(ap.getMeshConf().getParentApMac())) {
            originParent = ap.getMeshConf().getParentApMac();
        }

        // Objects.equals treats two nulls as equal. Because buildWirelessConnection always passes
        // a non-empty parent, a stored AP with no parent instead falls through and only logs.
        if (Objects.equals(originParent, parent)) {
            logger.debug("no change");
            return;
        }

        logger.info("clearMeshConf before adopt child:{} oldParent:{} newParent:{}", mac, originParent, parent);
        if (!StringUtil.isEmpty(originParent)) {
            // The in-memory topology is updated first, then the old parent is told to drop this
            // child.
            MeshLinkTopology.removeChild(mac, originParent);
            meshSetMtrService.disconnectParentAp(mac, originParent, true, true, site);
        }
    }

    /**
     * Forgets the listed APs in the background and returns SUCCESS once the task is handed to the
     * pool. Any per-device failure shows up only in the batch event and log, not in this response.
     */
    @Override
    public OperationResponse forgetApList(List<String> deviceMacs, String siteCode) {
        if (CollectionUtils.isEmpty(deviceMacs)) {
            return OperationResponse.PARAM_ERROR;
        }

        // Groups the MACs by hop. A null or empty grouping is rejected as a parameter error before
        // anything is queued.
        Map<Integer, Set<String>> vlanMap = meshService.groupByHop(deviceMacs);
        if (CollectionUtils.isEmpty(vlanMap)) {
            return OperationResponse.PARAM_ERROR;
        }
        // The user name and role are read on the calling thread, before the task is queued, so the
        // background batch records the caller's identity.
        forgetBatchAsync(siteCode, UserInfoDTO.userOperateInfo(ControllerMode.getCurrentUserName(), ControllerMode.getOperatorRole()), vlanMap);
        return OperationResponse.SUCCESS;
    }

    private void forgetBatchAsync(String site, UserInfoDTO userInfoDTO, Map<Integer, Set<String>> vlanMap) {
        ThreadPools.tryExecute(() -> batchForget(site, vlanMap, true, userInfoDTO));
    }

    /**
     * Forgets APs hop level by hop level, from key 3 down to 0. Other keys in vlanMap are never
     * read. Example: {0:[A], 2:[B,C]} forgets B and C, sleeps 5 s, skips level 1 without sleeping
     * because the continue comes before the sleep, and then forgets A with no sleep after it.
     */
    @Override
    public void batchForget(String site, Map<Integer, Set<String>> vlanMap, boolean isForget, UserInfoDTO userInfoDTO) {
        logger.debug("batchForget start");
        // successApMap records every attempted MAC with its outcome. deviceMap holds the removed
        // record only for MACs that succeeded.
        ConcurrentHashMap<String, Boolean> successApMap = new ConcurrentHashMap<>();
        Map<String, DeviceDO> deviceMap = new HashMap<>();
        try {
            for (int i = 3; i >= 0; i--) {
                Set<String> macs = vlanMap.get(i);
                if (CollectionUtils.isEmpty(macs)) {
                    continue;
                }

                logger.info("sendBatchForgetCmd start, macs {}", macs);
                // One batch forget command goes to the whole level first. Each MAC is then removed
                // one at a time.
                forgetMsgService.forgetDevices(Lists.newArrayList(macs), DeviceTypeEnum.AP, null);
                logger.info("sendBatchForgetCmd end, macs {}", macs);

                for (String mac : macs) {
                    // Through forgetApWithoutEvent each removal sends a disconnect rather than a
                    // second forget, and posts no event of its own. The single batch event is
                    // posted in the finally block.
                    OperationResponse response = forgetApWithoutEvent(mac, true, userInfoDTO);
                    successApMap.put(mac, response.success());
                    if (response.success()) {
                        // The cast relies on doForget returning the deleted ApDO as its result on
                        // success.
                        deviceMap.put(mac, (DeviceDO) response.getResult());
                    }
                }

                if (i > 0) {
                    Thread.sleep(5000L);
                }
            }
        } catch (Exception e) {
            logger.warn("batchForget error", e);
        } finally {
            logger.debug("batchForget end");
            sendBatchForgetEvent(site, successApMap, isForget, userInfoDTO, deviceMap);
        }
    }


    /**
     * Posts one FORGET event listing only the MACs that succeeded. When isForget is set it also
     * logs three counts: attempted, succeeded, and the difference as failed. Example: 5 attempted
     * with 4 successes logs 5, 4 and 1.
     */
    private void sendBatchForgetEvent(String siteCode, ConcurrentHashMap<String, Boolean> successApMap, boolean isForget, UserInfoDTO userInfoDTO, Map<String, DeviceDO> deviceMap) {
        List<String> successMacs = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : successApMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                successMacs.add(entry.getKey());
            }
        }

        DeviceNotice event = DeviceUserEvent.ofListUser(DeviceEventAction.FORGET, successMacs, DeviceTypeEnum.AP, siteCode, userInfoDTO, deviceMap);
        eventBusService.post(EventBusTopic.DEVICE, event);

        if (isForget) {
            OmadaLogger.log(siteCode, LogEnum.DEV_FORGET_BATCH, userInfoDTO.getUserRole(), userInfoDTO.getUserName(), String.valueOf(successApMap.size()), String.valueOf(successMacs.size()), String.valueOf(successApMap.size() - successMacs.size()));
        }
    }

    /**
     * Public single-device forget. It posts the FORGET event, and it sends a forget command only
     * when needNotifyDevice is true.
     */
    @Override
    public OperationResponse forgetDevice(String mac, boolean needNotifyDevice, UserInfoDTO userInfoDTO) {
        return doForget(mac, needNotifyDevice, true, userInfoDTO);
    }

    @Override
    public OperationResponse forgetApWithoutEvent(String mac, boolean needSendEvent, UserInfoDTO userInfoDTO) {
        return doForget(mac, needSendEvent, false, userInfoDTO);
    }

    /**
     * Removes an AP completely. It sends a forget or disconnect command, drops the cache entry and
     * the database record, cancels pending settings, deletes the stored version, removes the AP
     * from tags, clears its clients and channel data, and undoes its mesh links. An AP that is
     * upgrading is refused. On success the deleted ApDO is returned as the result.
     */
    private OperationResponse doForget(String mac, boolean needSendCmd, boolean needSendEvent, UserInfoDTO userInfoDTO) {
        if (StringUtil.isEmpty(mac)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        logger.debug("forget start {}", mac);

        ApDO apInDb;
        Lock lock = DeviceLockManager.getLock(mac);
        
        String site;
        lock.lock();
        try {
            // The device lock covers the lookup, the upgrade check and the deletion together, so
            // no other operation on this MAC can slip in between them.
            apInDb = apRepository.findByMac(mac);
            if (apInDb == null) {
                logger.debug("AP to be deleted doesn't existed.");
                return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
            }

            RealTimeDevice prevRealTimeDevice = RealTimeDeviceCache.getDevice(apInDb.getMac());
            if (prevRealTimeDevice != null && prevRealTimeDevice.isUpgrading()) {
                logger.warn("{} is upgrading, can not be forget", apInDb.getMac());
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
            }

            logger.debug("forget {}", apInDb.getMac());
            // The device gets a forget command only when both flags are set, which happens only
            // through forgetDevice with needNotifyDevice true. Every other path just disconnects
            // it.
            if (needSendCmd && needSendEvent) {
                forgetMsgService.forgetDevice(apInDb.getMac(), DeviceTypeEnum.AP);
            } else {
                disconnectMsgService.disconnectDevice(apInDb.getMac());
            }
            // The cache entry is removed before the database record, so readers of the cache stop
            // seeing the device first.
            RealTimeDeviceCache.removeDevice(apInDb.getMac());
            apRepository.delete(apInDb);
            logger.info("delete forget device {}", apInDb.getMac());

            apSetMsgService.cancelPendingSetting(apInDb.getMac());
            versionRepoService.deleteVersion(apInDb.getMac());

            // The site is saved while the lock is held, because it is needed for the site lock
            // taken after the device lock is released.
            site = apInDb.getSite();
            if (needSendEvent) {
                DeviceNotice event = DeviceUserEvent.ofSingleUser(DeviceEventAction.FORGET, apInDb.getMac(), DeviceTypeEnum.AP, apInDb.getSite(), userInfoDTO, Collections.singletonMap(apInDb.getMac(), apInDb));
                eventBusService.post(EventBusTopic.DEVICE, event);
            }
        } finally {
            lock.unlock();
        }

        // Tag removal runs under the site lock, and only after the device lock is released, so the
        // two locks are never held at the same time.
        Lock siteLock = SiteLockManager.getLock(site);
        siteLock.lock();
        try {
            tagRepoService.removeMacsFromTags(site, Lists.newArrayList(apInDb.getMac()));
        } finally {
            siteLock.unlock();
        }
        clearDeviceClients(apInDb.getMac()); // trigger clear client
        logger.debug("forget clearStatistics end {}", mac);

        apChannelMtrService.deleteApChannel(mac);
        // Mesh cleanup runs on the ApDO read before deletion, so the parent and child MACs are
        // still available from it.
        if (apInDb.getMeshConf() != null) {
            handleMeshConfOnForget(mac, apInDb);
        }

        // Children of a mesh-capable AP that are still in the cache under this site and parent are
        // also dropped from the cache, with a status update pushed for each.
        if (ApCapabilityChecker.supportsMesh(apInDb.getDeviceMisc())) {
            releasePendingChildAps(apInDb.getSite(), apInDb.getMac());
        }

        logger.debug("forget end {}", mac);
        return new OperationResponse(ErrorCode.OK, apInDb);
    }

    /**
     * Detaches a forgotten AP from the mesh. It tells its parent to drop it and clears any child's
     * pending tryParent that points at it. It then deletes the stored mesh config and clears the
     * site topology so the topology is rebuilt without this AP.
     */
    private void handleMeshConfOnForget(String mac, ApDO ap) {
        try {
            // A short 300 ms pause comes before the disconnect command to the parent. An interrupt
            // only ends the pause early.
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            logger.warn("forget handleMeshConf sleep error");
            Thread.currentThread().interrupt();
        }
        //关联的AP都清除，避免有些关联AP没有清掉
        if (!StringUtil.isEmpty(ap.getMeshConf().getParentApMac())) {
            String parentAp = ap.getMeshConf().getParentApMac();
            meshSetMtrService.sendDisconnectCommand(parentAp, ap.getMac(), ap.getSite());
        }

        if (!CollectionUtils.isEmpty(ap.getMeshConf().getChildApMacs())) {
            for (String childAp : ap.getMeshConf().getChildApMacs()) {
                // Each child is changed under its own device lock, one child at a time, so the
                // lock for this AP is never held together with a child's lock.
                Lock childLock = DeviceLockManager.getLock(childAp);
                
                childLock.lock();
                try {
                    RealTimeAp realChild = (RealTimeAp) RealTimeDeviceCache.getDevice(childAp);
                    // Only a tryParent equal to the forgotten MAC is cleared. A child that is
                    // trying to reach a different parent keeps its value.
                    if (realChild != null && realChild.getWirelessLinkInfo() != null && Objects.equals(realChild.getWirelessLinkInfo().getTryParent(), mac)) {
                        realChild.getWirelessLinkInfo().setTryParent(null);
                    }
                } finally {
                    childLock.unlock();
                }
            }


        }
        apRepoService.deleteMeshConf(ap);
        topologyService.clearTopology(ap.getSite());
    }

    /**
     * Removes from the cache the APs that DeviceQueries reports as pending under this site and
     * parent. A child whose write lock cannot be taken at once is skipped and stays in the cache.
     */
    @Override
    public void releasePendingChildAps(String site, String parentMac) {
        Set<String> childApMacs = DeviceQueries.getApMacsByPendingSiteAndParent(site, parentMac);
        if (CollectionUtils.isEmpty(childApMacs)) {
            return;
        }
        for (String childApMac : childApMacs) {
            Lock lock = DeviceLockManager.tryWriteLock(childApMac);
            if (lock == null) {
                logger.warn("Failed to locate device {}, as fail to write lock it", childApMac);
                continue;
            }
            try {
                RealTimeAp realChild = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
                if (realChild == null) {
                    continue;
                }
                // Checked again under the write lock, because the child's site or parent may have
                // changed since the unlocked query.
                if (DeviceQueries.matchesApSiteParent(site, parentMac, realChild)) {
                    // Children under a real site get a DISCONNECTED status push. Children whose
                    // site is the literal "PENDING-SITE" get a PENDING_DEVICE operation push
                    // instead.
                    if (!Objects.equals("PENDING-SITE", realChild.getSite())) {
                        DeviceWoStompPublisher.updateDeviceStatus(childApMac, realChild.getType(), DeviceStatusEnum.DISCONNECTED, realChild.getSite());
                    } else {
                        DeviceWoStompPublisher.updateDeviceOperation(childApMac, realChild.getType(), null, StompMessageTypeEnum.PENDING_DEVICE);
                    }
                    RealTimeDeviceCache.removeDevice(childApMac);
                }
            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * Clears the AP's clients through ClientMtrService and always returns true.
     */
    @Override
    public boolean clearDeviceClients(String deviceMac) {
        clientMtrService.clearDeviceClientsByType(deviceMac, DeviceTypeEnum.AP);
        return true;
    }

    /**
     * Builds the 2.4 GHz radio (index 0) and, on 5 GHz-capable models, the 5 GHz radio (index 1).
     * Each radio's power is the device's own maximum when set, else the region's maximum TX power.
     * A radio is created only when the matching QoS setting already exists, so the QoS defaults
     * must be set before this is called.
     */
    @Override
    public void initRadioSetting(ApDO ap, ApDeviceMiscDO miscDO, String regionCode) {
        //2g
        RegionWireParam regionWireParam = apChannelMtrService.buildRegionParam(ap.getMac(), regionCode, true);
        Integer max2gPower = miscDO.getMaxPower2G() == null ?
                regionWireParam.getMaxTxPower() : miscDO.getMaxPower2G();
        if (null != ap.getQos2g()) {
            ap.setRadio(new RadioDO(0, max2gPower, regionWireParam.isSupport40(), ap.getQos2g().getWmmEnable(),
                    ApCapabilityChecker.supportExtendedRadio(miscDO, ap.getModel())));
        }
        //5g， 如果不支持5g直接返回
        if (!ApCapabilityChecker.supports5g(miscDO, ap.getModel())) {
            return;
        }
        //5g
        RegionWireParam regionWireParam5G = apChannelMtrService.buildRegionParam(ap.getMac(), regionCode, false);
        Integer max5gPower = miscDO.getMaxPower5G() == null ?
                regionWireParam5G.getMaxTxPower() : miscDO.getMaxPower5G();
        if (null != ap.getQos5g()) {
            ap.setRadio5g(new RadioDO(1, max5gPower, regionWireParam5G.isSupport40(), ap.getQos5g().getWmmEnable(),
                    ApCapabilityChecker.supportExtendedRadio(miscDO, ap.getModel())));
        }
        // In regions with extended channels on APs that support them, the 5 GHz channel width is
        // overwritten with "6". This applies only when the 5 GHz radio was created above.
        if (RegionUtil.supportExtendedChannel(regionCode) && ApCapabilityChecker.supportExtendedRadio(ap.getDeviceMisc(), ap.getModel())) {
            RadioDO radio5g = ap.getRadio5g();
            if (null != radio5g) {
                radio5g.setChannelWidth(String.valueOf(6));
            }
        }

    }

    /**
     * Re-sends the mesh add command for a child AP to its parent so the parent holds the child's
     * current credentials. It does nothing for an AP that is unknown, cannot mesh, has no parent,
     * or is not fully compatible. It also does nothing when the parent is missing, not connected,
     * or pending.
     */
    @Override
    public void refreshApCredential(String mac) {
        ApDO ap = apRepository.findByMac(mac);
        if (ap == null || !ApCapabilityChecker.supportsMesh(ap.getDeviceMisc())) {
            return;
        }
        MeshConfDO meshConf = ap.getMeshConf();
        if (meshConf == null || StringUtil.isEmpty(meshConf.getParentApMac())) {
            logger.debug("no uplink ap for {}", mac);
            return;
        }

        if (!CompatibilityLevel.isFullyCompatible(CompatibilityLevel.fromCode(ap.getCompatible()))) {
            return;
        }

        String parentApMac = meshConf.getParentApMac();
        DeviceAccountSettingDO deviceAccountSetting = siteSettingRepoService.getDeviceAccountSetting(ap.getSite());

        // Only a try-lock is used. If this child's write lock is busy the refresh is skipped, with
        // no retry.
        Lock lock = DeviceLockManager.tryWriteLock(mac);
        
        if (lock == null) {
            logger.warn("Failed to locate device {}, as fail to write lock it", mac);
            return;
        }
        try {
            RealTimeDevice realTimeParent = RealTimeDeviceCache.getDevice(parentApMac);
            if (realTimeParent == null || !realTimeParent.isConnected() || Objects.equals(realTimeParent.getStatus(), DeviceStatusEnum.PENDING)) {
                logger.debug("realTimeParent {} is not managed", parentApMac);
                return;
            }
            String username = null;
            String password = null;
            // Credentials are taken in this order: the pending adopt info, then the stored adopt
            // info, then the site's device account. A blank username or password at the chosen
            // level stops the refresh without trying the next level.
            if (ap.getPendingAdoptInfo() != null) {
                username = ap.getPendingAdoptInfo().getUsername();
                password = ap.getPendingAdoptInfo().getPassword();
            } else if (ap.getAdoptInfo() != null) {
                username = ap.getAdoptInfo().getUsername();
                password = ap.getAdoptInfo().getPassword();
            } else if (deviceAccountSetting != null) {
                username = deviceAccountSetting.getUsername();
                password = deviceAccountSetting.getPassword();
            }
            if (StringUtil.isBlank(username) || StringUtil.isBlank(password)) {
                logger.error("can't find username or password to refreshApCredential for {}", mac);
                return;
            }
            logger.debug("update credential with mesh config child {} parent {}", mac, parentApMac);
            meshSetMtrService.sendAddCommand(parentApMac, mac, username, password, ap.getSite(), true);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void refreshAllAps() {
    }

    /**
     * Builds the stored record for an AP whose adoption reply has arrived, and saves it. It
     * updates the existing record when there is one, else it starts a new one. It is a first
     * adoption when the record has no adopt info yet. First adoptions get default settings, and
     * re-adoptions merge with the stored settings.
     */
    @Override
    public ApDO adoptAp(String mac, EapAdoptRespBody adoptBody, RealTimeAp ap) {
        ApDO adoptAp = apRepoService.getApByMac(mac);
        boolean firstAdopt = false;
        if (adoptAp == null) {
            adoptAp = new ApDO();
        }
        if (adoptAp.getAdoptInfo() == null) {
            firstAdopt = true;
        }
        // The && short-circuits, so checkComponents runs, and sets component info or the
        // HIGH_COMPONENT_VER level, only when the device already reports it can be managed. The
        // result is only logged and does not stop adoption.
        boolean isCompatible = ap.manageCompatible() && checkComponents(adoptBody, ap);
        if (!isCompatible) {
            logger.info("Ap {} cannot manage by controller", mac);
        }

        DeviceConverter.copyComponentInfo(ap, adoptAp);
        ap.refreshAfterAdoptSuccessUnSafe();
        // Name precedence is the stored name, then the live name, then the MAC. The live device is
        // renamed first so fillApDO copies the chosen name into the record.
        String realtimeName = StringUtil.isEmpty(ap.getName()) ? mac : ap.getName();
        ap.setName(StringUtil.isEmpty(adoptAp.getName()) ? realtimeName : adoptAp.getName());
        ap.setLocateInfo(null);
        fillApDO(ap, adoptAp);

        ControllerIdDO controllerIdInDb = controllerSettingRepoService.findControllerId();
        if (controllerIdInDb != null) {
            adoptAp.setPendingCtrlId(controllerIdInDb.getControllerId());
        } else {
            logger.error("Missing controller id in db for ap {}", mac);
        }

        // The device capabilities must be set before initOrReadoptConfig, because both the OFDMA
        // defaulting and the OFDMA sync read getDevCap.
        applyChannelAndDevCap(mac, adoptBody, adoptAp, ap);
        initOrReadoptConfig(adoptAp.getSite(), adoptAp, firstAdopt, adoptBody);

        // When the cloud cache knows this MAC, its serial number is copied to the record and the
        // cache entry, keyed by that serial, is removed.
        CloudBaseDeviceBO deviceBase = CloudBaseDeviceCache.getDeviceByMac(adoptAp.getMac());
        if (deviceBase != null) {
            adoptAp.setSn(deviceBase.getSn());
            CloudBaseDeviceCache.removeDevice(deviceBase.getSn());
        }
        if (!firstAdopt) {
            OmadaLogger.log(adoptAp.getSite(), LogEnum.DEV_READOPT_OK, DeviceTypeEnum.AP.getType(), mac);
        }
        return apRepository.save(adoptAp);
    }

    /**
     * Sends only the mesh part of the configuration, built from the site mesh setting for this AP.
     * APs without mesh support get nothing. If the site has no mesh setting, an empty body is
     * still applied.
     */
    @Override
    public void initSettingRecordForSameVersion(String ap, String site, ApDeviceMiscDO miscDO) {
        if (!ApCapabilityChecker.supportsMesh(miscDO)) {
            logger.debug("{} not support mesh, no need to initSettingRecordForSameVersion", ap);
            return;
        }
        logger.debug("initSettingRecordForSameVersion for {}", ap);

        EapConfigBody settingBody = new EapConfigBody();

        MeshSettingDO meshSetting = siteSettingRepoService.getMeshSetting(site);
        if (meshSetting != null) {
            Mesh mesh = SiteSettingEncoder.buildMeshConfig(meshSetting);
            settingBody.setMesh(meshEncoder.fillMesh(mesh, ap));
        } else {
            logger.error("Missing meshSetting of site {}.", site);
        }

        apSetMsgService.applyConfig(ap, settingBody);

    }

    /**
     * Sends the full initial configuration for the AP. Nothing is sent when the AP has no stored
     * record.
     */
    @Override
    public void initSettingRecord(String mac, String siteId) {
        logger.debug("going to init retting record for ap {}", mac);

        EapConfigBody settingBody = buildInitialSettingBody(mac, siteId);
        if (settingBody == null) {
            return;
        }

        apSetMsgService.applyConfig(mac, settingBody);
    }

    /**
     * Same body as initSettingRecord, sent through applyConfigWithAccount together with the site's
     * device account. Both the account lookup and the site lookup must find a record, because
     * their results are used directly.
     */
    @Override
    public void initSettingRecordWithAccount(String mac, String site) {
        EapConfigBody settingBody = buildInitialSettingBody(mac, site);
        if (settingBody == null) {
            return;
        }

        DeviceAccountSettingDO deviceAccountSetting = deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", site);
        // Unlike initSettingRecord, the record also carries the user account built from the default
        // and site credentials, plus time and DST settings.
        settingBody.setUserAccount(SiteSettingEncoder.buildUserAccountConfig(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD, deviceAccountSetting.getUsername(), deviceAccountSetting.getPassword()));
        settingBody.setTimeSetting(TimeConfigEncoder.buildTimeConfigFromZone(siteRepository.findByKey(site).getTimeZone()));

        settingBody.setDstConfig(siteSettingEncoder.buildSiteDstConfig(site));

        apSetMsgService.applyConfigWithAccount(mac, settingBody, deviceAccountSetting);
    }

    /**
     * A restore rebuilds the full initial configuration. Any other call re-sends only the mesh
     * section, and the cast assumes the device is an ApDO.
     */
    @Override
    public void markDeviceDirty(DeviceDO device, boolean isRestore) {
        if (!isRestore) {
            initSettingRecordForSameVersion(device.getMac(), device.getSite(), ((ApDO) device).getDeviceMisc());
        } else {
            initSettingRecord(device.getMac(), device.getSite());
        }
    }

    /**
     * Starts from the site-level EAP body and overrides or clears sections for this AP. 5 GHz
     * sections are filled only for 5 GHz-capable models. Mesh, roaming and 5 GHz rate limits are
     * set to null when they do not apply. It returns null when the AP has no stored record.
     */
    private EapConfigBody buildInitialSettingBody(String mac, String site) {
        EapConfigBody settingBody = siteSettingEncoder.buildEapConfigBody(site);

        ApDO apDO = apRepoService.getApByMac(mac);
        if (apDO == null) {
            logger.warn("ap {} not exist, quit sendInitialSetting", mac);
            return null;
        }
        boolean support5g = ApCapabilityChecker.supports5g(apDO.getDeviceMisc(), apDO.getModel());

        //Led
        if (apDO.getLedSetting() != null && apDO.getLedSetting() != LedConstants.SITE_SETTINGS.value) {
            settingBody.setLed(SiteSettingEncoder.buildLed(apDO.getLedSetting() == LedConstants.ON.value, false));
        }

        //lan setting
        settingBody.setLanSetting(EapSettingEncoder.buildLanSetting(apDO.getIpSetting()));

        //2g
        settingBody.setWirelessBasic2G(EapSettingEncoder.buildWirelessBasic(apDO.getRadio(), true));
        //5g
        if (support5g) {
            WirelessBasicConfig wirelessBasic = EapSettingEncoder.buildWirelessBasic(apDO.getRadio5g(), false);
            // The 5 GHz section also carries the site's channel-limit flag, which the 2.4 GHz
            // section does not get.
            wirelessBasic.setChannelLimit(siteSettingRepoService.isChannelLimitEnabled(apDO.getSite()));
            settingBody.setWirelessBasic5G(wirelessBasic);
        }

        //managementVlan & vlanId
        Integer vlanId = lanNetworkRepository.getVlanByLanNetwork(apDO.getMvlanNetworkId());
        settingBody.setManagementVlan(EapSettingEncoder.buildManagementVlan(apDO.getMvlanEnable(), vlanId));

        //Snmp
        settingBody.setSnmp(EapSettingEncoder.fillSnmpConfig(apDO.getSnmp(), settingBody));

        //loadBalance
        settingBody.setLoadBalance2G(EapSettingEncoder.buildLoadBalance(apDO.getLoadBalance(), true));
        if (support5g) {
            settingBody.setLoadBalance5G(EapSettingEncoder.buildLoadBalance(apDO.getLoadBalance5g(), false));
        }

        //Rssi
        settingBody.setRssi2G(EapSettingEncoder.buildRssi(apDO.getRssi(), true));
        if (support5g) {
            settingBody.setRssi5G(EapSettingEncoder.buildRssi(apDO.getRssi5g(), false));
        }

        //Qos
        settingBody.setQosConfig2G(EapSettingEncoder.buildQosConfig(apDO.getQos2g(), true));
        if (support5g) {
            settingBody.setQosConfig5G(EapSettingEncoder.buildQosConfig(apDO.getQos5g(), false));
        }

        //ofdma
        if (apDO.getDevCap() != null && Boolean.TRUE.equals(apDO.getDevCap().getSupportOFDMA2g())) {
            EapSettingEncoder.buildWirelessAdv(apDO.getOfdmaEnable2g(),
                    0, settingBody.getWirelessAdv2G());
        }
        if (apDO.getDevCap() != null && Boolean.TRUE.equals(apDO.getDevCap().getSupportOFDMA5g())) {
            EapSettingEncoder.buildWirelessAdv(apDO.getOfdmaEnable5g(),
                    1, settingBody.getWirelessAdv5G());
        }
        //lanPortSetting:bind vlan id
        if (apDO.getLanPortSettings() != null) {
            // The EAP115 wall model takes a single bind-VLAN entry. Other models with VLAN-capable
            // LAN ports take a list, and an empty list leaves the site value unchanged. PoE port
            // settings are added separately, and either case can apply alongside them.
            if (ApUtils.isEap115Wall(apDO.getModel(), apDO.getModelVersion())) {
                settingBody.setBindVlanConfig(EapSettingEncoder.buildBindVlan(apDO.getLanPortSettings()));
            } else if (ApUtils.hasLanVlanPorts(apDO.getDeviceMisc())) {
                List bindVlansElements = EapSettingEncoder.buildBindVlans(apDO.getLanPortSettings());
                if (!CollectionUtils.isEmpty(bindVlansElements)) {
                    settingBody.setBindVlansEntries(bindVlansElements);
                }
            }
            if (ApUtils.hasLanPoePorts(apDO.getDeviceMisc())) {
                List lanPortSettings = EapSettingEncoder.buildLanPortSettings(apDO.getLanPortSettings());
                if (!CollectionUtils.isEmpty(lanPortSettings)) {
                    settingBody.setLanPortSettings(lanPortSettings);
                }
            }
        }
        //ssid
        List wlanGroup = ssidRepoService.listSsidsByWlanId(apDO.getSite(), apDO.getWlanId());
        // Each SSID is placed by its radio id after the per-AP overrides are applied: 0 goes to
        // the 2.4 GHz section, 1 to the 5 GHz section, and any other id is logged and dropped.
        List<SsidConfig> ssidEntries = ssidEncoder.buildSsidConfigs(OperationType.ADD.getValue(), OperationType.ADD.getValue(), wlanGroup);
        if (!CollectionUtils.isEmpty(ssidEntries)) {
            for (SsidConfig ssidConfig : ssidEntries) {
                SsidConfig ssidOverrideForApConfig = SsidOverrideEncoder.applySsidOverrides(apDO, ssidConfig);
                if (ssidOverrideForApConfig.getRadioId() == 0) {
                    settingBody.setSsid2G(ssidOverrideForApConfig);
                } else if (ssidOverrideForApConfig.getRadioId() == 1) {
                    settingBody.setSsid5G(ssidOverrideForApConfig);
                } else {
                    logger.error("Invalid radioId {} for ap {}", ssidOverrideForApConfig.getRadioId(), apDO.getMac());
                }
            }
        }
        // Rate limits are built for radio 0 and, on 5 GHz-capable models, radio 1. Otherwise the 5
        // GHz limits are set to null.
        settingBody.setLimits2G(rateLimitEncoder.buildRateLimitsByType(0, wlanGroup));
        if (support5g) {
            settingBody.setLimits5G(rateLimitEncoder.buildRateLimitsByType(1, wlanGroup));
        } else {
            settingBody.setLimits5G(null);
        }
        //mesh
        if (ApCapabilityChecker.supportsMesh(apDO.getDeviceMisc())) {
            Mesh mesh = SiteSettingEncoder.buildMeshConfig(siteSettingRepoService.getMeshSetting(site));
            if (mesh == null) {
                logger.error("Missing mesh setting in site {}", site);
            } else {
                settingBody.setMesh(meshEncoder.fillMesh(mesh, mac));
            }
        } else {
            settingBody.setMesh(null);
        }
        //roaming
        if (!ApCapabilityChecker.supportsRoaming(apDO.getDeviceMisc())) {
            settingBody.setIssuedRoamingInfo(null);
        }
        //mac-filter
        settingBody.setMacFilterAssoc(ssidEncoder.buildMacFilterAssocConfig(apDO, wlanGroup));
        //Scheduler
        settingBody.setSchedulerAssoc(ssidEncoder.buildSchedulerAssocConfig(apDO, wlanGroup));
        //URL Filtering
        settingBody.setUrlFiltering(eapUrlFilteringEncoder.getFilteredConfig(site, apDO.getWlanId(), support5g));
        //ACL Rules
        settingBody.setAcl(eapAclEncoder.buildWlanAclConfigForBand(site, apDO.getWlanId(), support5g));
        return settingBody;
    }

    /**
     * Returns null when the AP has no stored record. When it has no mesh config, only the wireless
     * flag is set and parentAp and childAps stay unset. The child list is copied, so changes by
     * the caller do not reach the stored record.
     */
    @Override
    public ApMeshInfoDTO getApMeshInfo(String mac, String site) {
        ApDO ap = apRepoService.getApByMac(mac);
        if (ap == null) {
            return null;
        }
        ApMeshInfoDTO info = new ApMeshInfoDTO();
        info.setWireless(ap.getWirelessLinked());
        if (ap.getMeshConf() != null) {
            info.setParentAp(ap.getMeshConf().getParentApMac());
            if (CollectionUtils.isEmpty(ap.getMeshConf().getChildApMacs())) {
                info.setChildAps(new ArrayList<>());
            } else {
                info.setChildAps(new ArrayList<>(ap.getMeshConf().getChildApMacs()));
            }
        }
        return info;
    }

    /**
     * Wireless-linked APs return false and keep their cache entry. Wired APs, including those
     * whose flag is null, are removed from the cache and return true.
     */
    @Override
    public boolean isDeviceValid(String mac, RealTimeDevice realTimeDevice) {
        RealTimeAp realTimeAp = (RealTimeAp) realTimeDevice;
        if (Boolean.TRUE.equals(realTimeAp.getWirelessLinked())) {
            return false;
        }
        RealTimeDeviceCache.removeDevice(mac);
        return true;
    }

    @Override
    public void cacheDeviceState(String mac, RealTimeDevice realTimeDevice) {
        updateDeviceOffline(mac, realTimeDevice, true);
    }

    /**
     * Builds a topology link summary from the cached state under the device read lock. It returns
     * null when the AP is absent, or when it is neither connected nor only missing heartbeats.
     */
    @Override
    public BaseDeviceLinkInfoBO getDeviceLinkInfo(String siteId, String mac) {
        Lock lock = DeviceLockManager.getReadLock(mac);
        
        lock.lock();
        try {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (realTimeAp == null || !realTimeAp.isConnectedOrHeartbeatMissed()) {
                return null;
            }
            ApLinkInfoBO apLinkInfoBO = new ApLinkInfoBO();
            apLinkInfoBO.setMac(mac);
            apLinkInfoBO.setType(DeviceTypeEnum.AP);
            apLinkInfoBO.setModel(realTimeAp.getModel());
            apLinkInfoBO.setModelVersion(realTimeAp.getModelVersion());
            apLinkInfoBO.setName(StringUtil.isEmpty(realTimeAp.getName()) ? mac : realTimeAp.getName());

            // The client count is narrowed from long to int.
            long clientCnt = clientMtrService.countClients(siteId, mac, DeviceTypeEnum.AP);
            apLinkInfoBO.setClientCnt((int) clientCnt);

            if (realTimeAp.getWp2g() != null) {
                apLinkInfoBO.setRdMode2g(realTimeAp.getWp2g().getRdMode());
                // Channels come from getApChannel, which returns null for a missing radio or a
                // channel that does not parse to a positive number.
                apLinkInfoBO.setChannel2g(getApChannel(realTimeAp.getMac(), 0));
            } else {
                apLinkInfoBO.setChannel2g(null);
                apLinkInfoBO.setRdMode2g(null);
            }

            if (realTimeAp.getWp5g() != null) {
                apLinkInfoBO.setRdMode5g(realTimeAp.getWp5g().getRdMode());
                apLinkInfoBO.setChannel5g(getApChannel(realTimeAp.getMac(), 1));
            } else {
                apLinkInfoBO.setChannel5g(null);
                apLinkInfoBO.setRdMode5g(null);
            }

            apLinkInfoBO.setWireless(realTimeAp.getWirelessLinked());

            // For a mesh AP without uplink info the summary is returned early without wire info,
            // even if lan info exists.
            if (Boolean.TRUE.equals(realTimeAp.getWirelessLinked())) {
                if (realTimeAp.getUplinkInfo() == null) {
                    logger.warn("Missing uplink info for mesh ap {}", mac);
                    return apLinkInfoBO;
                }
                TopologyApDTO.WirelessUpLink wirelessDevInfo = new TopologyApDTO.WirelessUpLink();
                wirelessDevInfo.setRssi(realTimeAp.getUplinkInfo().getRssi());
                wirelessDevInfo.setRssiPercent(ValidationUtil.rssiToPercent(wirelessDevInfo.getRssi()));
                wirelessDevInfo.setRxRate(realTimeAp.getUplinkInfo().getTxRate());
                wirelessDevInfo.setTxRate(realTimeAp.getUplinkInfo().getRxRate());
                apLinkInfoBO.setWirelessInfo(wirelessDevInfo);
            }
            if (realTimeAp.getLanInfo() == null) {
                logger.warn("Missing lan info for wired ap {}", mac);
                return apLinkInfoBO;
            }
            ApLinkInfoBO.WireInfo wireInfo = new ApLinkInfoBO.WireInfo();
            wireInfo.setDuplex(realTimeAp.getLanInfo().getDuplex());
            // The LAN rate must be a decimal integer string. Anything else makes parseInt throw a
            // NumberFormatException while the read lock is held, and the finally block still
            // releases it.
            wireInfo.setLinkSpeed(DeviceParseUtil.speedToPortMode(Integer.parseInt(realTimeAp.getLanInfo().getRate())));
            apLinkInfoBO.setWireInfo(wireInfo);

            return apLinkInfoBO;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Pushes the site's time settings to the site's APs through sendCloneableToSiteWithCallback
     * with no callback. The timezone itself is flagged not to be sent. A null TimeConfig is passed
     * on unchanged.
     */
    @Override
    public void syncSiteTime(SiteDO site) {
        TimeConfig timeConfig = TimeConfigEncoder.buildTimeConfigFromZone(site.getTimeZone());
        if (timeConfig != null) {
            timeConfig.setSendTimezone(false);
        }
        apSetMsgService.sendCloneableToSiteWithCallback(site.getKey(), EapSettingType.ECB_TIME_SETTING, timeConfig, null);
    }

    @Override
    public void updateDeviceOffline(String deviceMac, RealTimeDevice realTimeDevice, boolean pushStomp) {
        // Marks the device DISCONNECTED and stamps lastSeen now. lastSeen is also saved to the DB
        // record when one exists.
        realTimeDevice.setStatus(DeviceStatusEnum.DISCONNECTED);
        realTimeDevice.setLastSeen(System.currentTimeMillis());
        ApDO ap = apRepository.findByMacAndType(deviceMac, DeviceTypeEnum.AP.getValue());
        if (ap == null) {
            logger.warn("AP {} doesn't existed.", deviceMac);
        } else {
            ap.setLastSeen(realTimeDevice.getLastSeen());
            apRepository.save(ap);
        }

        // refreshDeviceState runs after the timestamp and the database write, so it sees the
        // DISCONNECTED status and the new lastSeen.
        refreshDeviceState(deviceMac, realTimeDevice);

        if (pushStomp) {
            DeviceWoStompPublisher.updateDeviceStatus(deviceMac, DeviceTypeEnum.AP, DeviceStatusEnum.DISCONNECTED, realTimeDevice.getSite());
        }
    }

    /**
     * Returns the shared static monitor, so every adoption that the base class guards with it is
     * serialised across instances.
     */
    @Override
    protected Object getAdoptLock() {
        return meshLock;
    }

    @Override
    protected ErrorCode checkAdoptParams(String site, String mac, String username, String password) {
        // Only the AP count limit is checked here. Credentials are checked earlier in
        // adoptWireless.
        return checkApNumLimit(site, mac);
    }

    /**
     * Delegates to ApSetMsgService and returns whether a pending setting was cancelled.
     */
    @Override
    protected boolean cancelPendingSetting(String deviceId) {
        return apSetMsgService.cancelPendingSetting(deviceId);
    }

    /**
     * Copies the live device's properties onto the record with Spring BeanUtils, matching them by
     * property name. It then moves the pending credentials into the stored adopt info, so they are
     * stored once and cleared from the live device. The record's pending info is always cleared.
     */
    private void fillApDO(RealTimeAp realTimeAp, ApDO adoptAp) {
        BeanUtils.copyProperties(realTimeAp, adoptAp);
        adoptAp.setCompatible(realTimeAp.getCompatibleTypeInt());
        AdoptCredential adoptCred = realTimeAp.getPendingAdoptInfo();
        if (adoptCred != null) {
            logger.debug("refresh adopt info to db for ap {}", adoptAp.getMac());
            adoptAp.setAdoptInfo(new AdoptInfoDO(adoptCred.getUserName(), adoptCred.getPassword()));
            realTimeAp.setPendingAdoptInfo(null);
        } else {
            logger.error("Failed to find pending adopt info for ap {} while adopt success", realTimeAp.getMac());
        }
        adoptAp.setPendingAdoptInfo(null);
        // The name is set again after the bulk copy, so the record ends with the live device's
        // name.
        adoptAp.setName(realTimeAp.getName());
    }

    /**
     * A null result from the component filter marks the AP as HIGH_COMPONENT_VER and returns
     * false. Otherwise the filtered component versions are stored on the live device.
     */
    private boolean checkComponents(EapAdoptRespBody adoptBody, RealTimeAp ap) {
        Map<String, Integer> components = ComponentCompatibilityUtil.filterApComponents(adoptBody.getComponents());
        if (components == null) {
            logger.info("Ap components is not compatible, need upgrade omada controller");
            ap.setCompatibleType(CompatibilityLevel.HIGH_COMPONENT_VER);
            return false;
        }
        ap.setComponentInfo(new ComponentInfo(components));
        return true;
    }

    /**
     * The channel list is saved through apChannelMtrService. The same ApDevCapDO instance is then
     * set on both the record and the live device, so both refer to one object.
     */
    private void applyChannelAndDevCap(String mac, EapAdoptRespBody adoptBody, ApDO adoptAp, RealTimeAp ap) {
        apChannelMtrService.saveChannelList(mac, EapDataConverter.convertChannelItems(adoptBody.getChannelInfo()));

        ApDevCapDO devCap = DeviceConverter.toApDevCapDO(adoptBody.getDevCap());
        adoptAp.setDevCap(devCap);
        ap.setDevCap(devCap);
    }

    /**
     * A first adoption applies full defaults. A re-adoption only rebuilds the LAN port list
     * against the current capabilities and brings the OFDMA flags in line with devCap, keeping the
     * user's values.
     */
    private void initOrReadoptConfig(String siteId, ApDO ap, boolean isInit, EapAdoptRespBody adoptBody) {
        String apMac = ap.getMac();
        if (isInit) {
            logger.debug("init configuration for mac {} ", apMac);
            initDefaultSettings(apMac, ap, siteId, adoptBody);
        } else {
            logger.debug("readopt configuration for mac {} ", apMac);
            mergeLanPortSettings(ap);
            syncOfdmaEnable(ap);
        }
    }

    /**
     * Applies site config first, then writes AP defaults over it: a name falling back to the MAC,
     * the LED following the site, an IP setting from the reply or a default, and QoS, radio, SNMP,
     * load-balance, RSSI, LAN port and OFDMA values. QoS must come before initRadioSetting,
     * because radios are built only when QoS exists.
     */
    private void initDefaultSettings(String apMac, ApDO ap, String siteId, EapAdoptRespBody adoptResp) {
        apSiteRelatedConfigger.applySiteConfigToAp(siteId, ap);

        String realTimeName = ap.getName();
        ap.setName(StringUtil.isEmpty(realTimeName) ? apMac : ap.getName());
        ap.setLedSetting(LedConstants.SITE_SETTINGS.value);
        if (adoptResp.getLanSetting() == null) {
            ap.setIpSetting(DeviceConverter.defaultIpSetting());
        } else {
            ap.setIpSetting(DeviceConverter.toIpSettingDO(adoptResp.getLanSetting()));
        }

        // Create default settings
        boolean support5g = ApCapabilityChecker.supports5g(ap.getDeviceMisc(), ap.getModel());

        // Init QoS Settings
        ap.setQos2g(new ApQosSettingDO(true, false, true));
        if (support5g) {
            ap.setQos5g(new ApQosSettingDO(true, false, true));
        }

        // Init Radio Settings
        String regionString = RegionUtil.getRegionCode(ap.getDeviceMisc().getCustomizeRegion());
        // When the custom region maps to no code, the fixed code 841 is used for the radio limits.
        if (regionString == null) {
            regionString = RegionUtil.getRegionCode(841);
        }
        initRadioSetting(ap, ap.getDeviceMisc(), regionString);

        ApSnmpDO apSnmp = new ApSnmpDO("", "");
        ap.setSnmp(apSnmp);

        LoadBalanceDO loadBalance = new LoadBalanceDO(false, 1);
        ap.setLoadBalance(loadBalance);
        if (support5g) {
            LoadBalanceDO loadBalance5g = new LoadBalanceDO(false, 1);
            ap.setLoadBalance5g(loadBalance5g);
        }

        ap.setRssi(new RssiThresholdDO(false, 0));
        if (support5g) {
            ap.setRssi5g(new RssiThresholdDO(false, 0));
        }

        // Init Local Lan Port Settings.
        ap.setLanPortSettings(buildDefaultLanPortSettings(ap));

        // Init Ofdma Settings.
        setDefaultOFDMAEnableForApDO(ap);
    }

    /**
     * Builds one entry per VLAN-capable port, or a single "Downlink Port" entry on the EAP115 wall
     * model, and then merges in the PoE ports. Example: VLAN ports [P1,P2] and PoE ports [P2,P3]
     * give P1, then P2 marked PoE-capable with PoE out off, then a new PoE-only P3. It returns an
     * immutable empty list when no kind of port applies.
     */
    private List<ApLanPortSettingDO> buildDefaultLanPortSettings(ApDO ap) {
        ApDeviceMiscDO apMisc = ap.getDeviceMisc();
        String apModel = ap.getModel();
        String apVersion = ap.getModelVersion();
        boolean isSupportVlan = ApUtils.hasLanVlanPorts(apMisc);
        boolean isVlan = ApUtils.isEap115Wall(apModel, apVersion);
        boolean isSupportPoe = ApUtils.hasLanPoePorts(apMisc);
        if (!isSupportVlan && !isVlan && !isSupportPoe) {
            logger.debug("no need build LanPortSettings for {} as it not support", ap.getMac());
            return Collections.emptyList();
        }

        List<ApLanPortSettingDO> lanPortSettings = new ArrayList<>();
        // Listed VLAN ports take precedence. The fixed EAP115 entry is used only when the device
        // lists none.
        if (isSupportVlan) {
            for (String vlanPort : apMisc.getLanVlanPorts()) {
                lanPortSettings.add(new ApLanPortSettingDO(vlanPort, true, false, 1, false, false));
            }
        } else if (isVlan) {
            lanPortSettings.add(new ApLanPortSettingDO("Downlink Port", true, false, 1, false, false));
        }

        if (isSupportPoe) {
            for (String poePort : apMisc.getLanPoePorts()) {
                boolean findPort = false;
                for (ApLanPortSettingDO port : lanPortSettings) {
                    if (port.getLanPort().equals(poePort)) {
                        port.setSupportPoe(true);
                        port.setPoeOutEnable(false);
                        findPort = true;
                        break;
                    }
                }
                if (!findPort) {
                    lanPortSettings.add(new ApLanPortSettingDO(poePort, false, false, 1, true, false));
                }
            }
        }
        return lanPortSettings;
    }

    /**
     * Rebuilds the port list from the current capabilities and keeps the user's local VLAN flag,
     * VLAN id and PoE-out value for ports with the same name. Stored ports that are no longer
     * reported are dropped. If the device now supports no ports, the setting becomes null.
     */
    private void mergeLanPortSettings(ApDO ap) {
        List<ApLanPortSettingDO> defaultLanPortSettings = buildDefaultLanPortSettings(ap);
        if (defaultLanPortSettings == null || defaultLanPortSettings.size() == 0) {
            logger.debug("Ap {} don't support Local LAN Port Settings", ap.getMac());
            ap.setLanPortSettings(null);
            return;
        }
        List<ApLanPortSettingDO> oldLanPortSettings = ap.getLanPortSettings();
        if (oldLanPortSettings == null || oldLanPortSettings.size() <= 0) {
            logger.debug("Ap {} in db has no Local LAN Port Settings", ap.getMac());
            ap.setLanPortSettings(defaultLanPortSettings);
            return;
        }

        for (ApLanPortSettingDO defaultPort : defaultLanPortSettings) {
            for (ApLanPortSettingDO oldPort : oldLanPortSettings) {
                if (defaultPort.getLanPort().equals(oldPort.getLanPort())) {
                    defaultPort.setLocalVlanEnable(oldPort.getLocalVlanEnable());
                    defaultPort.setLocalVlanId(oldPort.getLocalVlanId());
                    defaultPort.setPoeOutEnable(oldPort.getPoeOutEnable());
                }
            }
        }

        ap.setLanPortSettings(defaultLanPortSettings);
    }

    /**
     * Keeps the user's OFDMA choice where the band still supports it, and fills DEFAULT_ENABLE
     * only where it is null. Unsupported bands, or a null devCap, clear the value to null.
     */
    private void syncOfdmaEnable(ApDO ap) {
        if (ap.getDevCap() != null && Boolean.TRUE.equals(ap.getDevCap().getSupportOFDMA2g())) {
            if (ap.getOfdmaEnable2g() == null) {
                ap.setOfdmaEnable2g(OfdmaSwitch.DEFAULT_ENABLE);
            }
        } else if (ap.getOfdmaEnable2g() != null) {
            ap.setOfdmaEnable2g(null);
        }

        if (ap.getDevCap() != null && Boolean.TRUE.equals(ap.getDevCap().getSupportOFDMA5g())) {
            if (ap.getOfdmaEnable5g() == null) {
                ap.setOfdmaEnable5g(OfdmaSwitch.DEFAULT_ENABLE);
            }
        } else if (ap.getOfdmaEnable5g() != null) {
            ap.setOfdmaEnable5g(null);
        }
    }

    /**
     * Unlike syncOfdmaEnable, this overwrites both bands: DEFAULT_ENABLE where supported, else
     * null. With a null devCap it changes nothing.
     */
    public void setDefaultOFDMAEnableForApDO(ApDO adoptAp) {
        ApDevCapDO devCapDO = adoptAp.getDevCap();

        if (devCapDO == null) {
            return;
        }

        if (Boolean.TRUE.equals(devCapDO.getSupportOFDMA2g())) {
            adoptAp.setOfdmaEnable2g(OfdmaSwitch.DEFAULT_ENABLE);
        } else {
            adoptAp.setOfdmaEnable2g(null);
        }

        if (Boolean.TRUE.equals(devCapDO.getSupportOFDMA5g())) {
            adoptAp.setOfdmaEnable5g(OfdmaSwitch.DEFAULT_ENABLE);
        } else {
            adoptAp.setOfdmaEnable5g(null);
        }
    }


    /**
     * Devices already stored under this site skip the limit, so re-adoption is never blocked by
     * it. The adopting count is read only while the stored count is below MAX_SIZE. Example: with
     * MAX_SIZE 100, 98 stored and 2 adopting, the total of 100 is at least 100 and adoption is
     * refused.
     */
    private ErrorCode checkApNumLimit(String site, String mac) {
        //过滤已经纳管过的设备，纳管过的设备再次纳管 不需要检查limit
        if (deviceRepository.existsByMacAndSite(mac, site)) {
            logger.debug("{} had bean adopted before, no need to check num limit", mac);
            return ErrorCode.OK;
        }

        long apCount = apRepository.countByType(DeviceTypeEnum.AP.getValue());

        long adoptingApCount = apCount < MAX_SIZE ? DeviceQueries.countAdopting(DeviceTypeEnum.AP) : 0;

        long totalSize = apCount + adoptingApCount;

        if (totalSize >= MAX_SIZE) {
            logger.warn("Adopted AP num {} has reached max on cloud key, adopt failed", totalSize);
            return ErrorCode.REACHED_MAX_AP_NUM_ON_CLOUD_KEY;
        }

        return ErrorCode.OK;
    }

    /**
     * Marks a cached AP offline with a status push, then posts a DISCONNECTED event and writes the
     * disconnect log, all under the device lock. If the MAC is not cached, its lock entry is
     * removed and nothing else happens.
     */
    @Override
    public void forceDisconnect(String deviceMac) {
        Lock lock = DeviceLockManager.getLock(deviceMac);
        
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
            if (realTimeDevice == null) {
                logger.error("forceDisconnected failed, {} not exist", deviceMac);
                DeviceLockManager.removeLock(deviceMac);
                return;
            }
            cacheDeviceState(deviceMac, realTimeDevice);

            DeviceNotice event = DeviceNotice.ofSingle(DeviceEventAction.DISCONNECTED, deviceMac, realTimeDevice.getType(), realTimeDevice.getSite());
            eventBusService.post(EventBusTopic.DEVICE, event);

            OmadaLogger.log(realTimeDevice.getSite(), LogEnum.DEV_DISCONN, realTimeDevice.getType().getType(), deviceMac);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the cache without taking a lock. getDeviceLinkInfo calls it while holding the read
     * lock. Radio id 0 maps to 2.4 GHz and 1 to 5 GHz. Any other id, a missing radio, or a parsed
     * channel of 0 or less returns null.
     */
    @Override
    public Integer getApChannel(String deviceMac, Integer radioBandId) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
        if (realTimeAp == null) {
            return null;
        }

        WirelessParamBO wp;

        if (Objects.equals(0, radioBandId)) {
            wp = realTimeAp.getWp2g();
        } else if (Objects.equals(1, radioBandId)) {
            wp = realTimeAp.getWp5g();
        } else {
            return null;
        }

        if (wp == null) {
            return null;
        }

        int channel = DeviceParseUtil.parseLeadingInt(wp.getActualChannel());
        if (channel <= 0) {
            return null;
        }

        return channel;
    }

    /**
     * Takes the device back out of adopting through refreshAfterAdoptFailUnSafe, which is called
     * only while the device lock is held. It returns false when the device is gone (its lock entry
     * is then removed) or is no longer adopting, and true otherwise.
     */
    private boolean handleAdoptFailed(String deviceMac) {
        Lock lock = DeviceLockManager.getLock(deviceMac);
        
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
            if (realTimeDevice == null) {
                logger.warn("Failed to handle adopt filed, {} not exist", deviceMac);
                DeviceLockManager.removeLock(deviceMac);
                return false;
            }
            if (!realTimeDevice.isAdopting()) {
                logger.debug("don't need adoptWirelessFail, {} already not in adopting status {}", deviceMac, realTimeDevice.getStatus());
                return false;
            }
            realTimeDevice.refreshAfterAdoptFailUnSafe(-1);
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * Sends an LED setting that combines the AP's stored LED state with the locate flag. It does
     * nothing for an unknown MAC.
     */
    @Override
    public void sendLedLocate(String mac, boolean isEnable) {
        ApDO ap = apRepoService.getApByMac(mac);
        if (ap == null) {
            return;
        }

        Boolean ledStatus = apRepoService.isLedOn(ap);
        Led setting = SiteSettingEncoder.buildLed(ledStatus, isEnable);

        apSetMsgService.sendCloneable(EapSettingType.ECB_LED, setting, mac, null);
    }

    // SETTERS.

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setApChannelMtrService(ApChannelMtrService apChannelMtrService) {
        this.apChannelMtrService = apChannelMtrService;
    }

    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }

    public void setDisconnectMsgService(DisconnectMsgService disconnectMsgService) {
        this.disconnectMsgService = disconnectMsgService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setSsidEncoder(SsidEncoder ssidEncoder) {
        this.ssidEncoder = ssidEncoder;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }

    public void setEapUrlFilteringEncoder(EapUrlFilteringEncoder eapUrlFilteringEncoder) { this.eapUrlFilteringEncoder = eapUrlFilteringEncoder; }

    public void setEapAclEncoder(EapAclEncoder eapAclEncoder) { this.eapAclEncoder = eapAclEncoder; }

    public void setMeshEncoder(MeshEncoder meshEncoder) {
        this.meshEncoder = meshEncoder;
    }

    public void setTagRepoService(TagRepoService tagRepoService) {
        this.tagRepoService = tagRepoService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }

    public void setApSiteRelatedConfigger(ApSiteRelatedConfigger apSiteRelatedConfigger) {
        this.apSiteRelatedConfigger = apSiteRelatedConfigger;
    }

    public void setRateLimitEncoder(RateLimitEncoder rateLimitEncoder) {
        this.rateLimitEncoder = rateLimitEncoder;
    }
}
