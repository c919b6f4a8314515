/*
 * Handles a failed adopt for a device given by MAC, under that device's lock from
 * DeviceLockManager. If the cached device is still adopting, the handler first tries one more
 * adopt with another account: the pending account stored on the device record, or else the site's
 * device account. If no retry starts, it records the failure through the subclass's monitor
 * service and pushes the new status to the front end. mtrService is not injected and must be set
 * through setMtrService. meshSetMtrService is needed only when a mesh reset applies, and that
 * reset runs after the lock is released.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptCredential;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RunTimeAdoptInfo;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.DeviceAccountSettingRepository;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * @Description 处理接管失败消息 .
 */
public abstract class AdoptFailHandler<T extends DeviceMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(AdoptFailHandler.class);

    /**
     * Lazy injection defers resolving these repositories until they are first used.
     */
    @Autowired
    @Lazy
    private DeviceAccountSettingRepository deviceAccountSettingRepository;
    @Autowired
    @Lazy
    private DeviceRepository deviceRepository;


    /**
     * Monitor service chosen by the subclass; it performs the retry adopt and the refresh after a
     * failure.
     */
    private T mtrService;
    /**
     * Only read for failed wireless adopts that were not auto adoptions; stays null until
     * setMeshSetMtrService is called.
     */
    private MeshSetMtrService meshSetMtrService;


    /**
     * Returns false when the device is missing from the real-time cache or no longer adopting, so
     * nothing changed. Returns true when a retry was started or the failure was recorded.
     */
    public boolean handleAdoptFailure(String mac, int statusCode) {
        boolean resetMesh = false;
        // The per-MAC lock serializes this handler with other code working on the same cached
        // device.
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            if (realTimeDevice == null) {
                logger.warn("Failed to handle adopt filed, {} not exist", mac);
                // The device left the cache, so its lock entry is dropped; the lock held here is
                // still released in the finally block.
                DeviceLockManager.removeLock(mac);
                return false;
            }

            // A late or duplicate failure message that arrives after the status has already moved
            // on is ignored.
            if (!realTimeDevice.isAdopting()) {
                logger.warn("Failed to handle adopt filed, {} not in adopting status {}", mac, realTimeDevice.getStatus());
                return false;
            }
            //未采用新密码重试一次自动接管
            RunTimeAdoptInfo runTimeAdoptInfo = realTimeDevice.getAdoptInfo();
            // If retryWithSiteAccount returns false (no account, or the same credentials as
            // before), control falls through to recording the failure.
            if (runTimeAdoptInfo != null && runTimeAdoptInfo.needRetryAutoAdoptAfterAccountError()) {
                if (retryWithSiteAccount(mac, realTimeDevice)) {
                    return true;
                }
            }
            // mesh必须失败后才重置
            resetMesh = Objects.equals(DeviceStatusEnum.ADOPTING_WIRELESS, realTimeDevice.getStatus()) && !realTimeDevice.autoAdopt();
            // 状态变为接管失败
            reportAdoptFailure(mac, realTimeDevice, statusCode);

            // 推送状态变更到前端
            logger.debug("adopt failed, stomp {}", realTimeDevice.getMac());
            // Status is read after reportAdoptFailure, so the front end receives whatever state
            // that call left.
            DeviceWoStompPublisher.updateAdoptingDevice(mac, realTimeDevice.getType(), realTimeDevice.getStatus(), realTimeDevice.getSite(), -2);
            // Auto adoptions also write a site log entry for the failed re-adopt.
            if (realTimeDevice.autoAdopt()) {
                OmadaLogger.log(realTimeDevice.getSite(), LogEnum.DEV_READOPT_FL, realTimeDevice.getType().getType(), mac);
            }
        } finally {
            lock.unlock();
        }
        // The mesh reset happens outside the device lock, after the failure has been recorded.
        if (resetMesh) {
            meshSetMtrService.meshAdoptFailed(mac, null, null);
        }
        return true;
    }

    /**
     * Subclass hook; by default it hands the boxed status code to the monitor service.
     */
    protected void reportAdoptFailure(String mac, RealTimeDevice realTimeDevice, int statusCode) {
        mtrService.refreshAfterAdoptFail(mac, realTimeDevice, Integer.valueOf(statusCode));
    }

    /**
     * Every retry started from this handler passes true as the last argument to doAdopt.
     */
    protected void retryAdopt(String mac, String ip, String username, String password) {
        mtrService.doAdopt(mac, ip, username, password, true);
    }

    /**
     * A pending account on the device record wins; it is taken, then cleared and saved. Otherwise
     * the site's deviceAccount setting is used. Returns false without retrying when no site
     * setting exists, or when these credentials equal the ones the cached device was already being
     * adopted with.
     */
    private boolean retryWithSiteAccount(String mac, RealTimeDevice realTimeDevice) {
        String username, password;
        DeviceDO deviceDO = deviceRepository.findByMac(mac);
        if (deviceDO != null && deviceDO.getPendingAdoptInfo() != null) {
            username = deviceDO.getPendingAdoptInfo().getUsername();
            password = deviceDO.getPendingAdoptInfo().getPassword();
            //清除pending的账号信息
            deviceDO.setPendingAdoptInfo(null);
            // Clearing this before the retry means a second failure reads no pending info and
            // falls back to the site account.
            deviceRepository.save(deviceDO);
        } else {
            DeviceAccountSettingDO sas = deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", realTimeDevice.getSite());
            if (sas == null) {
                logger.warn("Failed to get deviceAccount in site {}", realTimeDevice.getSite());
                return false;
            }
            username = sas.getUsername();
            password = sas.getPassword();
        }

        boolean adoptedFromSelf = false;
        // This is the cached device's pending credential, which is separate from the DeviceDO
        // pending info read above.
        AdoptCredential adoptCredential = realTimeDevice.getPendingAdoptInfo();
        if (adoptCredential != null) {
            // Objects.equals treats two nulls as equal, so null site credentials match a cached
            // credential that also holds nulls.
            if (Objects.equals(username, adoptCredential.getUserName())
                && Objects.equals(password, adoptCredential.getPassword())) {
                adoptedFromSelf = true;
            }
        }
        if (adoptedFromSelf) {
            return false;
        }
        logger.debug("Retry to adopt {} with site device account", mac);
        retryAdopt(mac, realTimeDevice.getIp(), username, password);
        return true;
    }

    public T getMtrService() {
        return mtrService;
    }

    protected void setMtrService(T mtrService) {
        this.mtrService = mtrService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }
}
