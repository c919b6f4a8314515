/*
 * Serves the API gateway's requests to switch cloud access on or off for the controller, and
 * passes controller-type queries straight through. An anonymous variant serves local web and app
 * callers during first setup; an authenticated variant serves local, non-cloud-based controllers.
 * Both variants take the global write lock without waiting, answer SYSTEM_BUSY if it is taken, and
 * release it in finally. When enabling, both variants require a current owner user and a stored
 * cloud device id before calling CloudDeviceService. The four collaborators are supplied through
 * setters and must all be set before any request.
 */
package com.jaltatia.omada.service.api.cloud.impl;

import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.apigateway.api.service.cloud.CloudDeviceApiService;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.concurrent.locks.Lock;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudDeviceApiServiceImpl implements CloudDeviceApiService {

    private static final Logger logger = LoggerFactory.getLogger(CloudDeviceApiServiceImpl.class);

    /**
     * Read only by the anonymous variant, to refuse requests once setup has completed.
     */
    private InitializationInfoRepoService initializationInfoRepoService;

    private CloudDeviceService cloudDeviceService;

    private UserRepoService userRepoService;

    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    /**
     * Checks run in this order: control type, lock, startup flag, setup state, then the owner and
     * device id only when enabling. For example, {"enable": false} on an unconfigured, started
     * controller goes straight to setCloudAccessEnabled(false) without the owner or id checks.
     */
    @Override
    public OperationResponse setCloudAccessEnableAnon(JSONObject body, ControlType type) {
        // The anonymous variant is for local web or local app before the setup is done: any other
        // control type gets OPERATION_NOT_SUPPORTED.
        if (!type.equals(ControlType.LOCAL_WEB) && !type.equals(ControlType.LOCAL_APP)) {
            logger.warn("setCloudAccessEnableAnon is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        // A null lock means it could not be acquired; the request is answered with SYSTEM_BUSY
        // instead of waiting.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            // The flag is set at the end of ServiceInit.startServices, so requests arriving during
            // startup get CONTROLLER_STARTING.
            boolean isStartup = !RuntimeFlags.getInitialized();
            if (isStartup) {
                return new OperationResponse(ErrorCode.CONTROLLER_STARTING);
            }
            // Once the setup is done, only the authenticated variant may change cloud access.
            if (initializationInfoRepoService.isInitialized()) {
                return new OperationResponse(ErrorCode.CONTROLLER_ALREADY_CONFIGURED);
            }

            // org.json's optBoolean yields false when the key is missing or not a boolean, so a
            // body without "enable" is treated as a disable request.
            boolean enable = body.optBoolean("enable");
            if (enable) {
                UserDO user = userRepoService.findCurrentUser();
                if(user == null) {
                    return new OperationResponse(ErrorCode.CLOUD_ERROR_OWNER_NOT_EXIST);
                }
                if (StringUtil.isEmpty(cloudDeviceInfoRepoService.getDeviceId())) {
                    return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
                }
            }
            // The CloudDeviceService response is returned to the caller unchanged.
            return cloudDeviceService.setCloudAccessEnabled(enable);
        } finally {
            // Runs on every return after the lock is acquired, including the early error returns.
            lock.unlock();
        }
    }

    /**
     * Refused in remote mode or on a cloud-based controller. There is no startup or setup-state
     * check here, and the owner and device-id checks apply to disabling as well as enabling.
     */
    @Override
    public OperationResponse setCloudAccessEnable(JSONObject body, ControlType type) {
        if (ControllerMode.getMode().isRemote() || OmadacType.isCloudBase()) {
            logger.warn("setCloudAccessEnable is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            UserDO user = userRepoService.findCurrentUser();
            if(user == null) {
                return new OperationResponse(ErrorCode.CLOUD_ERROR_OWNER_NOT_EXIST);
            }
            if (StringUtil.isEmpty(cloudDeviceInfoRepoService.getDeviceId())) {
                return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
            }
            // A missing or non-boolean "enable" reads as false.
            boolean enable = body.optBoolean("enable");
            return cloudDeviceService.setCloudAccessEnabled(enable);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delegates without taking the lock or checking the control type.
     */
    @Override
    public OperationResponse getControllerType() {
        return cloudDeviceService.getControllerType();
    }

    /**
     * Setter injection; every request method dereferences the injected services, so each must be
     * set first.
     */
    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }

    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }

    public void setCloudDeviceInfoRepoService(CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }
}
