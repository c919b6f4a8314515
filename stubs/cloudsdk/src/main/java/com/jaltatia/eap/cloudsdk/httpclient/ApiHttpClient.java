/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.httpclient;

import com.jaltatia.eap.cloudsdk.CloudEndpoint;
import com.jaltatia.eap.cloudsdk.DeviceInfo;

import java.io.IOException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.json.JSONObject;

/**
 * Calls the cloud's API: each call posts {@code {"method": name, "params": data}} (with "deviceId"
 * and "token" when known) to the cloud URL of {@link CloudEndpoint}, or to the validate host the
 * cloud handed out, and returns the reply.
 */
public class ApiHttpClient {
    private static final int SOCKET_TIMEOUT_MS = 30000;

    private final DeviceInfo deviceInfo;
    private final CloseableHttpClient httpClient = CloudEndpoint.newHttpClient(true, SOCKET_TIMEOUT_MS);
    private volatile String validateHost;

    public ApiHttpClient(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public ApiHttpClient(String validateHost, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.validateHost = validateHost;
    }

    /**
     * From now on the calls go to this host (a host name takes the scheme and path of the cloud
     * URL).
     */
    public void setValidateHost(String validateHost) {
        this.validateHost = validateHost;
    }

    /**
     * From now on the calls go to the cloud URL again.
     */
    public void restoreValidateHost() {
        this.validateHost = null;
    }

    public JSONObject sendPostRequest(String method, JSONObject data) throws IOException {
        return post(method, null, null, data);
    }

    public JSONObject sendPostRequest(String method, String deviceId, JSONObject data) throws IOException {
        return post(method, deviceId, null, data);
    }

    /**
     * Tries up to 1 + maxRetries times, waiting {@code interval} milliseconds after each failure; the
     * last failure is thrown.
     */
    public JSONObject sendPostRequest(String method, String deviceToken, JSONObject data, int maxRetries, int interval)
            throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return post(method, null, deviceToken, data);
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    throw e;
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private JSONObject post(String method, String deviceId, String deviceToken, JSONObject data) throws IOException {
        JSONObject message = new JSONObject();
        message.put("method", method);
        message.put("params", data == null ? new JSONObject() : data);
        if (deviceId == null) {
            deviceId = currentDeviceId();
        }
        if (deviceId != null) {
            message.put("deviceId", deviceId);
        }
        if (deviceToken != null) {
            message.put("token", deviceToken);
        }
        String defaultUrl = CloudEndpoint.defaultUrl();
        String host = validateHost;
        String url = host == null || host.trim().isEmpty() ? defaultUrl : CloudEndpoint.toUrl(host, defaultUrl);
        return CloudEndpoint.post(httpClient, url, message);
    }

    private String currentDeviceId() {
        if (deviceInfo == null) {
            return null;
        }
        if (deviceInfo.getDeviceId() == null) {
            return deviceInfo.getDeviceInfo().getDeviceId();
        }
        return deviceInfo.getDeviceId();
    }
}
