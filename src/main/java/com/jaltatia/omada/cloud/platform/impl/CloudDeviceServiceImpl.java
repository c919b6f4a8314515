/*
 * Runs controller-side cloud access control. setCloudAccessEnabled starts or stops
 * CloudClientManager and PfManager as a pair and persists the flag. Disabling also clears
 * sessions, proxy connections and device tokens. refresh restarts the same two managers with a
 * pause between stop and start. updateAlias forwards a rename to CloudApiService on a worker
 * thread, and saveControllerName updates the stored general settings under the global write lock.
 */
package com.jaltatia.omada.cloud.platform.impl;

import com.jaltatia.omada.cloud.common.task.CheckDeviceFwTask;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.cloud.omada.service.DeviceTokenService;
import com.jaltatia.omada.cloud.platform.CloudApiService;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.cloud.platform.pf.PfManager;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.util.concurrent.locks.Lock;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class CloudDeviceServiceImpl implements CloudDeviceService {

    private static final Logger LOG = LoggerFactory.getLogger(CloudDeviceServiceImpl.class);

    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    private CloudApiService cloudApiService;

    private DeviceTokenService deviceTokenService;

    private CheckDeviceFwTask checkDeviceFwTask;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    @Override
    public OperationResponse setCloudAccessEnabled(boolean enabled) {
        // Cloud-based controllers are refused before anything is started, stopped or persisted.
        if (OmadacType.isCloudBase()) {
            LOG.warn("Cannot change the cloud access status for Cloud Controller.");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        if (enabled) {
            CloudClientManager.getInstance().start();
            PfManager.getInstance().start();
            LOG.info("Cloud service is started.");
            // The firmware check is scheduled only on enable, after both managers have started.
            checkDeviceFwTask.scheduleTask();
        } else {
            CloudClientManager.getInstance().stop();
            PfManager.getInstance().stop();
            LOG.info("Cloud service is stopped.");
            // On disable, local sessions, proxy connections and device tokens are cleared after
            // the managers stop.
            SessionCache.clear();
            ProxyRegistry.closeProxyConnection();
            deviceTokenService.clearTokens();
        }
        // The enabled flag is persisted after the managers change state, whichever branch ran.
        cloudDeviceInfoRepoService.setCloudAccessEnable(enabled);
        return OperationResponse.SUCCESS;
    }

    @Override
    public void refresh() {
        try {
            CloudClientManager.getInstance().stop();
            PfManager.getInstance().stop();
            ProxyRegistry.closeProxyConnection();
            LOG.info("Cloud service is stopped.");

            // An interrupt during this pause skips the start calls, leaving cloud services
            // stopped. The interrupt flag is restored for the caller.
            Thread.sleep(5 * 1000);
            CloudClientManager.getInstance().start();
            PfManager.getInstance().start();
            LOG.info("Cloud service is started.");
        } catch (InterruptedException e) {
            LOG.warn("Restart Cloud Connect Interrupted.", e);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LOG.warn("Restart Cloud Connect Exception.", e);
        }
    }

    @Override
    public boolean isCloudAccessEnabled() {
        return cloudDeviceInfoRepoService.isCloudAccessEnable();
    }

    @Override
    public OperationResponse updateAlias(String alias) {
        // The alias update runs asynchronously, so SUCCESS means only that the task was accepted.
        // The cloud reply is ignored and exceptions are only logged.
        boolean result = ThreadPools.tryExecute(() -> {
            try {
                // The cloud call is made only when cloud access is on and a CLOUD_ROOT user
                // exists.
                if (cloudDeviceInfoRepoService.isCloudAccessEnable()
                        && userRepository.findByRoleType(UserRole.CLOUD_ROOT.getCode()) != null) {
                    cloudApiService.updateAlias(cloudDeviceInfoRepoService.getDeviceId(), alias);
                }
            } catch (Exception e) {
                LOG.error(e.toString(), e);
            }
        });
        // A false return from tryExecute means the task was not accepted; that is reported as
        // SYSTEM_BUSY.
        if (!result) {
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse getControllerType() {
        JSONObject data = new JSONObject();
        data.put("isSoftController", OmadacType.isSoftware());
        return new OperationResponse(ErrorCode.OK, data);
    }

    @Override
    public OperationResponse saveControllerName(String name) {
        // tryGlobalWriteLock returns null when the lock cannot be taken, and the caller gets
        // SITE_BUSY instead of waiting.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null){
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            GeneralSettingDO gsdo = generalSettingRepository.findById("generalSetting").orElse(null);
            // If the generalSetting record is absent, nothing is saved but SUCCESS is still
            // returned.
            if (gsdo != null) {
                gsdo.setName(name);
                generalSettingRepository.save(gsdo);
            }
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    public void setCloudApiService(CloudApiService cloudApiService) {
        this.cloudApiService = cloudApiService;
    }

    public void setCloudDeviceInfoRepoService(
            CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }

    public void setDeviceTokenService(DeviceTokenService deviceTokenService) {
        this.deviceTokenService = deviceTokenService;
    }

    public void setCheckDeviceFwTask(CheckDeviceFwTask checkDeviceFwTask) {
        this.checkDeviceFwTask = checkDeviceFwTask;
    }
}
