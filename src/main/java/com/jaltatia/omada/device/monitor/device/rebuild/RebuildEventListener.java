/*
 * Answers a device's rebuild request with a BaseRebuildRespBody sent through EventKnocker as
 * MONITOR_REBUILD_REPLY. doProcess unpacks the decoded message and passes it to handleRebuild.
 * handleRebuild first checks licence state, config version presence and cache membership, then
 * takes the site read lock and, inside it, the device lock; the locks are released in reverse
 * order. Under both locks it compares the reported config version with the stored one. Equal
 * versions reply resetConfig "0"; differing versions reply "1" and then re-initialise the setting
 * record through the AP, switch or gateway monitor service. Each rejection replies errCode 1 and
 * stops.
 */
package com.jaltatia.omada.device.monitor.device.rebuild;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.BaseRebuildReqBody;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.LicenseStatus;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listen for rebuild events, process them and send results
 *
 */
@KeepClassNameAndSetter
public class RebuildEventListener extends NetEventHandlerBase {
    /**
     * String written to resetConfig when the device's config version matches the stored one.
     */
    private static String NOT_RESET_CONFIG_VALUE = String.valueOf(0);
    /**
     * String written to resetConfig when the versions differ and the device must reset its
     * configuration.
     */
    private static String RESET_CONFIG_VALUE = String.valueOf(1);

    private static final Logger logger = LoggerFactory.getLogger(RebuildEventListener.class);

    /**
     * Supplies the stored config version that the device's reported version is compared against.
     */
    private VersionRepoService versionRepoService;
    private ApMtrService apMtrService;
    private OsgMtrService osgMtrService;
    private OswMtrService oswMtrService;

    /**
     * The casts assume a decoded message with a BaseRebuildReqBody. Any other body type throws
     * ClassCastException here, before any reply is sent. The event's device id is used as the
     * device MAC.
     */
    @Override
    protected void doProcess(DeviceEvent deviceEvent) throws InterruptedException {
        DecodedDeviceMessage decodedMessage = (DecodedDeviceMessage) deviceEvent.getMessage().getMessageContent();
        BaseRebuildReqBody reqBody = (BaseRebuildReqBody) decodedMessage.getBody();
        handleRebuild(reqBody, deviceEvent.getDeviceId(), decodedMessage);

    }

    /**
     * Sends exactly one reply on each path that returns normally. Only the reset path then does
     * further work, after its reply is already out.
     */
    private void handleRebuild(BaseRebuildReqBody body, String deviceMac, DecodedDeviceMessage decodedMessage) {

        BaseRebuildRespBody resultBody = new BaseRebuildRespBody();
        // Success replies keep errCode 0; each rejection below overwrites it with 1 before
        // sending.
        resultBody.setErrCode(0);
        // 查询license状态, 如果不是激活状态, 回复重建错误
        if (!Objects.equals(LicenseStatus.ACTIVE, DeviceLicenseCache.getLicenseStatus(deviceMac))) {
            // A missing or non-ACTIVE licence status is rejected only once isSendClearDone is
            // true. Until then the request falls through and is processed like an active device.
            if (DeviceLicenseCache.isSendClearDone(deviceMac)) {
                logger.info("{} is unActive, reply rebuild failed", deviceMac);
                resultBody.setErrCode(1);
                EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
                return;
            }
        }

        //// STEP 1 : Check config version is not null

        if (body.getConfigVersion() == null) {
            // Without a reported version there is nothing to compare, so the request is rejected
            // before any lookup or lock.
            logger.warn("Received setting reply without configVersion from {}, reply rebuild error", deviceMac);
            resultBody.setErrCode(1);
            EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
            return;
        }

        //// STEP 2 : Read lock the site of the device

        RealTimeDevice cache = RealTimeDeviceCache.getDevice(deviceMac);
        // Without a cache entry there is no site to lock. The rejection happens before any lock is
        // taken, so nothing needs releasing.
        if (cache == null) {
            logger.warn("Device {} is not in real-time cache, reply rebuild error", deviceMac);
            resultBody.setErrCode(1);
            EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
            return;
        }
        // A null lock is treated as a failure to lock. Returning before the try keeps the finally
        // from unlocking a lock that was never taken.
        Lock siteLock = SiteLockManager.getReadLock(cache.getSite());
        if (siteLock == null) {
            logger.warn("Failed to initSettingRecord from mac {}, as fail to read lock site {}, reply rebuild error", deviceMac, cache.getSite());
            resultBody.setErrCode(1);
            EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
            return;
        }

        // The site read lock is outer and the device lock inner. Returns inside either try still
        // release both locks in reverse order.
        try {
            // //// STEP 3 : Write lock the device

            Lock deviceLock = DeviceLockManager.getLock(deviceMac);
            // A return from here still runs the outer finally, so the site lock is released.
            if (deviceLock == null) {
                logger.warn("Failed to initSettingRecord from mac {}, as fail to write lock it, reply rebuild error", deviceMac);
                resultBody.setErrCode(1);
                EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
                return;
            }
            // 临界区代码
            try {
                // 判断设备的 status, 若不是 Connected 或 HeartbeatMissed，则回复 Rebuild 错误
                RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceMac);
                // The device is read again under the device lock, because the earlier read
                // happened before locking and the entry may have been removed or changed status
                // since. Only Connected or HeartbeatMissed devices go on.
                if (realTimeDevice == null || !realTimeDevice.isConnectedOrHeartbeatMissed()) {
                    logger.warn("DeviceStatus of {} is not Connected or HeartbeatMissed, reply rebuild error", deviceMac);
                    resultBody.setErrCode(1);
                    EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
                    return;
                }

                // 比较configVersion, 分别进行相同和不相同的回复。
                Integer configVersion = versionRepoService.getCurrentVersion(deviceMac);
                // Objects.equals treats a null stored version as unequal to the non-null reported
                // one, which leads to a reset. For example, reported 5 with stored 5 replies "0",
                // and reported 5 with stored 6 replies "1".
                if (Objects.equals(body.getConfigVersion(), configVersion)) {
                    // 相等回复不需要重建
                    logger.info("config version is same, reply rebuild[NOT_RESET_CONFIG] to device[{}]", deviceMac);
                    resultBody.setResetConfig(NOT_RESET_CONFIG_VALUE);
                    // Both version branches mark the device connected and idle, then publish that
                    // status before the reply goes out.
                    realTimeDevice.setConnectedAndIdleStatus();
                    DeviceWoStompPublisher.updateDeviceStatus(deviceMac, realTimeDevice.getType(), realTimeDevice.getStatus(), realTimeDevice.getSite());
                    EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
                    return;
                }

                // 不相等回复resetConfig 为1
                logger.info("config version is not same, reply rebuild[RESET_CONFIG] to device[{}]", deviceMac);
                // The reset reply is sent before the setting record is re-initialised, so the
                // device receives it even if the re-init below fails.
                resultBody.setResetConfig(RESET_CONFIG_VALUE);
                realTimeDevice.setConnectedAndIdleStatus();
                DeviceWoStompPublisher.updateDeviceStatus(deviceMac, realTimeDevice.getType(), realTimeDevice.getStatus(), realTimeDevice.getSite());
                EventKnocker.knockDevice(EventType.MONITOR_REBUILD_REPLY, BaseRebuildRespBody.class, resultBody, deviceMac);
                // Only a reset re-inits the setting record. An unsupported type is logged by
                // resolveService and skipped, after the reply has already gone out.
                DeviceMtrService deviceMtrService = resolveService(decodedMessage.getDeviceType());
                if (deviceMtrService == null) {
                    return;
                }
                // Runs while both locks are still held, using the site from the freshly re-read
                // cache entry.
                deviceMtrService.initSettingRecordWithAccount(deviceMac, realTimeDevice.getSite());


            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }
    }

    /**
     * Maps a device type to its monitor service. A null deviceType makes the enum switch throw
     * NullPointerException rather than reaching default.
     */
    private DeviceMtrService resolveService(DeviceTypeEnum deviceType) {
        switch (deviceType) {
            case AP:
                return apMtrService;
            case SWITCH:
                return oswMtrService;
            case GATEWAY:
                return osgMtrService;
            // Any other type is logged and yields null, so the caller skips the re-init.
            default:
                logger.error("Unsupport device type {}", deviceType);
                return null;
        }
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }
}
