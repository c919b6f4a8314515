/*
 * Holds the two HTTP clients that make one-shot REST calls to the cloud: an API client for device
 * requests and an app client for applying a software device id. The single instance is built when
 * the class is initialized. On an Omada controller whose device id is raw and which has a saved
 * validate host, the API client is aimed at that host. applyDeviceIdAndUpdateHost ties the two
 * clients together by passing the validateHost returned by the app call to the API client.
 */
package com.jaltatia.omada.cloud.platform;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.eap.cloudsdk.httpclient.ApiHttpClient;
import com.jaltatia.eap.cloudsdk.httpclient.AppHttpClient;
import com.jaltatia.omada.cloud.common.DefaultDeviceInfo;
import com.jaltatia.omada.cloud.common.OmadaDeviceInfo;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudHttpClientManager {
    private static final Logger logger = LoggerFactory.getLogger(CloudHttpClientManager.class);

    private ApiHttpClient apiHttpClient;
    private AppHttpClient appHttpClient;

    /**
     * Created eagerly during class initialization, so the constructor, including its Spring bean
     * lookup, runs the first time this class is used.
     */
    private static final CloudHttpClientManager instance = new CloudHttpClientManager();

    private CloudHttpClientManager() {
        DeviceInfo deviceInfo;

        // Non-Omada controllers always use the API client's default host.
        if (!OmadacType.isOmadaController()) {
            deviceInfo = new DefaultDeviceInfo();
            apiHttpClient = new ApiHttpClient(deviceInfo);
        } else {
            deviceInfo = new OmadaDeviceInfo();

            CloudDeviceInfoRepoService cloudDeviceInfoRepoService =
                (CloudDeviceInfoRepoService) SpringContextHolder.getBean("cloudDeviceInfoRepoService");
            // A saved validate host is used only for a raw device id; otherwise, or when no host
            // is saved, the default host applies.
            if (cloudDeviceInfoRepoService.isRawDeviceId()) {
                String validateHost =  cloudDeviceInfoRepoService.getValidateHost();
                if (StringUtil.isEmpty(validateHost)) {
                    apiHttpClient = new ApiHttpClient(deviceInfo);
                } else {
                    apiHttpClient = new ApiHttpClient(validateHost,  deviceInfo);
                }
            } else {
                apiHttpClient = new ApiHttpClient(deviceInfo);
            }
        }

        // Both clients use the same DeviceInfo object chosen above.
        this.appHttpClient = new AppHttpClient(deviceInfo);
    }

    public static CloudHttpClientManager getInstance() {
        return instance;
    }

    public JSONObject sendPostRequest(String apiPath, JSONObject requestData) throws IOException {
        return this.apiHttpClient.sendPostRequest(apiPath, requestData);
    }

    public JSONObject sendPostRequestWithDeviceId(String apiPath, String deviceId, JSONObject requestData) throws IOException {
        return this.apiHttpClient.sendPostRequest(apiPath, deviceId, requestData);
    }

    public JSONObject sendPostRequestWithRetry(String apiPath, String deviceToken, JSONObject requestData, int maxRetries, int interval) throws IOException {
        // Retry count and interval are passed straight through to the API client, together with
        // the device token.
        return this.apiHttpClient.sendPostRequest(apiPath, deviceToken, requestData, maxRetries, interval);
    }

    public void restoreValidateHost() {
        this.apiHttpClient.restoreValidateHost();
    }

    public JSONObject applyDeviceIdAndUpdateHost(Map<String, Object> appInfo, String cloudUserName, String cloudPassword) throws IOException {
        JSONObject response = this.appHttpClient.applySoftwareDeviceId(appInfo, cloudUserName, cloudPassword);
        // The host is switched only when the response has error_code 0 and contains a result
        // object; for example, a response with error_code 0 but no result leaves the current host
        // unchanged.
        if (response != null && JsonUtils.hasKey(response, "error_code") && response.getInt("error_code") == 0 && JsonUtils.hasKey(response, "result")) {
            String validateHost = response.getJSONObject("result").getString("validateHost");
            if (validateHost != null) {
                this.apiHttpClient.setValidateHost(validateHost);
            } else {
                logger.error("Value of {} is not valid.", "validateHost");
            }
        }

        // The raw response is returned in every case, including an error or null response, for the
        // caller to inspect.
        return response;
    }
}
