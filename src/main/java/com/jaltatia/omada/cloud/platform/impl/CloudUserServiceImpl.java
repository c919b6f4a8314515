/*
 * Manages the controller's cloud owner and cloud users by keeping local user records in step with
 * the cloud account bound to this controller's device ID. Public entry points such as login,
 * logout, register, removeCloudUser and checkBindStatus each check local state first, then call
 * the cloud API. They map the returned error code onto a local action: clear all cloud users, take
 * over the cloud's owner, apply a new software device ID, or rebind. Hardware controllers also
 * persist the owner's account ID, with a reset flag, in private data, and handleResetUnbind
 * consumes that record before login or a status check continues. User changes that compete are
 * serialized by the shared user lock from LockManager, and syncCloudUsers with reconcileCloudUsers
 * rewrites the local cloud users from the cloud's device user list.
 */
package com.jaltatia.omada.cloud.platform.impl;

import static com.jaltatia.omada.common.error.OperationResponse.GENERAL_ERROR;
import static com.jaltatia.omada.common.error.OperationResponse.PARAM_ERROR;
import static com.jaltatia.omada.common.error.OperationResponse.SUCCESS;

import com.jaltatia.eap.cloudsdk.client.ConnectionStatus;
import com.jaltatia.omada.cloud.common.bo.DeviceUserInfoBO;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.platform.CloudApiService;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.cloud.platform.pf.PfManager;
import com.jaltatia.omada.common.access.CloudUserStatus;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLog;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.UserCache;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Implements CloudUserService; four collaborators arrive through the setters at the end of the
 * class, while userRepository is field-injected by Spring.
 */
@KeepClassNameAndSetter
public class CloudUserServiceImpl implements CloudUserService {

    private final Logger logger = LoggerFactory.getLogger(CloudUserServiceImpl.class);

    /**
     * Upper bound, in milliseconds, that unbindForReset waits for the asynchronous logout before
     * it falls back to storing the reset flag.
     */
    private final int requestTimeoutMillis = 5000;

    /**
     * Subtracted from the current time when a new owner or user record is saved. For example, a
     * save at 1,000,000 ms stores lastUpdate 910,000 ms.
     */
    private final long lastUpdateOffsetMillis = 90000L;

    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    private CloudApiService cloudApiService;

    private SiteRepoService siteRepoService;

    private UserRepoService userRepoService;

    @Autowired
    private UserRepository userRepository;

    /**
     * Set by tryAcquireSync and cleared in syncCloudUsers' finally block, so a non-forced sync is
     * skipped while another sync is running; volatile so the flag is seen across threads.
     */
    private volatile boolean updating = false;

    /**
     * Returns the single-thread executor held by LazyHolder; the holder class, and so the thread
     * pool, is only initialized on the first call here.
     */
    private static ExecutorService getExecutor() {
        return LazyHolder.executor;
    }

    /**
     * Binds the controller to the given cloud account, repairing stale local state on the way.
     * Empty email or password yields PARAM_ERROR before any network call.
     */
    @Override
    public OperationResponse login(String email, String password) {
        if (StringUtil.isEmpty(password) || StringUtil.isEmpty(email)) {
            return PARAM_ERROR;
        }

        // The connection is ensured before handleResetUnbind, because a pending reset record is
        // resolved by calling the cloud to unbind the previous account.
        CloudClientManager.ensureConnected();

        // A pending reset unbind that fails aborts the login with that response; the software and
        // no-reset cases both return SUCCESS and fall through.
        OperationResponse resetResult = handleResetUnbind();
        if (!resetResult.success()) {
            return resetResult;
        }

        String deviceId = cloudDeviceInfoRepoService.getDeviceId();
        UserDO owner = getCurrentUser();
        Boolean isSoftware = OmadacType.isSoftware();

        // Without a device ID, any local owner is stale, so it and all cloud users are removed.
        // Hardware cannot obtain a new ID and fails with DEVICE_NOT_EXIST, while software asks the
        // cloud for a new ID and binds with it.
        if (deviceId == null) {
            // Delete all CloudUsers when an owner exists without a Device ID
            if (owner != null) {
                logger.error("Device owner exists but device ID is null!");
                deleteOwnerAndCloudUsers();
            }

            if (!isSoftware) {
                logger.error("Failed to get hardware device ID!");
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            } else {
                logger.debug("Software Controller deviceId is null, trying to apply new deviceId...");
                OperationResponse response = applyDeviceId(email, password);
                if (!response.success()) {
                    return response;
                }
                // Reads the device ID again because applyDeviceId stored the newly issued ID
                // through cloudDeviceInfoRepoService rather than returning it.
                return bindCloudAccount(email, password, cloudDeviceInfoRepoService.getDeviceId());
            }
        }

        // With a device ID and no local owner, the binding is done directly without first asking
        // the cloud about the current binding state.
        if (owner == null) {
            return bindCloudAccount(email, password, deviceId);
        }

        // CloudUser exists locally, verify whether Controller device is bound to cloud account
        OperationResponse response = cloudApiService.checkDeviceBindStatus(deviceId, owner.getAccountId());
        logger.debug("Check bind status errorCode is {}, msg is {}", response.getErrorCode(), response.getMsg());
        // OK means the device is already bound to the local owner's account, which login reports
        // as CLOUD_CONTROLLER_ALREADY_BOUND rather than success. Any code not listed is returned
        // to the caller unchanged.
        switch (ErrorCode.fromCode(response.getErrorCode())) {
            case OK:
                logger.info("Controller already bound.");
                return new OperationResponse(ErrorCode.CLOUD_CONTROLLER_ALREADY_BOUND);
            case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
            case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
                logger.warn("DeviceId doesn't exist!");
                if (!isSoftware) {
                    logger.error("Hardware deviceId illegal!");
                    return new OperationResponse(ErrorCode.CLOUD_ERROR_DEVICE_ID_ILLEGAL);
                } else {
                    // Handle error invalid deviceId
                    // Delete local cloud users first, then apply a new deviceId and retry binding
                    deleteOwnerAndCloudUsers();
                    OperationResponse applyResponse = applyDeviceId(email, password);
                    if (!applyResponse.success()) {
                        return applyResponse;
                    }
                    String newDeviceId = cloudDeviceInfoRepoService.getDeviceId();
                    logger.debug("Apply deviceId success.");
                    return bindCloudAccount(email, password, newDeviceId);
                }
            case CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT:
                logger.warn("DeviceId has bind another account.");
                // The cloud reports a different account as bound, so the local records are
                // replaced by the cloud's owner and the caller gets OWNER_SYNCHRONIZED or
                // OWNER_QUERY_FAILED, not the login result.
                return takeOwnership(deviceId);
            case CLOUD_ERROR_DEVICE_HAS_UNBIND:
                logger.warn("DeviceId has already unbind.");
                // Device has been unbound remotely, clear the local binding to stay synchronized
                deleteOwnerAndCloudUsers();
                return bindCloudAccount(email, password, deviceId);
            default:
                logger.warn("Unexpected error when binding owner.");
                return response;
        }

    }

    /**
     * Unbinds the owner's account from this device on the cloud and drops the local cloud users.
     * It needs cloud access enabled, and with no local owner it returns SUCCESS immediately.
     */
    @Override
    public OperationResponse logout() {

        if (!cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            return new OperationResponse(ErrorCode.CLOUD_ACCESS_NOT_ENABLE);
        }

        UserDO owner = getCurrentUser();
        if (owner == null) {
            return SUCCESS;
        }
        String deviceId = cloudDeviceInfoRepoService.getDeviceId();

        // An empty device ID cannot be unbound remotely, so only the local owner and cloud users
        // are removed.
        if (StringUtil.isEmpty(deviceId)) {
            deleteOwnerAndCloudUsers();
            return SUCCESS;
        }

        CloudClientManager.ensureConnected();

        OperationResponse response = cloudApiService.unbindDeviceWithAccountId(deviceId, owner.getAccountId());
        // On OK the local users are removed and the cloud's own OK response is returned. Missing
        // or illegal device IDs clear locally and return SUCCESS; other failures leave local users
        // untouched and return the cloud response.
        switch (ErrorCode.fromCode(response.getErrorCode())) {
            case OK:
                deleteOwnerAndCloudUsers();
                break;
            case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
            case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
                logger.warn("DeviceId doesn't exist!");
                deleteOwnerAndCloudUsers();
                return SUCCESS;
            case CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT:
                logger.warn("DeviceId has bind another account.");
                return takeOwnership(deviceId);
            default:
                logger.warn("Unexpected error when unbinding owner.");
        }
        return response;
    }

    /**
     * Adds a cloud user to this device through the owner's account and stores it locally. The
     * whole operation holds the user lock so it cannot interleave with handleCloudBind or
     * checkBindStatusUnderLock.
     */
    @Override
    public OperationResponse register(UserDO userDO) {
        Lock lock = LockManager.getUserLock();
        lock.lock();
        try {
            UserDO owner = getCurrentUser();
            if (owner == null) {
                return new OperationResponse(ErrorCode.CLOUD_DEVICE_NEED_BIND_OWNER);
            }
            String deviceId = cloudDeviceInfoRepoService.getDeviceId();
            // An owner with an empty device ID is treated as stale state and cleared before
            // reporting CLOUD_DEVICE_HAS_NO_ID.
            if (StringUtil.isEmpty(deviceId)) {
                deleteOwnerAndCloudUsers();
                return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
            }

            String email = userDO.getEmail();

            // Role and site keys are validated locally before any cloud call, so an invalid role
            // never reaches addDeviceUser.
            OperationResponse response = validateUserParams(email, userDO.getRoleType(), userDO.getSiteKeys());
            if (!response.success()) {
                return response;
            }

            CloudClientManager.ensureConnected();
            response = cloudApiService.addDeviceUser(deviceId, owner.getEmail(), email);
            if (!response.success()) {
                // Device, owner and unbind errors wipe local cloud users because the local binding
                // no longer matches the cloud. User-not-found and user-limit errors change
                // nothing, and permission denied hands over to takeOwnership.
                switch (ErrorCode.fromCode(response.getErrorCode())) {
                    case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
                    case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
                        // Cloud situation: Device ID does not exist.
                        deleteOwnerAndCloudUsers();
                        logger.warn("Device ID does not exist!");
                        break;
                    case CLOUD_ERROR_OWNER_NOT_EXIST:
                        //Cloud situation: Current owner account does not exist
                        logger.warn("Cloud owner not exist.");
                        deleteOwnerAndCloudUsers();
                        break;
                    case CLOUD_ERROR_USER_NOT_EXIST:
                        //Cloud situation: Cloud user does not exist.
                        logger.warn("Cloud user not exist.");
                        break;
                    case CLOUD_ERROR_USER_NUM_OUT_OF_RANGE:
                        //Cloud situation: cloud user limit reach
                        logger.warn("Cloud user num out of range.");
                        break;
                    case CLOUD_ERROR_ACCOUNT_PERMISSION_DENIED:
                        //Cloud situation: current owner is not device owner.
                        logger.warn("Cloud error owner account not current device owner.");
                        return takeOwnership(deviceId);
                    case CLOUD_ERROR_DEVICE_HAS_UNBIND:
                        logger.warn("Cloud error device has bind another account.");
                        deleteOwnerAndCloudUsers();
                        break;
                    default:
                        logger.warn("Unexpected error while adding device user.");
                }
                return response;
            }

            Map<String, Object> extra = new HashMap<>();
            // The cloud returns the new user's account ID under userAccountId; if the result lacks
            // it, optString yields an empty string.
            String cloudAccountId = ((JSONObject) response.getResult()).optString("userAccountId");
            UserDO registeredUser = userRepoService.findByAccount(cloudAccountId);
            // A local record for that account ID means the email is already present. It is
            // reported as a duplicate cloud user when it is the owner's own account, otherwise as
            // DUPLICATE_USER_NAME, with the existing account ID in extra.
            if(registeredUser != null) {
                // Cloud situation: device user has bind
                if (owner.getAccountId().equals(cloudAccountId)) {
                    return new OperationResponse(ErrorCode.CLOUD_DUPLICATE_CLOUD_USER);
                } else {
                    extra.put("accountId", registeredUser.getAccountId());
                    return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME, extra);
                }
            }
            // Account ID, backdated lastUpdate and verified flag are set on the caller's object
            // before saving, so the caller sees these changes on the passed UserDO.
            userDO.setAccountId(cloudAccountId);
            userDO.setLastUpdate(System.currentTimeMillis() - lastUpdateOffsetMillis);
            userDO.setVerified(true);
            userRepository.save(userDO);

            extra.put("accountId", cloudAccountId);
            // A forced sync then pulls the cloud's full device user list, which also fills in
            // fields such as binding time for the new user.
            syncCloudUsers(true);
            return new OperationResponse(ErrorCode.OK, extra);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Saves changes to an existing cloud user. Unverified users are rejected with PARAM_ERROR, and
     * a missing owner or a null device ID stop the save.
     */
    @Override
    public OperationResponse updateUser(UserDO userDO) {
        if (!userDO.getVerified()) {
            logger.warn("Cannot edit unverified cloud user.");
            return PARAM_ERROR;
        }
        if (getCurrentUser() == null) {
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_NEED_BIND_OWNER);
        }
        // Only null is checked here, unlike register which also treats an empty device ID as
        // missing.
        if (cloudDeviceInfoRepoService.getDeviceId() == null) {
            deleteOwnerAndCloudUsers();
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
        }
        userRepository.save(userDO);
        return SUCCESS;
    }

    /**
     * Evicts the user's sessions and cached entry, then saves the passed record. The same
     * verified, owner and device ID checks as updateUser run first.
     */
    @Override
    public OperationResponse deleteUser(UserDO userDO) {
        if (!userDO.getVerified()) {
            logger.warn("Cannot edit unverified cloud user.");
            return PARAM_ERROR;
        }
        if (getCurrentUser() == null) {
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_NEED_BIND_OWNER);
        }
        if (cloudDeviceInfoRepoService.getDeviceId() == null) {
            deleteOwnerAndCloudUsers();
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
        }

        SessionCache.removeByAccountId(userDO.getAccountId());
        UserCache.removeByEmail(userDO.getEmail());
        userRepository.save(userDO);
        return OperationResponse.SUCCESS;
    }

    /**
     * Removes a cloud user from the device on the cloud and, only if that succeeds, locally.
     * Checks run in order: owner, then device ID, then a non-empty account ID, then an existing
     * local record.
     */
    @Override
    public OperationResponse removeCloudUser(String accountId) {
        UserDO owner = getCurrentUser();
        if (owner == null) {
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_NEED_BIND_OWNER);
        }
        String deviceId = cloudDeviceInfoRepoService.getDeviceId();

        if (deviceId == null) {
            deleteOwnerAndCloudUsers();
            return new OperationResponse(ErrorCode.CLOUD_DEVICE_HAS_NO_ID);
        }
        if (StringUtil.isEmpty(accountId)) {
            return PARAM_ERROR;
        }

        UserDO userDO = userRepoService.findByAccount(accountId);
        if (userDO == null) {
            return new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
        }
        CloudClientManager.ensureConnected();
        OperationResponse response = cloudApiService.removeDeviceUserWithAccountId(deviceId, owner.getAccountId(),
                accountId);

        // Sessions and the user cache are cleared before the row is deleted, so the removed
        // account cannot keep acting through an open session.
        if (response.success()) {
            SessionCache.removeByAccountId(accountId);
            UserCache.removeByEmail(userDO.getEmail());
            userRepository.delete(userDO);
            return SUCCESS;
        } else {
            switch (ErrorCode.fromCode(response.getErrorCode())) {
                case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
                case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
                    // Cloud situation: Device ID does not exist.
                    logger.warn("DeviceId doesn't exist!");
                    deleteOwnerAndCloudUsers();
                    break;
                case CLOUD_ERROR_DEVICE_HAS_UNBIND:
                    logger.warn("Cloud device already unbound.");
                    deleteOwnerAndCloudUsers();
                    break;
                // Removing the owner is refused by the cloud; the local record stays and the error
                // is returned.
                case CLOUD_ERROR_REMOVE_OWNER_USER:
                    //Cloud situation: Delete user is owner
                    logger.warn("Delete user is owner!");
                    break;
                case CLOUD_ERROR_ACCOUNT_PERMISSION_DENIED:
                    //Cloud situation: current owner is not device owner.
                    logger.warn("Current owner is not device owner!");
                    return takeOwnership(deviceId);
                default:
                    logger.warn("Unexpected error while deleting cloud user.");
                    break;
            }
        }
        return response;
    }

    /**
     * Hardware-only unbind run before a factory reset. With no local owner there is nothing to
     * unbind and SUCCESS is returned.
     */
    @Override
    public OperationResponse unbindForReset() {
        if (OmadacType.isSoftware()) {
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        UserDO user = getCurrentUser();
        if (user == null) {
            return SUCCESS;
        }
        // The timeout response stays in place when the logout throws or exceeds
        // requestTimeoutMillis; any other exception becomes GENERAL_ERROR. The timed get does not
        // cancel the logout task, which can still finish on its own.
        OperationResponse response = new OperationResponse(ErrorCode.CLOUD_REQUEST_TIMEOUT);
        // supplyAsync without an executor runs logout on the common ForkJoinPool, not on
        // LazyHolder's executor.
        Future<OperationResponse> future = CompletableFuture.supplyAsync(this::logout);
        try {
            response = future.get(requestTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | TimeoutException e) {
            logger.warn(e.getMessage(), e);
        } catch (InterruptedException e) {
            logger.warn(e.getMessage(), e);
            // Restores the interrupt flag that Future.get cleared when it threw, so callers higher
            // up can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            response = OperationResponse.GENERAL_ERROR;
        }

        // Unbind did not succeed: persist the account with the reset flag so it is handled later
        if (response.success()) {
            return SUCCESS;
        } else {
            return persistAccountId(user.getAccountId(), true);
        }
    }

    /**
     * Rebuilds the local owner for a bind reported from the cloud side. All existing cloud users
     * are deleted first, and the new owner gets CLOUD_ROOT permissions, all sites and a backdated
     * lastUpdate, all while the user lock is held.
     */
    @Override
    public OperationResponse handleCloudBind(String accountId, String email, String localUserName, String localPassword) {

        Lock lock = LockManager.getUserLock();
        lock.lock();
        try {
            deleteOwnerAndCloudUsers();
            UserDO owner = new UserDO();
            owner.setAccountId(accountId);
            owner.setEmail(email);
            owner.setPermissions(UserRole.getPermissions(UserRole.CLOUD_ROOT));
            owner.setRoleType(UserRole.CLOUD_ROOT.getCode());
            owner.setAllSite(true);
            owner.setVerified(true);
            owner.setAlert(true);
            owner.setLastUpdate(System.currentTimeMillis() - lastUpdateOffsetMillis);
            assignSites(owner);

            userRepository.save(owner);
            // The account ID is written to private data only on hardware that is not cloud-based,
            // and on the background thread, so a slow write does not hold the user lock.
            if (!OmadacType.isSoftware() && !OmadacType.isCloudBase()) {
                getExecutor().execute(() -> {
                    try {
                        persistAccountId(accountId, false);
                    } catch (Exception e) {
                        logger.error(e.toString(), e);
                    }
                });
            }
            return SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clears all local cloud users whatever device, user name or account ID the cloud sent, and
     * always returns SUCCESS.
     */
    @Override
    public OperationResponse handleCloudUnbind(String deviceId, String cloudUserName, String accountId) {
        deleteOwnerAndCloudUsers();
        return SUCCESS;
    }

    /**
     * Periodic check that brings local ownership in line with the cloud. A pending reset unbind
     * runs first, and any failure there skips the check; a null device ID also returns early.
     */
    @Override
    public void checkBindStatus() {
        if (!handleResetUnbind().success()) {
            return;
        }
        logger.debug("Beginning to check binding status.");
        String deviceId = cloudDeviceInfoRepoService.getDeviceId();
        if (deviceId == null) {
            logger.debug("check binding status: Device ID is null!");
            return;
        }

        UserDO owner = getCurrentUser();
        // CloudUser exists locally, verify whether Controller device is bound to cloud account
        if (owner != null) {
            OperationResponse response = cloudApiService.checkDeviceBindStatus(deviceId, owner.getAccountId());
            // Every case of this switch returns, so the finishing debug log below is only reached
            // in the branch where there is no local owner.
            switch (ErrorCode.fromCode(response.getErrorCode())) {
                case OK:
                    // A confirmed binding is followed by a forced user sync so that users added or
                    // removed on the cloud side appear locally.
                    syncCloudUsers(true);
                    return;
                case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
                case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
                    deleteOwnerAndCloudUsers();
                    logger.warn("DeviceId doesn't exist!");
                    return;
                case CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT:
                    logger.info("Device has been bound with another account, synchronizing bind status.");
                    takeOwnership(deviceId);
                    return;
                case CLOUD_ERROR_DEVICE_HAS_UNBIND:
                    logger.info("Device has been unbound remotely, synchronizing unbind status.");
                    deleteOwnerAndCloudUsers();
                    return;
                default:
                    logger.warn("check device bind status error: {}, {}", response.getErrorCode(), response.getMsg());
                    return;
            }
        } else {
            // No local owner but a device ID: the cloud's owner, if one is found, is imported
            // through takeOwnership.
            takeOwnership(deviceId);
        }
        logger.debug("Finished checking binding status.");
    }

    /**
     * Runs checkBindStatus while holding the user lock and logs any exception instead of throwing
     * it, so a scheduled caller keeps running after a cloud failure.
     */
    @Override
    public void checkBindStatusUnderLock() {
        Lock lock = LockManager.getUserLock();
        lock.lock();

        try {
            checkBindStatus();
        } catch (Exception e) {
            logger.warn("Check bingding status from cloud server failed.", e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public UserDO findUser(String accountId) {
        return userRepoService.findByAccount(accountId);
    }

    /**
     * Attaches a cloud account to a web session token and fills the session with that user's site,
     * permissions, site keys and role. Returns an ErrorCode rather than an OperationResponse.
     */
    @Override
    public ErrorCode loginBySession(String token, String accountId) {
        if (!cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            logger.warn("Cloud Access is not enable, no need to reconnect");
            return ErrorCode.CLOUD_ACCESS_NOT_ENABLE;
        }

        // user already login successfully
        if (!SessionCache.needsLogin(token)) {
            // Only a prefix is logged. A 15-character token logs its first 10 characters; a
            // 6-character token is logged whole.
            String shortSessionId = token
                .substring(0, token.length() > 10 ? 10 : token.length());
            logger.debug("{} already login", shortSessionId);
            return ErrorCode.OK;
        }

        UserDO userDO = findUser(accountId);
        if (userDO == null) {
            logger.warn("Failed to find cloudUser for account {}", CloudHttpHelper.encodeField(accountId));
            return ErrorCode.CLOUD_ERROR_ACCOUNT_NOT_FOUND;
        }

        // A user without a last site cannot be placed on a site, so the attempt is logged as a
        // failed login under its role label and email, and USER_NO_SITE is returned.
        if (StringUtil.isEmpty(userDO.getLastSite())) {
            logger.warn("lastSite of {} is null", CloudHttpHelper.encodeField(accountId));
            OmadaLog.log(LogEnum.LOGIN_FL, new String[] {
                UserRole.getLabelByCode(userDO.getRoleType()), userDO.getEmail(), "Cloud Access"});
            return ErrorCode.USER_NO_SITE;
        }

        SessionCache.bindAccountId(token, accountId);
        SessionCache.setLastSite(token, userDO.getLastSite());
        SessionCache.setPermissions(token, userDO.getPermissions());
        SessionCache.setSiteKeys(token, userDO.getSiteKeys());
        SessionCache.setRole(token, UserRole.getLabelByCode(userDO.getRoleType()));
        // Cloud access is checked again after the session was filled; if it was disabled in the
        // meantime, SessionCache.clear() is called and the login is refused.
        if (!cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            logger.warn("Cloud Access is not enable, no need to reconnect");
            SessionCache.clear();
            return ErrorCode.CLOUD_ACCESS_NOT_ENABLE;
        }
        OmadaLog
            .log(LogEnum.LOGIN_OK, new String[] {UserRole.getLabelByCode(userDO.getRoleType()), userDO.getEmail(), "Cloud Access"});
        return ErrorCode.OK;
    }

    /**
     * Reports enable, binding, accountName and online. Without a local owner, binding and online
     * stay false and accountName stays null even when the cloud client is connected.
     */
    @Override
    public OperationResponse getAccountInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("enable", cloudDeviceInfoRepoService.isCloudAccessEnable());
        boolean binding = false;
        String accountName = null;
        boolean online = false;
        UserDO owner = getCurrentUser();
        if (owner != null) {
            binding = true;
            accountName = owner.getEmail();
            online = CloudClientManager.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED;
        }
        data.put("binding", binding);
        data.put("accountName", accountName);
        data.put("online", online);
        return new OperationResponse(ErrorCode.OK, data);
    }

    /**
     * Returns a CloudUserStatus ordinal, so the numbers depend on the enum's declaration order:
     * UNAVAILABLE without owner or access, otherwise ONLINE or OFFLINE from the connection status.
     */
    @Override
    public Integer getCloudAccessStatus() {
        if (getCurrentUser() == null || !cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            return CloudUserStatus.UNAVAILABLE.ordinal();
        }
        return CloudClientManager.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED
                ? CloudUserStatus.ONLINE.ordinal() : CloudUserStatus.OFFLINE.ordinal();
    }

    @Override
    public UserDO getCurrentUser() {
        return userRepoService.findCurrentUser();
    }

    /**
     * Checks the account's credentials against the cloud for this device; it needs a non-empty
     * device ID and enabled cloud access.
     */
    @Override
    public OperationResponse checkPassword(String email, String password) {
        String hid = cloudDeviceInfoRepoService.getDeviceId();
        if (StringUtil.isEmpty(hid) || !cloudDeviceInfoRepoService.isCloudAccessEnable()) {
            return new OperationResponse(ErrorCode.CLOUD_ACCESS_NOT_ENABLE);
        }
        return cloudApiService.deviceAccountLogin(hid, email, password);
    }

    /**
     * Binds the device to the account on the cloud and creates the local owner from the returned
     * accountId. At least one site must exist, because the owner is given every site and its last
     * site comes from the primary one.
     */
    private OperationResponse bindCloudAccount(String email, String password, String deviceId) {
        logger.debug("Trying to bind cloud account");

        List<SiteDO> sites = siteRepoService.listAllSites();
        if (sites == null || sites.isEmpty()) {
            logger.error("Cannot find any site to assign to owner!");
            return new OperationResponse(ErrorCode.USER_NO_SITE);
        }

        OperationResponse response;
        if (OmadacType.isSoftware()) {
            response = cloudApiService.bindSoftwareDevice(deviceId, email, password);
        } else {
            response = cloudApiService.bindDevice(deviceId, email, password);
        }

        if (!response.success()) {
            switch (ErrorCode.fromCode(response.getErrorCode())) {
                // Reconnection and a single rebind are tried; on success the flow falls through to
                // owner creation using the retried response's result.
                case CLOUD_ERROR_DEVICE_NOT_CLOUD_KEY:
                    // Invalid controller: reconnect to the cloud server and retry binding.
                    response = reconnectAndBind(deviceId, email, password);
                    if (!response.success()) {
                        return response;
                    }
                    break;
                case CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT:
                    return takeOwnership(deviceId);
                // On software a new device ID is applied and this method calls itself with it; on
                // hardware the error is not recoverable and GENERAL_ERROR is returned.
                case CLOUD_ERROR_SOFTWARE_DEVICE_ID_ILLEGAL:
                    if (OmadacType.isSoftware()) {
                        // Apply a new deviceId and retry binding
                        OperationResponse applyResponse = applyDeviceId(email, password);
                        if (!applyResponse.success()) {
                            return applyResponse;
                        }
                        return bindCloudAccount(email, password, cloudDeviceInfoRepoService.getDeviceId());
                    } else {
                        logger.warn("Bind hardware device: Unexpected error {}", response.getErrorCode());
                        return GENERAL_ERROR;
                    }
                default:
                    return response;
            }
        }

        JSONObject registerObject = (JSONObject) response.getResult();
        // optString returns an empty string, not null, when accountId is absent, so the owner is
        // saved with an empty account ID in that case.
        final String accountId = registerObject.optString("accountId");
        UserDO owner = new UserDO();
        owner.setAccountId(accountId);
        owner.setEmail(email);
        owner.setPermissions(UserRole.getPermissions(UserRole.CLOUD_ROOT));
        owner.setRoleType(UserRole.CLOUD_ROOT.getCode());
        owner.setVerified(true);
        owner.setAlert(true);
        owner.setAllSite(true);
        owner.setLastUpdate(System.currentTimeMillis() - lastUpdateOffsetMillis);
        assignSites(owner);
        userRepository.save(owner);
        // Unlike handleCloudBind, this persists the account ID on every non-software controller,
        // including cloud-based ones.
        if (!OmadacType.isSoftware()) {
            getExecutor().execute(() -> {
                try {
                    persistAccountId(accountId, false);
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                }
            });
        }
        // A forced sync imports any other users already attached to the device on the cloud.
        syncCloudUsers(true);
        return SUCCESS;
    }

    /**
     * Reconnect to cloud server. Retry bind controller if reconnection succeeded,
     * otherwise close the cloud connection again.
     */
    private OperationResponse reconnectAndBind(String hid, String email, String password) {
        // Starts both the cloud client and PfManager before polling, and stops both again below
        // whenever the retry does not succeed.
        CloudClientManager.getInstance().start();
        PfManager.getInstance().start();
        logger.info("Reconnect to Cloud Server for binding request.");

        boolean connected = waitForConnection();
        // Stays BIND_RETRY_FAILED when the connection never comes up within waitForConnection's
        // limit.
        OperationResponse response = new OperationResponse(ErrorCode.BIND_RETRY_FAILED);
        if (connected) {
            response = retryBindController(hid, email, password);
            if (response.success()) {
                return response;
            }
        }

        logger.info("Retry bind device failed, close cloud connect.");
        CloudClientManager.getInstance().stop();
        PfManager.getInstance().stop();

        return response;
    }

    /**
     * Polls the connection status every 5000 ms until it is CONNECTED, the elapsed time exceeds
     * 35000 ms, or the thread is interrupted. Because elapsed must exceed 35000, it checks at
     * about 0, 5, …, 35 and 40 s, so it gives up after roughly 35 to 40 seconds.
     */
    private boolean waitForConnection() {
        long schedulingStartTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (ConnectionStatus.CONNECTED
                    .equals(CloudClientManager.getInstance().getConnectionStatus())) {
                    return true;
                } else if (Math.abs(System.currentTimeMillis() - schedulingStartTime) > 35000L) {
                    return false;
                } else {
                    Thread.sleep(5000L);
                }
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag cleared by sleep and reports not connected.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Only call this method if cloud connection is established.
     */
    private OperationResponse retryBindController(String hid, String email, String password) {
        logger.info("Retry bind hardware controller.");

        OperationResponse response = cloudApiService.bindDevice(hid, email, password);
        // A CONTROLLER_TYPE result on the retry is mapped to BIND_RETRY_FAILED; any other result,
        // success or error, is returned as is.
        if (ErrorCode.CONTROLLER_TYPE.getCode() == response.getErrorCode()) {
            logger.warn("Retry bind result is Invalid Controller.");
            return new OperationResponse(ErrorCode.BIND_RETRY_FAILED);
        } else {
            return response;
        }
    }

    /**
     * Writes {accountId, reset} to private data, with accountId passed through encryptRc4. A null
     * account ID returns INVALID_REQUEST_PARAMS without touching the stored data.
     */
    private OperationResponse persistAccountId(String accountId, boolean reset) {

        if (accountId == null) {
            logger.warn("Cloud account id to be persisted is null, operation failed!");
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Cloud account is null.", null);
        }

        OperationResponse privateResponse = CloudHttpHelper.readPrivateData();
        // When the stored accountId and reset values already equal the arguments, SUCCESS is
        // returned without writing. Unparseable stored data is cleared, and the new record is
        // written anyway.
        if (privateResponse.success()) {
            // Check if current reset data already exists and is legal.
            String privateData = (String) privateResponse.getResult();
            if (!StringUtil.isEmpty(privateData)) {
                try {
                    JSONObject previousObject = new JSONObject(privateData);
                    String previousAccountId = previousObject.optString("accountId");
                    Boolean previousReset = previousObject.optBoolean("reset");
                    if (previousAccountId != null &&
                            previousAccountId.equals(accountId) && (reset == previousReset)) {
                        logger.debug("Reset flag already exists.");
                        return SUCCESS;
                    }
                } catch (JSONException e) {
                    logger.error("Invalid reset data format. data: {}", privateData, e);
                    CloudHttpHelper.clearPrivateData();
                }
            }
        }

        JSONObject data = new JSONObject();
        data.put("accountId", CloudHttpHelper.encryptRc4(accountId));
        data.put("reset", reset);
        // A failed write is logged and its response returned; callers on the background executor
        // only log exceptions and do not see this response.
        OperationResponse response = CloudHttpHelper.writePrivateData(data.toString());
        if (!response.success()) {
            logger.error("Save accountId failed, msg is {}", response.getMsg());
        }
        return response;
    }

    /**
     * Gives the user every site key and makes the primary site its last site. With several primary
     * sites the last one listed wins; with none, lastSite keeps its earlier value.
     */
    private void assignSites(UserDO userDO) {
        List<SiteDO> sites = siteRepoService.listAllSites();
        List<String> siteKeys = new ArrayList<>();
        for (SiteDO siteDO : sites) {
            String siteKey = siteDO.getKey();
            siteKeys.add(siteKey);
            if (siteDO.getPrimary()) {
                userDO.setLastSite(siteKey);
            }
            logger.debug("Assign site {} to cloud user.", siteKey);
        }
        userDO.setSiteKeys(siteKeys);
    }

    /**
     * Software-only: asks the cloud for a new device ID with the account's credentials and stores
     * it. Hardware always gets GENERAL_ERROR.
     */
    private OperationResponse applyDeviceId(String email, String password) {

        if (!OmadacType.isSoftware()) {
            return GENERAL_ERROR;
        }

        OperationResponse response = cloudApiService.applySoftwareDeviceId(email, password);
        if (!response.success()) {
            logger.error("Apply deviceId failed, errorCode is {}, msg is {}", response.getErrorCode(), response.getMsg());
            return response;
        }

        JSONObject result = (JSONObject) response.getResult();
        String deviceId = result.optString("deviceId");
        String validateHost = result.optString("validateHost");
        // A missing validateHost is only logged; the device ID is still stored and SUCCESS
        // returned.
        if (!StringUtil.isEmpty(validateHost)) {
            cloudDeviceInfoRepoService.setValidateHostBeforeBind(validateHost);
        } else {
            logger.error("Value of {} is not valid.", "validateHost");
        }

        // optString gives an empty string when deviceId is absent, and that empty value is what
        // gets stored.
        cloudDeviceInfoRepoService.setDeviceId(deviceId);
        return SUCCESS;
    }

    /**
     * Replaces all local cloud users with the owner listed in the cloud's device user list. Local
     * users are deleted first, so if the lookup fails the controller is left with no cloud owner
     * and OWNER_QUERY_FAILED is returned.
     */
    private OperationResponse takeOwnership(String deviceId) {
        deleteOwnerAndCloudUsers();
        UserDO userDO = findOwnerFromCloud(deviceId);
        if (userDO == null) {
            return new OperationResponse(ErrorCode.OWNER_QUERY_FAILED);
        }
        // The cloud record only carries account, email, role and binding time, so full owner
        // permissions, alerts and every site are added here before saving.
        userDO.setRoleType(UserRole.CLOUD_ROOT.getCode());
        userDO.setPermissions(UserRole.getPermissions(UserRole.CLOUD_ROOT));
        userDO.setVerified(true);
        userDO.setAlert(true);
        userDO.setAllSite(true);
        assignSites(userDO);
        userRepository.save(userDO);
        if (!OmadacType.isSoftware()) {
            getExecutor().execute(() -> {
                try {
                    persistAccountId(userDO.getAccountId(), false);
                } catch (Exception e) {
                    logger.error(e.toString(), e);
                }
            });
        }
        syncCloudUsers(true);
        return new OperationResponse(ErrorCode.OWNER_SYNCHRONIZED);
    }

    /**
     * Cloud-role users are deleted and all sessions cleared only when at least one such user
     * exists. On hardware the stored private data is cleared every time, so a pending reset record
     * is dropped as well.
     */
    private void deleteOwnerAndCloudUsers() {
        if (!CollectionUtils.isEmpty(
            userRepository.findByRoleTypeIn(CloudHttpHelper.getCloudRoleTypes()))) {
            SessionCache.clear();
            logger.debug("Deleting owner and all cloud users.");
            userRepository.deleteByRoleTypeIn(CloudHttpHelper.getCloudRoleTypes());
        }
        if (!OmadacType.isSoftware()) {
            CloudHttpHelper.clearPrivateData();
        }
    }

    /**
     * Fetches the device's user list from the cloud and converts it to UserDO objects. A missing
     * or empty list gives OK with an empty list, and null entries are skipped.
     */
    private OperationResponse fetchDeviceUsers(String hid) {
        OperationResponse response = cloudApiService.getDeviceUserInfo(hid);
        if (!response.success()) {
            logger.warn("Failed to update cloud user information. errorCode is {}, msg is {}", response.getErrorCode(), response.getMsg());
            return response;
        }

        DeviceUserInfoBO result = JsonUtils.fromJson(response.getResult().toString(), DeviceUserInfoBO.class);
        if (result == null
                || result.getUserList() == null
                || result.getUserList().isEmpty()) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<UserDO> userDOList = new ArrayList<>();
        for (DeviceUserInfoBO.DeviceUserInfo userInfo : result.getUserList()) {
            UserDO userDO = convertToUserDO(userInfo);
            if (userDO != null) {
                userDOList.add(userDO);
            }
        }
        return new OperationResponse(ErrorCode.OK, userDOList);
    }

    /**
     * Returns the first user whose converted role equals CLOUD_ROOT's code, or null when the fetch
     * fails, the list is empty or no owner is present.
     */
    private UserDO findOwnerFromCloud(String hid) {
        OperationResponse response = fetchDeviceUsers(hid);
        if (!response.success()) {
            return null;
        }

        List<UserDO> deviceUserDOList = (List<UserDO>) response.getResult();
        if (deviceUserDOList == null
                || deviceUserDOList.isEmpty()) {
            return null;
        }

        for (UserDO userDO : deviceUserDOList) {
            if (userDO.getRoleType() == UserRole.CLOUD_ROOT.getCode()) {
                return userDO;
            }
        }
        return null;
    }

    /**
     * The cloud role is offset by CLOUD_ROOT's code: cloud role 0 becomes exactly CLOUD_ROOT, role
     * 1 becomes CLOUD_ROOT's code plus one. lastUpdate is the current time, without the backdating
     * used elsewhere.
     */
    private UserDO convertToUserDO(DeviceUserInfoBO.DeviceUserInfo deviceUserInfo) {
        if (deviceUserInfo == null) {
            return null;
        }
        UserDO userDO = new UserDO();
        userDO.setAccountId(deviceUserInfo.getAccountId());
        userDO.setEmail(deviceUserInfo.getCloudUserName());
        userDO.setRoleType(deviceUserInfo.getRole() + UserRole.CLOUD_ROOT.getCode());
        userDO.setBindingTime(deviceUserInfo.getBindingTime());
        userDO.setLastUpdate(System.currentTimeMillis());
        return userDO;
    }

    /**
     * Only CLOUD_VIEWER and CLOUD_ADMIN are accepted, with a non-empty list of site keys that all
     * exist. For example, CLOUD_ADMIN with keys a and b, where b has no site, gives
     * INVALID_SITE_KEY; CLOUD_ROOT gives CLOUD_USER_CANNOT_BE_ADMIN.
     */
    private OperationResponse validateUserParams(String email, int roleType, List<String> siteKeys) {
        if (StringUtil.isEmpty(email)) {
            return PARAM_ERROR;
        }
        if (UserRole.CLOUD_ROOT.getCode() == roleType) {
            return new OperationResponse(ErrorCode.CLOUD_USER_CANNOT_BE_ADMIN);
        }

        if (UserRole.CLOUD_VIEWER.getCode() == roleType
                || UserRole.CLOUD_ADMIN.getCode()== roleType) {
            if (CollectionUtils.isEmpty(siteKeys)) {
                return new OperationResponse(ErrorCode.EMPTY_SELECT_SITE_LIST);
            }

            for (String siteKey : siteKeys) {
                if (siteRepoService.getSite(siteKey) == null) {
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
            }
            return SUCCESS;
        } else {
            return PARAM_ERROR;
        }
    }

    /**
     * Pulls the cloud's device user list and reconciles local cloud users against it. Every call
     * here passes true, so tryAcquireSync never refuses; cloud access must be enabled and a device
     * ID present.
     */
    private void syncCloudUsers(boolean forceSelect) {
        if (!tryAcquireSync(forceSelect)) {
            return;
        }
        try {
            if (!cloudDeviceInfoRepoService.isCloudAccessEnable()) {
                return;
            }
            String hid = cloudDeviceInfoRepoService.getDeviceId();
            if (StringUtil.isEmpty(hid)) {
                return;
            }
            OperationResponse response = fetchDeviceUsers(hid);

            if (!response.success()) {
                return;
            }
            List<UserDO> deviceUserDOList = (List<UserDO>) response.getResult();
            reconcileCloudUsers(deviceUserDOList);
        } finally {
            // Cleared in finally so that an early return or exception never leaves updating set,
            // which would block every later non-forced sync.
            updating = false;
        }
    }

    /**
     * Local cloud users are matched to the cloud list by account ID. Matches get email, binding
     * time, a fresh lastUpdate and verified; an unmatched owner and unverified users are kept;
     * other unmatched users are deleted; leftover cloud entries are inserted as viewers.
     */
    private void reconcileCloudUsers(List<UserDO> deviceUserDOList) {

        // An empty cloud list removes all local cloud users, and the loop below then finds nothing
        // to update.
        if (CollectionUtils.isEmpty(deviceUserDOList)) {
            logger.info("Get empty cloud user list from cloud. Deleting all Cloud Users...");
            deleteOwnerAndCloudUsers();
        }

        Iterator<UserDO> iterator =
            userRepository.findByRoleTypeIn(CloudHttpHelper.getCloudRoleTypes()).iterator();
        Map<String, UserDO> newCloudUsers = new HashMap<>();
        // With duplicate account IDs in the cloud list, the later entry replaces the earlier one
        // in this map.
        for (UserDO newUser : deviceUserDOList) {
            newCloudUsers.put(newUser.getAccountId(), newUser);
        }

        // Worked example: local A (owner), B (verified) and C (unverified) against cloud A and D
        // gives A updated, B deleted, C kept, and D inserted.
        while (iterator.hasNext()) {
            UserDO oldUser = iterator.next();
            UserDO newUser = newCloudUsers.get(oldUser.getAccountId());
            if (newUser != null) {
                logger.debug("Updating cloud user...");
                oldUser.setEmail(newUser.getEmail());
                oldUser.setBindingTime(newUser.getBindingTime());
                oldUser.setLastUpdate(System.currentTimeMillis());
                oldUser.setVerified(true);
                userRepository.save(oldUser);
                // Removing the matched entry leaves only accounts that have no local record for
                // the insert step.
                newCloudUsers.remove(oldUser.getAccountId());
            } else if (oldUser.getRoleType() == UserRole.CLOUD_ROOT.getCode()) {
                logger.error("Cloud user list doesn't contains owner.");
            } else if (!oldUser.getVerified()){
                logger.debug("Do not delete unverified local cloud user ");
            } else {
                logger.debug("Deleting cloud user...");
                userRepository.deleteById(oldUser.getAccountId());
            }
        }

        // insert new users
        if (!newCloudUsers.isEmpty()) {
            logger.warn("Update new cloud users...");
            for (Map.Entry<String, UserDO> ent : newCloudUsers.entrySet()) {
                UserDO newUser = ent.getValue();
                // Any role from the cloud is replaced by CLOUD_VIEWER with its permissions. Site
                // keys are not assigned here, so new viewers keep whatever the cloud record
                // carried.
                newUser.setRoleType(UserRole.CLOUD_VIEWER.getCode());
                newUser.setPermissions(UserRole.getPermissions(UserRole.CLOUD_VIEWER));
                newUser.setVerified(true);
                userRepository.save(newUser);
            }
        }
    }

    /**
     * Finishes an unbind left pending by unbindForReset. It returns SUCCESS on software, when no
     * reset record exists, or when the stored account is unbound; otherwise it returns
     * takeOwnership's result or the cloud's error.
     */
    private OperationResponse handleResetUnbind() {
        if (OmadacType.isSoftware()) {
            return SUCCESS;
        }
        OperationResponse resetResponse = readResetFlag();
        if (!resetResponse.success()) {
            logger.debug("No need to handle reset unbind.");
            return SUCCESS;
        }

        // getString is safe here because readResetFlag only returns OK when accountId is present;
        // the value is decrypted with decryptRc4 before use.
        String previousAccountId = CloudHttpHelper
            .decryptRc4(((JSONObject) resetResponse.getResult()).getString("accountId"));

        String hid = cloudDeviceInfoRepoService.getDeviceId();
        OperationResponse response = cloudApiService.unbindDeviceWithAccountId(hid, previousAccountId);
        logger.debug("Handle reset unbind errorCode is: {} | msg is: {}", response.getErrorCode(), response.getMsg());

        // A successful unbind also clears private data through deleteOwnerAndCloudUsers, so the
        // reset record is consumed and not retried.
        if (response.success()) {
            // previous unbind success
            deleteOwnerAndCloudUsers();
            logger.info("Previous account is unbound.");
            return SUCCESS;
        }

        switch (ErrorCode.fromCode(response.getErrorCode())) {
            case CLOUD_ERROR_DEVICE_HAS_BIND_OTHER_ACCOUNT:
                logger.warn("Device binding another account.");
                return takeOwnership(hid);
            case CLOUD_ERROR_DEVICE_ID_NOT_FOUND:
                logger.error("Hardware Controller Device ID not exist!");
                return response;
            default:
                logger.warn("Handle reset unbind errorCode is: {} | msg is: {}", response.getErrorCode(), response.getMsg());
                return response;
        }

    }

    /**
     * Returns OK with the parsed JSON only for a hardware record whose reset is true and which has
     * an accountId. Every other case returns GENERAL_ERROR, including read failures, empty data
     * and reset false; unparseable data is also cleared.
     */
    private OperationResponse readResetFlag() {
        if (OmadacType.isSoftware()) {
            return GENERAL_ERROR;
        }
        logger.debug("Check reset: reading private data.");
        OperationResponse privateResponse = CloudHttpHelper.readPrivateData();
        if (!privateResponse.success()) {
            logger.error("Check reset: read private data failed, msg is: {}", privateResponse.getMsg());
            return GENERAL_ERROR;
        }

        String privateData = (String) privateResponse.getResult();
        if (StringUtil.isEmpty(privateData)) {
            logger.debug("Check reset: private data is empty.");
            return GENERAL_ERROR;
        }

        JSONObject resetObject = null;
        try {
            resetObject = new JSONObject(privateData);
        } catch (JSONException e) {
            logger.error("Check reset: Invalid reset data format. data: {}", privateData, e);
            CloudHttpHelper.clearPrivateData();
            return GENERAL_ERROR;
        }

        if (JsonUtils.hasKey(resetObject, "reset")) {
            boolean reset = resetObject.getBoolean("reset");
            logger.debug("Reset flag is {}.", reset);
            if (reset && JsonUtils.hasKey(resetObject, "accountId")) {
                return new OperationResponse(ErrorCode.OK, resetObject);
            }
        }

        return GENERAL_ERROR;
    }

    /**
     * A forced call always takes the sync and sets updating; a non-forced call takes it only when
     * no sync is marked as running.
     */
    private boolean tryAcquireSync(boolean force) {
        if (force || !updating) {
            updating = true;
            return true;
        }
        return false;
    }

    /**
     * Holds the single-thread executor that runs the persistAccountId tasks. Because the pool has
     * one thread, those writes run one at a time in the order they were submitted.
     */
    private static class LazyHolder {

        static final ExecutorService executor = ThreadPools
            .newFixedPool(1, "clouduser-update-thread");

        private LazyHolder() {
        }
    }

    /**
     * Setter injection for the device info store that holds the device ID, the cloud access flag
     * and the validate host.
     */
    public void setCloudDeviceInfoRepoService(CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }

    public void setCloudApiService(CloudApiService cloudApiService) {
        this.cloudApiService = cloudApiService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }
}
