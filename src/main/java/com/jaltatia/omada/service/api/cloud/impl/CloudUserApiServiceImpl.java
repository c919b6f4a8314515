/*
 * Binds and unbinds the controller owner's cloud account, and reports cloud access and the current
 * cloud user. The anonymous variants accept only local web or app callers on a non-cloud-based
 * controller, and refuse until the startup flag from ServiceInit is set. The authenticated
 * variants refuse remote mode or cloud-based controllers. Every method except
 * getCurrentCloudUserInfo holds the global write lock for the whole call and answers SYSTEM_BUSY
 * when it cannot get it. A successful login switches cloud access on through CloudDeviceService
 * and a successful logout switches it off, so binding and the access flag change together.
 */
package com.jaltatia.omada.service.api.cloud.impl;

import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.apigateway.api.service.cloud.CloudUserApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.CloudAccessVO;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.CloudStatus;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.validate.EmailValidator;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.api.cloud.toggle.CloudApiToggle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudUserApiServiceImpl implements CloudUserApiService {

    private static final Logger logger = LoggerFactory.getLogger(CloudUserApiServiceImpl.class);

    private CloudUserService cloudUserService;

    private CloudDeviceService cloudDeviceService;

    private InitializationInfoRepoService initializationInfoRepoService;

    private UserRepoService userRepoService;

    /**
     * Since && binds tighter than ||, the guard reads (not LOCAL_WEB and not LOCAL_APP) or
     * cloud-based. For example, LOCAL_WEB on a cloud-based controller is refused.
     */
    @Override
    public OperationResponse bindOwnerAnon(JSONObject body, ControlType type) {
        if (type != ControlType.LOCAL_WEB && type != ControlType.LOCAL_APP
                || OmadacType.isCloudBase()) {
            logger.warn("bindOwnerAnon is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            boolean isStartup = !RuntimeFlags.getInitialized();
            if (isStartup) {
                return new OperationResponse(ErrorCode.CONTROLLER_STARTING);
            }

            // The account name must pass EmailValidator before any login attempt is made.
            String accountName = body.optString("accountName");
            if (!EmailValidator.isValid(accountName)) {
                return new OperationResponse(ErrorCode.INVALID_USER_NAME);
            }
            OperationResponse response = cloudUserService.login(accountName,
                    body.optString("password"));
            // The caller receives the login response; the result of enabling cloud access is not
            // returned.
            if (response.success()) {
                //enable cloud access
                cloudDeviceService.setCloudAccessEnabled(true);
            }
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the same caller gate as bindOwnerAnon; access is disabled only if logout succeeds.
     */
    @Override
    public OperationResponse unbindOwnerAnon(ControlType type) {
        if (type != ControlType.LOCAL_WEB && type != ControlType.LOCAL_APP
                || OmadacType.isCloudBase()) {
            logger.warn("unbindOwnerAnon is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            boolean isStartup = !RuntimeFlags.getInitialized();
            if (isStartup) {
                return new OperationResponse(ErrorCode.CONTROLLER_STARTING);
            }

            OperationResponse response = cloudUserService.logout();
            if (response.success()) {
                //disable cloud access
                cloudDeviceService.setCloudAccessEnabled(false);
            }
            return response;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Has no control-type check. On a standalone controller with no current user, it unbinds the
     * cloud account for reset before reading account info. Because CloudApiToggle has no way to
     * re-enable, that unbind happens at most once per process. Holding the write lock makes the
     * check-then-disable sequence serialized among callers.
     */
    @Override
    public OperationResponse getCloudAccessAnon() {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            boolean isStartup = !RuntimeFlags.getInitialized();
            if (isStartup) {
                return new OperationResponse(ErrorCode.CONTROLLER_STARTING);
            }
            if (OmadacType.isStandalone()) {
                if (userRepoService.findCurrentUser() == null && CloudApiToggle.isEnabled()) {
                    //Will not allow cloud api's to be invoked by any other thread.
                    CloudApiToggle.disable();
                    cloudUserService.unbindForReset();
                }
            }
            // Account info is returned whether or not the reset branch ran.
            return cloudUserService.getAccountInfo();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Follows the same flow as bindOwnerAnon, with a remote-mode or cloud-based gate in place of
     * the control-type gate and no startup-flag check.
     */
    @Override
    public OperationResponse bindOwner(JSONObject body, ControlType type) {
        if (ControllerMode.getMode().isRemote() || OmadacType.isCloudBase()) {
            logger.warn("bindOwner is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            String accountName = body.optString("accountName");
            if (!EmailValidator.isValid(accountName)) {
                return new OperationResponse(ErrorCode.INVALID_USER_NAME);
            }
            OperationResponse response = cloudUserService.login(accountName,
                    body.optString("password"));
            if (response.success()) {
                //enable cloud access
                cloudDeviceService.setCloudAccessEnabled(true);
            }
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Logs out and, on success, disables cloud access, with the same gate as bindOwner.
     */
    @Override
    public OperationResponse unbindOwner(ControlType type) {
        if (ControllerMode.getMode().isRemote() || OmadacType.isCloudBase()) {
            logger.warn("unbindOwner is only used for local controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            OperationResponse response = cloudUserService.logout();
            if (response.success()) {
                cloudDeviceService.setCloudAccessEnabled(false);
            }
            return response;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Builds a CloudAccessVO from the account info map. For example, enable=true with an empty
     * accountName gives enable=false and status DISABLED. Enable=true, a non-empty name and
     * online=false gives status DISCONNECTED.
     */
    @Override
    public OperationResponse getCloudAccess() {
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            CloudAccessVO cloudAccess = new CloudAccessVO();

            OperationResponse cloudUserResponse = cloudUserService.getAccountInfo();
            // The casts expect the result to be a map holding a boolean "enable", a String
            // "accountName", and, when enabled, a Boolean "online".
            Map<String, Object> cloudUserResult = (HashMap<String, Object>) cloudUserResponse.getResult();

            boolean enable = (boolean) cloudUserResult.get("enable");
            String accountName = (String) cloudUserResult.get("accountName");
            if (StringUtil.isEmpty(accountName)) {
                enable = false;
            }

            cloudAccess.setOwner(accountName);
            cloudAccess.setEnable(enable);
            // Status defaults to the DISABLED ordinal and is replaced only when access is
            // effectively enabled.
            cloudAccess.setStatus(CloudStatus.DISABLED.ordinal());
            if (enable) {
                Boolean online = (Boolean) cloudUserResult.get("online");
                cloudAccess.setStatus((online ? CloudStatus.CONNECTED : CloudStatus.DISCONNECTED).ordinal());
            }

            return new OperationResponse(ErrorCode.OK, cloudAccess);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Accepts only remote proxy web and app callers and takes no lock. It resolves the current
     * session to an account id and then to a stored user. A missing session or account id gives
     * SESSION_NOT_FOUND; an unknown user gives CLOUD_ERROR_USER_NOT_EXIST.
     */
    @Override
    public OperationResponse getCurrentCloudUserInfo(ControlType type) {
        if (!type.equals(ControlType.REMOTE_PROXY_WEB) && !type.equals(ControlType.REMOTE_PROXY_APP)) {
            logger.warn("getCurrentCloudUserInfo is only used for remote controller");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }

        String sessionId = SessionCache.getCurrentSessionId();
        if (StringUtil.isEmpty(sessionId)) {
            logger.warn("Failed to find sessionId in getCurrentCloudUserInfo");
            return new OperationResponse(ErrorCode.SESSION_NOT_FOUND);
        }

        String accountId = SessionCache.getAccountId(sessionId);
        if (StringUtil.isEmpty(accountId)) {
            logger.warn("Failed to find accountId for session {}", sessionId);
            return new OperationResponse(ErrorCode.SESSION_NOT_FOUND);
        }

        UserDO user = userRepoService.findByAccount(accountId);
        if (user == null) {
            logger.warn("Failed to find cloudUser for account {}", accountId);
            return new OperationResponse(ErrorCode.CLOUD_ERROR_USER_NOT_EXIST);
        }

        // The response carries exactly two entries, the user's email as accountName and the user's
        // roleType.
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("accountName", user.getEmail());
        userInfo.put("roleType", user.getRoleType());
        return new OperationResponse(ErrorCode.OK, userInfo);
    }

    //region Setter

    public void setCloudUserService(CloudUserService cloudUserService) {
        // Setters inject the collaborators; the login, logout, account-info and user lookups use
        // them without null checks.
        this.cloudUserService = cloudUserService;
    }

    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }

    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }
    //endregion
}
