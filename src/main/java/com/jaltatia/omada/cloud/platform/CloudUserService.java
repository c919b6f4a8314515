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

    OperationResponse resetPassword(String account);

    OperationResponse getUserList();

    OperationResponse changePassword(String newPassword, String oldPassword, String account, String verifyCode);

    OperationResponse sendVerifyCode(String coder, String scene, String locale);

    void clearSession();

    void refreshSession();

    UserDO findUser(String account);

    /**
     * Reports the check as an ErrorCode instead of a boolean.
     */
    ErrorCode loginBySession(String token, String nonce);

    OperationResponse getAccountInfo();

    Integer getLoginCount();

    UserDO getCurrentUser();

    OperationResponse checkPassword(String email, String password);
}
