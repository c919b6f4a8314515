/*
 * Fetches and caches the token this controller uses toward the cloud. getDeviceToken returns the
 * cached entry when it was issued for the same device ID. Otherwise it posts a request through the
 * CloudHttpClientManager singleton and caches a reply that carries a non-empty token. The cache is
 * keyed by application name, but only one name is ever written, so it holds at most one entry. The
 * repository service must be set before getDeviceTokenModel or getOmadaId is called, because both
 * read the device ID from it.
 */
package com.jaltatia.omada.cloud.omada.service;

import com.jaltatia.omada.cloud.common.bo.DeviceTokenModel;
import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device tokens that Omada Cloud issues to this controller. A token is asked for with the cloud
 * API call getDeviceToken (params: appName; result: token, serverUrl, cloudUrl, omadaId) and kept,
 * one per application, until it is cleared or the controller's device ID changes.
 */
@KeepClassNameAndSetter
public class DeviceTokenService {
    private static final Logger logger = LoggerFactory.getLogger(DeviceTokenService.class);

    private static final String GET_DEVICE_TOKEN_METHOD = "getDeviceToken";
    private static final String APP_NAME = "nbu.omada.api";

    /**
     * Lookups are not locked across the cloud call. Two threads that miss at the same time both
     * ask the cloud, and the later put wins.
     */
    private final Map<String, DeviceTokenModel> tokens = new ConcurrentHashMap<>();

    /**
     * Injected through the setter. Until then it is null, and getDeviceId throws
     * NullPointerException.
     */
    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    /**
     * The token of this controller's device ID, asked for anew when none is kept. Null when the
     * cloud gives none.
     */
    public DeviceTokenModel getDeviceToken(String deviceId) {
        // An ID that StringUtil.isEmpty rejects returns null without touching the cache or the
        // cloud.
        if (StringUtil.isEmpty(deviceId)) {
            return null;
        }
        DeviceTokenModel cached = tokens.get(APP_NAME);
        // A token kept for a different device ID is not returned. The new reply replaces it, so a
        // changed device ID causes one new request.
        if (cached != null && deviceId.equals(cached.getDeviceId())) {
            return cached;
        }

        JSONObject params = new JSONObject();
        params.put("appName", APP_NAME);
        try {
            JSONObject response = CloudHttpClientManager.getInstance()
                    .sendPostRequestWithDeviceId(GET_DEVICE_TOKEN_METHOD, deviceId, params);
            // error_code must be present and 0, since a missing code reads as -1. A reply without
            // a result object also fails. Nothing is cached in either case, so the next call asks
            // again.
            if (response == null || response.optInt("error_code", -1) != 0 || response.optJSONObject("result") == null) {
                logger.warn("Failed to get device token, response: {}", response);
                return null;
            }
            JSONObject result = response.getJSONObject("result");
            DeviceTokenModel model = new DeviceTokenModel();
            model.setDeviceId(deviceId);
            // With a null default, a key that is absent or JSON null stays null instead of
            // becoming a string.
            model.setDeviceToken(result.optString("token", null));
            model.setServerUrl(result.optString("serverUrl", null));
            model.setCloudUrl(result.optString("cloudUrl", null));
            model.setOmadaId(result.optString("omadaId", null));
            // A reply without a token counts as a failure even when error_code is 0, so an empty
            // token is never cached.
            if (StringUtil.isEmpty(model.getDeviceToken())) {
                logger.warn("Cloud gave no device token.");
                return null;
            }
            tokens.put(APP_NAME, model);
            return model;
        } catch (Exception e) {
            logger.warn("Failed to get device token: {}", e.getMessage());
            return null;
        }
    }

    /**
     * The token of the controller's current device ID.
     */
    public DeviceTokenModel getDeviceTokenModel() {
        // The device ID is read from the repository on every call, so a changed ID is picked up by
        // the next call.
        return getDeviceToken(getDeviceId());
    }

    public String getDeviceId() {
        return cloudDeviceInfoRepoService.getDeviceId();
    }

    /**
     * The controller's ID in Omada Cloud, as given with its device token; null without a token.
     */
    public String getOmadaId() {
        DeviceTokenModel model = getDeviceTokenModel();
        return model == null ? null : model.getOmadaId();
    }

    /**
     * Drops the token kept for the application, so the next call asks the cloud again.
     */
    public void clearDeviceToken(String appName) {
        // Only the application name used by getDeviceToken is ever stored, so any other name
        // removes nothing.
        tokens.remove(appName);
    }

    public void clearTokens() {
        tokens.clear();
    }

    public void setCloudDeviceInfoRepoService(CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }
}
