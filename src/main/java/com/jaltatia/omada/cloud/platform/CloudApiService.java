package com.jaltatia.omada.cloud.platform;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Cloud platform calls authorised by a device token. Results come back as OperationResponse.
 */
public interface CloudApiService {
    OperationResponse verifyBind(String deviceId, String deviceToken);

    OperationResponse setAlias(String deviceId, String alias, String deviceToken);

    OperationResponse pushMessage(String template, String content, String deviceToken);

    OperationResponse unbindDevice(String deviceToken);

    OperationResponse removeDeviceUser(String deviceId, String deviceToken);

    OperationResponse passthroughRequest(String extra, String deviceToken, boolean isJson);

    OperationResponse queryDeviceStatus(String deviceId, String deviceToken);

    OperationResponse updateDeviceInfo(String deviceId, String deviceToken, String modelName);

    OperationResponse deleteDeviceData(String deviceId, String deviceToken, String modelName);

    OperationResponse getDeviceInfo(String deviceId, String deviceToken);

    OperationResponse syncDeviceConfig(String deviceId, String deviceToken, String deviceConfig);
}
