/*
 * Declares the cloud platform calls a device makes: getting a software device ID, binding and
 * unbinding accounts, managing device users and alias, checking bind status and account login.
 */
package com.jaltatia.omada.cloud.platform;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Cloud platform calls authorised by a device token. Results come back as OperationResponse.
 */
public interface CloudApiService {
    OperationResponse applySoftwareDeviceId(String cloudUserName, String cloudPassword);

    OperationResponse bindDevice(String deviceId, String cloudUserName, String cloudPassword);

    OperationResponse bindSoftwareDevice(String deviceId, String cloudUserName, String cloudPassword);

    OperationResponse getDeviceUserInfo(String deviceId);

    OperationResponse checkDeviceBindStatus(String deviceId, String accountId);

    /**
     * Overloads the two-argument checkBindStatus with an extra emailNeeded flag.
     */
    OperationResponse checkDeviceBindStatus(String deviceId, String accountId, boolean emailNeeded);

    OperationResponse unbindDeviceWithAccountId(String deviceId, String accountId);

    /**
     * Takes owner and user accounts, while removeDeviceUserWithAccountId takes account IDs.
     */
    OperationResponse addDeviceUser(String deviceId, String ownerAccount, String userAccount);

    OperationResponse removeDeviceUserWithAccountId(String deviceId, String ownerAccountId, String userAccountId);

    OperationResponse updateAlias(String deviceId, String alias);

    OperationResponse deviceAccountLogin(String deviceId, String cloudUserName, String cloudPassword);
}
