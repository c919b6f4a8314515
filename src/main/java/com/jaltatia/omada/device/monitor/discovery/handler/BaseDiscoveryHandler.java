/*
 * Decides what the controller does with each discovery message a device sends, leaving the
 * device-specific parsing and building steps to subclasses. handleDiscovery first validates the
 * body and may hand the device straight to cloud-based adoption. It then takes the lock for the
 * MAC and checks the cached RealTimeDevice against several gates: uptime rollbacks, type
 * mismatches, migration, stale adopting or connected sessions, and mesh preconditions for APs.
 * Unknown, disconnected, isolated, rebooting or upgrading devices go to processDiscovery, which
 * classifies ownership against the database. processDiscovery then publishes a new pending device,
 * hands it to notifyDeviceList, or starts auto adoption within an adopting-count limit. Devices
 * already in a discovery state are only refreshed, treated as factory reset, or retried.
 */
package com.jaltatia.omada.device.monitor.discovery.handler;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceConstants;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.monitor.adopt.event.handler.ManageStatus;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.mesh.scan.GatewayProbeThrottle;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.lang.management.ManagementFactory;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * T is the monitor service used for adoption, offline updates and adopt-failure refresh; the
 * switch handler binds it to OswMtrService.
 */
public abstract class BaseDiscoveryHandler<T extends DeviceMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(BaseDiscoveryHandler.class);

    @Autowired
    protected DeviceRepository deviceRepository;

    protected ControllerSettingRepoService controllerSettingRepoService;

    protected SiteSettingRepoService siteSettingRepoService;

    protected ApRepoService apRepoService;

    @Autowired
    protected T deviceMtrService;

    /**
     * Window in ms after an adopting device's lastSeen during which a new discovery is ignored
     * instead of failing the pending adoption; see handleOldConnection.
     */
    private static final int ADOPTING_TIMEOUT_MS = 5000;

    /**
     * Maximum wait for the MAC's lock; if it is held longer, the discovery is dropped and
     * handleDiscovery returns false.
     */
    private static final int LOCK_TIMEOUT_MS = 500;

    /**
     * Ten minutes (10*60*1000 = 600000 ms) of JVM uptime during which getAdoptLimit lowers the
     * adopting cap on OC200_V1 controllers to STARTUP_ADOPT_LIMIT.
     */
    private static final long STARTUP_WINDOW_MS = 10*60*1000L;

    private static final int STARTUP_ADOPT_LIMIT = 5;

    /**
     * Returns true when the message was consumed, including a deliberately ignored discovery
     * during a fresh adoption, and false when it is rejected or dropped. The cast throws
     * ClassCastException for a non-null body of another type.
     */
    public boolean handleDiscovery(String mac, DecodedDeviceMessage msg) throws InterruptedException {
        BaseDiscoveryBody discoveryBody = (BaseDiscoveryBody)msg.getBody();
        if (discoveryBody == null) {
            logger.warn("Invalid discovery {} for {}, missing body", msg, mac);
            return false;
        }
        // Getters called later, such as the switch handler's, read nested parts of the body
        // without null checks and rely on this validation having passed.
        if (!isValidDiscovery(mac, discoveryBody)) {
            return false;
        }
        // Cloud-based auto adoption runs before the lock is taken; when it starts an adoption,
        // nothing else in this method runs for the message.
        if (tryCloudBaseAutoAdopt(mac)) {
            return true;
        }
        // Everything from here to the finally block runs under the lock returned for this MAC, and
        // the finally block releases it on every return path.
        Lock lock = DeviceLockManager.getLock(mac);
        if (!lock.tryLock(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            logger.info("Failed to get device {} lock, ignore discovery msg", mac);
            return false;
        }
        try {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
            if (device != null) {
                // A previously flagged uptime takes precedence over the stored one, so a rollback
                // is confirmed against the value that triggered it. Example: stored uptime parsing
                // to 50000 and reported 2000 is flagged, and 2000 is remembered. The next report
                // of 3000 is not below 2000, so the flag is cleared and processing continues.
                String oldUpTime = device.getUptimeToCheck() == null ? device.getUptime() : device.getUptimeToCheck();
                String reportedUpTime = getReportedUpTime(discoveryBody);
                if (isUptimeRollback(oldUpTime, reportedUpTime)) {
                    logger.info("May be invalid upTime for mac {}, oldUpTime {}, "
                            + "reportedUpTime {}, discoveryMsg {}",
                            device.getMac(), oldUpTime, reportedUpTime, discoveryBody);
                    // The device is written back so the remembered uptime stays in the cache,
                    // while the message itself is dropped.
                    device.setUptimeToCheck(reportedUpTime);
                    RealTimeDeviceCache.putDevice(mac, device);
                    return false;
                } else {
                    device.setUptimeToCheck(null);
                    RealTimeDeviceCache.putDevice(mac, device);
                }
            }
            // A MAC whose cached type differs from the message's device type is rejected; only the
            // uptime bookkeeping above has run by then.
            if (device != null && !Objects.equals(msg.getDeviceType(), device.getType())) {
                logger.warn("Invalid device type in discovery {} for {}, {} is expected",
                        msg, mac, device.getType());
                return false;
            }
            if (device != null && device.getStatus() == DeviceStatusEnum.CONNECTED_MIGRATING) {
                logger.info("{} is in migration.", mac);
                return false;
            }
            // For adopting, connected or heartbeat-missed devices the old session is settled
            // first. In this class a false result only means an adoption still within its 5000 ms
            // window, and the message then counts as handled.
            if (device != null && device.isAdoptingOrConnectedOrHeartbeatMissed()) {
                if (!handleOldConnection(mac, device)) {
                    logger.info("old connection {} of {} is not timeout", device.getStatus(), mac);
                    return true;
                }
            }

            // Only AP discoveries go through the mesh check; the body is cast to EapDiscoveryBody
            // and the cached device, which may be null, to RealTimeAp.
            if (Objects.equals(msg.getDeviceType(), DeviceTypeEnum.AP)) {
                String fwVer = msg.getHeader().getVersion();
                // mesh discovery not ok
                if (!checkMeshDiscovery(mac, (EapDiscoveryBody)discoveryBody, (RealTimeAp) device, fwVer)) {
                    return false;
                }
            }
            // A previously connected device that was not rebooting or upgrading has just been set
            // to DISCONNECTED by handleOldConnection, so it also takes this branch and is
            // reclassified. The header's ecsp version is required here because buildDevice
            // receives it.
            if (device == null || device.isIsolated() || device.isDisconnected() || device.isRebootingOrUpgrading()) {
                String fwVer = msg.getHeader().getVersion();
                if (fwVer == null) {
                    logger.warn("Invalid discovery {} for {}, missing ecsp version", msg, mac);
                    return false;
                }
                return processDiscovery(discoveryBody, mac, fwVer, device);
            }
            // A discovery-state device whose cached factory flag was FALSE but which now reports
            // TRUE has reset itself. Otherwise its fields are refreshed and, when its auto adopt
            // needs a retry after timeout, adoption is retried.
            if (device.isDiscovery()) {
                // Find that the device has been factory reset by itself
                if (Boolean.FALSE.equals(device.getFactory())
                        && Boolean.TRUE.equals(getReportedFactory(discoveryBody))) {
                    handleFactoryReset(mac, device);
                    return true;
                }
                updateDiscoveredDevice(discoveryBody, mac, device);
                if (device.needRetryAutoAdoptAfterTimeout()) {
                    retryAutoAdopt(device);
                }
                return true;
            } else {
                // Reached for any cached status not matched by the branches above.
                logger.error("Invalid device status {} for {}", device.getStatus(), mac);
                return false;
            }
        } finally {
            lock.unlock();
        }
    }

    protected abstract String getReportedUpTime(BaseDiscoveryBody discoveryBody);

    // return true for go ahead, false for stop
    private boolean checkMeshDiscovery(String strMac, EapDiscoveryBody eapDiscoveryBody,
                                       RealTimeAp rts, String ecspVersion) {

        // Without device info the mesh state is unknown, so the AP discovery stops. APs whose
        // wirelessLinked is not TRUE, including null, skip every mesh check and go ahead.
        if (eapDiscoveryBody.getDeviceInfo() == null) {
            return false;
        }

        // not mesh ap
        if (!Boolean.TRUE.equals(eapDiscoveryBody.getDeviceInfo().getWirelessLinked())) {
            return true;
        }

        String parentMac = null;
        String site = null;

        // The parent comes from the cached link's tryParent unless no link info is cached or
        // parentLink equals 3. An empty result falls back to the mesh parent stored in the AP
        // repository, and the site is always looked up from the parent's MAC.
        if (rts != null && rts.getWirelessLinkInfo() != null
            && !Objects.equals(rts.getWirelessLinkInfo().getParentLink(), 3)) {

            parentMac = rts.getWirelessLinkInfo().getTryParent();
            if (!StringUtil.isEmpty(parentMac)) {
                site = apRepoService.getApSite(parentMac);
            }
        }

        if (StringUtil.isEmpty(parentMac)) {
            parentMac = apRepoService.getMeshParentMac(strMac);
            site = apRepoService.getApSite(parentMac);
        }

        // A mesh AP needs both a parent and that parent's site; the site selects the mesh setting,
        // which must exist and be enabled.
        if (StringUtil.isEmpty(parentMac) || StringUtil.isEmpty(site)) {
            logger.debug("error mesh no parentMac no site {}", strMac);
            return false;
        }

        // check mesh setting
        MeshSettingDO mesh = siteSettingRepoService.getMeshSetting(site);
        if (mesh == null || !mesh.getMeshEnable()) {
            logger.debug("mesh setting off");
            return false;
        }

        // GatewayProbeThrottle may refuse this MAC and reported IP, which also stops the
        // discovery.
        if (!GatewayProbeThrottle.allowProbe(strMac, eapDiscoveryBody.getDeviceInfo().getIp())) {
            logger.warn("mesh discovery not Ok {}", strMac);
            return false;
        }

        // if not adopting go ahead else quit process
        if (rts == null || !DeviceStatusEnum.ADOPTING_WIRELESS.equals(rts.getStatus())) {
            return true;
        }

        // A mesh AP already in ADOPTING_WIRELESS is passed to buildDevice as NO_MANAGED and the
        // discovery stops, so it never reaches processDiscovery.
        buildDevice(strMac, eapDiscoveryBody, ManageStatus.NO_MANAGED, ecspVersion, rts);
        return false;
    }

    protected abstract boolean isValidDiscovery(String mac, BaseDiscoveryBody body);

    protected abstract Boolean getReportedFactory(BaseDiscoveryBody body);

    protected abstract String getReportedControllerId(BaseDiscoveryBody body);

    protected abstract RealTimeDevice buildDevice(String mac, BaseDiscoveryBody body, ManageStatus manageStatus,
                                                String ecspVersion, RealTimeDevice device);

    protected abstract void notifyDeviceList(String mac, String site);

    protected abstract void updateDiscoveredDevice(BaseDiscoveryBody body, String mac, RealTimeDevice device);

    protected abstract DeviceWO createDeviceWO(String mac, RealTimeDevice device);

    // return false if this discovery msg should be ignored, otherwise return true
    protected boolean handleOldConnection(String mac, RealTimeDevice device) {
        // Old adopting device re-signin
        logger.debug("handleOldConnection for {} with status {}", mac, device.getStatus());
        // A wireless adoption without pending adopt info lets the discovery proceed at once.
        // Otherwise, if lastSeen is within ADOPTING_TIMEOUT_MS, the message is ignored. After that
        // the adoption is refreshed as failed and, for an auto adopt where isAutoAdopt5Times
        // holds, a readopt-failure log is written to the device's site.
        if (device.isAdopting()) {
            if (DeviceStatusEnum.ADOPTING_WIRELESS.equals(device.getStatus())
                    && device.getPendingAdoptInfo() == null) {
                return true;
            }
            if (!TimeUtils.isExpiredMsLong(device.getLastSeen(), ADOPTING_TIMEOUT_MS)) {
                logger.debug("Ignore this discovery msg for {} as device already in adopting", mac);
                return false;
            }
            logger.info("Old adopting device {} reconnect to controller", mac);
            deviceMtrService.refreshAfterAdoptFail(mac, device, -4);
            if (device.autoAdopt() && device.isAutoAdopt5Times()) {
                logger.warn("Failed to auto adopt {} 5 times as timeout", mac);
                OmadaLogger.log(device.getSite(), LogEnum.DEV_READOPT_FL, device.getType().getType(), mac);
            }
            return true;
        }

        // Old connected device re-signin
        if (device.isConnectedOrHeartbeatMissed()) {
            // A connected device that is rebooting or upgrading is left as is, and handleDiscovery
            // still processes it because of that status. Any other connected device is marked
            // offline and set to DISCONNECTED.
            if (!device.isRebootingOrUpgrading()) {
                reconnectOldDevice(mac, device, false);
            }
            return true;
        }
        // Returns true here too, so handleDiscovery goes on to judge the device by its status.
        logger.error("device status is {} for {} while receive discovery msg", device.getStatus(), mac);
        return true;
    }

    protected ManageStatus resolveManageType(Boolean factory, String reportedCtrId, DeviceDO deviceInDb) {
        // Decision order: a factory-fresh device is never managed, and without a reported id,
        // presence in the database decides. Two fixed id values are handled next, then database
        // presence decides again if this controller has no id. Otherwise the reported id must
        // equal the stored controller id or pending id. Example: stored A, pending B, reported B
        // gives MANAGED_BY_OWN; reported C, or a non-special id for a device absent from the
        // database, gives MANAGE_BY_OTHERS.
        if (Boolean.TRUE.equals(factory)) {
            return ManageStatus.NO_MANAGED;
        }
        if (reportedCtrId == null) { //maybe switch不支持controller id
            logger.debug("reportedCtrId is null, maybe device not support it");
            return deviceInDb != null ? ManageStatus.MANAGED_BY_OWN : ManageStatus.NO_MANAGED;
        }
        if ("c21f969b5f03d33d43e04f8f136e7682".equals(reportedCtrId)) {
            return ManageStatus.NO_MANAGED;
        }
        if ("984c6138187e74c88a7bef0a2ad8b31a".equals(reportedCtrId)) {
            if (deviceInDb != null) {
                return ManageStatus.MANAGED_BY_OWN;
            } else {
                return ManageStatus.MANAGE_BY_OTHERS;
            }
        }
        // The controller's own id is only checked for emptiness; the match below uses the ids
        // stored on the device record.
        if (StringUtil.isEmpty(controllerSettingRepoService.getControllerId())) {
            logger.error("Failed to find controllerId");
            return deviceInDb != null ? ManageStatus.MANAGED_BY_OWN : ManageStatus.MANAGE_BY_OTHERS;
        }
        String ctrIdInDb = null;
        String pendingCtrIdInDb = null;
        if (deviceInDb != null) {
            ctrIdInDb = deviceInDb.getControllerId();
            pendingCtrIdInDb = deviceInDb.getPendingCtrlId();
        }
        if (reportedCtrId.equals(pendingCtrIdInDb) || reportedCtrId.equals(ctrIdInDb)) {
            return ManageStatus.MANAGED_BY_OWN;
        } else {
            return ManageStatus.MANAGE_BY_OTHERS;
        }
    }

    /**
     * Returns true on every path except an unsupported manage status.
     */
    protected boolean processDiscovery(BaseDiscoveryBody body, String mac, String reportedEcspVersion, RealTimeDevice device) {
        Boolean isFactoryInit = getReportedFactory(body);
        String reportedCtrId = getReportedControllerId(body);
        DeviceDO deviceInDb = deviceRepository.findByMac(mac);
        ManageStatus manageType = resolveManageType(isFactoryInit, reportedCtrId, deviceInDb);

        // A device unknown to the database is only announced. It is built through buildDevice with
        // a placeholder site and flagged not in DB, then pushed to clients as an ADD in a
        // PENDING_DEVICE STOMP message.
        if (deviceInDb == null) {
            logger.debug("new device {}", mac);
            RealTimeDevice rts = buildDevice(mac, body, manageType, reportedEcspVersion, device);
            rts.setNotInDb(true);
            rts.setSite("PENDING-SITE");
            DeviceWO deviceWO = createDeviceWO(mac, rts);
            deviceWO.setOperation(OperationType.ADD.getValue());
            DeviceWoStompPublisher.addStompMessage(deviceWO.getMac(),
                    StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, Lists.newArrayList(deviceWO)));
            OmadaLogger.log(LogEnum.DEV_DISCOVER, rts.getType().getType(), rts.getType().getType(), mac);
            return true;
        }
        // Uses the cached device from before this discovery, not the one buildDevice returns, and
        // does nothing when none was cached.
        syncCloudBaseState(device);

        // A known device reporting factory state is re-adopted automatically into its stored site
        // and name, without looking at the reported controller id. This happens only while the
        // adopting count is within the limit and the built device is adoption-compatible.
        if (Boolean.TRUE.equals(isFactoryInit)) {
            // auto readopt
            if (DeviceQueries.countAdopting() > getAdoptLimit()) {
                logger.debug("adopting device num excceed and wait auto adopt next time {}", mac);
                return true;
            }
            RealTimeDevice rts = buildDevice(mac, body, manageType, reportedEcspVersion, device);
            rts.setSite(deviceInDb.getSite());
            rts.setName(deviceInDb.getName());
            if (rts.adoptCompatible()) {
                deviceMtrService.autoAdopt(deviceInDb, rts);
            }
            return true;
        }

        switch (manageType) {
            case MANAGE_BY_OTHERS:
            case NO_MANAGED:
                // Devices now unmanaged or claimed by another controller are handed to
                // notifyDeviceList with their stored site; the switch handler forgets the switch
                // there.
                logger.info("{} had been {}, remove it from db, discoveryBody {}", mac, manageType, body);
                notifyDeviceList(deviceInDb.getMac(), deviceInDb.getSite());
                return true;
            case MANAGED_BY_OWN:
                break;

            default:
                logger.error("Unsupport manage status {} for {}", manageType, mac);
                return false;
        }

        if (DeviceQueries.countAdopting() > getAdoptLimit()) {
            logger.debug("adopting device num excceed and wait auto adopt next time {}", mac);
            return true;
        }
        RealTimeDevice rts = buildDevice(mac, body, manageType, reportedEcspVersion, device);
        rts.setSite(deviceInDb.getSite());
        rts.setName(deviceInDb.getName());
        if (rts.adoptCompatible()) {
            deviceMtrService.autoAdopt(deviceInDb, rts);
        }
        return true;
    }

    /**
     * Only on cloud-based controllers: a device whose license is not active and which is neither
     * wired- nor wireless-pending is published as inactive.
     */
    private void syncCloudBaseState(RealTimeDevice device) {
        if (device == null) {
            return;
        }
        if (OmadacType.isCloudBase() && !DeviceLicenseCache.isActive(device.getMac())
                && !device.isWiredPending() && !device.isWirelessPending()) {
            DeviceWoStompPublisher.updateDeviceActive(device.getMac(), device.getType(), false, device.getSite());
        }
    }

    /**
     * Unmanaged and self-managed devices both become PENDING; only MANAGE_BY_OTHERS maps to a
     * status of its own, and anything else falls back to PENDING.
     */
    protected DeviceStatusEnum toDeviceStatus(ManageStatus manageType) {
        switch (manageType) {
            case NO_MANAGED:
            case MANAGED_BY_OWN:
                return DeviceStatusEnum.PENDING;
            case MANAGE_BY_OTHERS:
                return DeviceStatusEnum.MANAGED_BY_OTHERS;
            default:
                logger.error("Unsupport manageType {}", manageType);
                return DeviceStatusEnum.PENDING;
        }
    }

    /**
     * Retry auto adopt device which is in DB
     */
    protected void retryAutoAdopt(RealTimeDevice device) {
        // The site is copied from the database record before autoAdopt; the adopt info count is
        // read only to log the retry level.
        DeviceDO deviceInDB = deviceRepository.findByMac(device.getMac());
        if (deviceInDB == null) {
            logger.debug("device {} not exist in db, no need to retry auto adopt", device.getMac());
            return;
        }
        logger.debug("retry auto adopt {}", device.getMac());
        device.setSite(deviceInDB.getSite());
        deviceMtrService.autoAdopt(deviceInDB, device);
        if (logger.isDebugEnabled()) {
            logger.debug("retry auto adopt {} level {}", device.getMac(),
                    device.getAdoptInfo() == null ? null : device.getAdoptInfo().getAutoAdoptCnt());
        }
    }

    /**
     * A rollback needs both values to parse to non-zero and the reported one to be smaller, so
     * equal values pass. Example: old 7200000 and reported 600000 gives true, while 0 on either
     * side gives false.
     */
    protected boolean isUptimeRollback(String oldUpTime, String reportedUpTime) {
        long oldUpTimeMs = TimeUtil.parseUpTime(oldUpTime);
        long reportedUpTimeMs = TimeUtil.parseUpTime(reportedUpTime);
        if ((oldUpTimeMs != 0) && (reportedUpTimeMs != 0) && (reportedUpTimeMs < oldUpTimeMs)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true-if current version is base on cloud and need auto adopt
     */
    private boolean tryCloudBaseAutoAdopt(String mac) {
        // Each false result lets handleDiscovery continue normally. Adoption needs a cloud-based
        // controller, the MAC in CloudBaseDeviceCache, and a cached device in PENDING with a cloud
        // record. It also needs a device count below MAX_DEVICE_NUM, and either the device is not
        // in the database or its license is active.
        if (!OmadacType.isCloudBase()) {
            return false;
        }
        logger.debug("controller type: cloud base");
        if (!CloudBaseDeviceCache.containsMac(mac)) {
            logger.debug("CloudBaseDeviceCache not contain {}", mac);
            return false;
        }
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null || !Objects.equals(device.getStatus(), DeviceStatusEnum.PENDING)) {
            logger.debug("device is not pending {}", mac);
            return false;
        }
        CloudBaseDeviceBO cb = CloudBaseDeviceCache.getDeviceByMac(mac);
        if (cb == null) {
            logger.debug("CloudBaseDeviceCache not contain {}", mac);
            return false;
        }

        if (deviceRepository.count() >= DeviceConstants.MAX_DEVICE_NUM) {
            logger.debug("device over max num");
            return false;
        }
        if (!Boolean.TRUE.equals(device.getNotInDb())
                && !DeviceLicenseCache.isActive(device.getMac())) {
            logger.debug("{} is unActive, stop sn auto adopt.", device.getMac());
            return false;
        }
        logger.debug("cloud auto adopt {} {} {}", cb.getSite(), mac, cb.getUsername());
        // Adoption uses the site, username and password from the cloud record.
        deviceMtrService.adopt(cb.getSite(), mac, cb.getUsername(), cb.getPassword(), false);
        return true;
    }


    private void handleFactoryReset(String mac, RealTimeDevice device) {
        logger.info("{} had been factory reset by itself while status is {}", mac, device.getStatus());
        // A reset device still in the database goes through notifyDeviceList. Otherwise its
        // validity is re-checked and a DEVICE_LIST update is published for its cached site.
        DeviceDO deviceInDb = deviceRepository.findByMac(mac);
        if (deviceInDb != null) {
            notifyDeviceList(mac, deviceInDb.getSite());
            return;
        }

        deviceMtrService.isDeviceValid(mac, device);
        DeviceWoStompPublisher.updateDeviceOperation(mac, device.getType(), device.getSite(),
                StompMessageTypeEnum.DEVICE_LIST);
    }

    private void reconnectOldDevice(String mac, RealTimeDevice device, boolean nonStandardHeartbeat) {
        logger.info("Old connected device {} reconnect to controller", mac);
        // The status is set to DISCONNECTED after the offline update so that handleDiscovery's
        // later status check sends the device to processDiscovery.
        deviceMtrService.updateDeviceOffline(mac, device, nonStandardHeartbeat);
        device.setStatus(DeviceStatusEnum.DISCONNECTED);
    }

    private int getAdoptLimit() {
        // Non-OC200_V1 controllers always use MAX_ADOPTING_NUM, while OC200_V1 uses
        // STARTUP_ADOPT_LIMIT during its first 600000 ms of JVM uptime. Example: started 5 minutes
        // ago gives 5, 11 minutes ago gives MAX_ADOPTING_NUM.
        if (!OmadacType.getCurrent().equals(OmadacType.OmadacTypeEnum.OC200_V1)) {
            return DefaultAccount.MAX_ADOPTING_NUM;
        }

        if (System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime()
                < STARTUP_WINDOW_MS) {
            return STARTUP_ADOPT_LIMIT;
        }
        return DefaultAccount.MAX_ADOPTING_NUM;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }

    /**
     * deviceMtrService is also autowired; calling this setter replaces that instance.
     */
    public void setDeviceMtrService(T deviceMtrService) {
        this.deviceMtrService = deviceMtrService;
    }
}
