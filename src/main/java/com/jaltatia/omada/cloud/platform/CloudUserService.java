/*
 * Declares the cloud account operations for controller users: login by password or by session
 * token, logout, user registration, update and removal, binding and unbinding the controller to a
 * cloud account, and bind-status, account and password checks.
 */
package com.jaltatia.omada.cloud.platform;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;

/**
 * Cloud account and session operations for the controller's users.
 */
public interface CloudUserService {
    OperationResponse login(String account, String rsaPassword);

    OperationResponse logout();

    OperationResponse register(UserDO user);

    OperationResponse updateUser(UserDO user);

    OperationResponse deleteUser(UserDO user);

    OperationResponse removeCloudUser(String accountId);

    OperationResponse unbindForReset();

    OperationResponse handleCloudBind(String accountId, String email, String localUserName, String localPassword);

    OperationResponse handleCloudUnbind(String deviceId, String cloudUserName, String accountId);

    void checkBindStatus();

    void checkBindStatusUnderLock();

    /**
     * Returns the UserDO directly rather than wrapping it in an OperationResponse.
     */
    UserDO findUser(String account);

    /**
     * Reports the check as an ErrorCode instead of a boolean.
     */
    ErrorCode loginBySession(String token, String accountId);

    OperationResponse getAccountInfo();

    /**
     * The boxed Integer return type lets implementations return null.
     */
    Integer getCloudAccessStatus();

    UserDO getCurrentUser();

    OperationResponse checkPassword(String email, String password);
}
