/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.httpclient;

import com.jaltatia.eap.cloudsdk.CloudEndpoint;
import com.jaltatia.eap.cloudsdk.DeviceInfo;

import java.io.IOException;
import java.util.Map;

import org.apache.http.impl.client.CloseableHttpClient;
import org.json.JSONObject;

/**
 * Calls the cloud for a software controller that has no device ID yet: it posts to the cloud URL of
 * {@link CloudEndpoint}.
 */
public class AppHttpClient {
    private static final String APPLY_DEVICE_ID_METHOD = "applySoftwareDeviceId";
    private static final int SOCKET_TIMEOUT_MS = 30000;

    private final DeviceInfo deviceInfo;
    private final CloseableHttpClient httpClient = CloudEndpoint.newHttpClient(true, SOCKET_TIMEOUT_MS);

    public AppHttpClient(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Asks the cloud for a device ID with the controller's application data and the cloud account's
     * user name and password, and the device's type and model. The reply holds error_code, msg and result (with deviceId and
     * validateHost on success).
     */
    public JSONObject applySoftwareDeviceId(Map<String, ?> appInfo, String cloudUserName, String cloudPassword)
            throws IOException {
        JSONObject params = new JSONObject(appInfo);
        params.put("cloudUserName", cloudUserName);
        params.put("cloudPassword", cloudPassword);
        DeviceInfo info = deviceInfo == null ? null : deviceInfo.getDeviceInfo();
        if (info != null) {
            params.put("deviceType", info.getDeviceType());
            params.put("deviceModel", info.getDeviceModel());
        }
        JSONObject message = new JSONObject();
        message.put("method", APPLY_DEVICE_ID_METHOD);
        message.put("params", params);
        return CloudEndpoint.post(httpClient, CloudEndpoint.defaultUrl(), message);
    }
}
