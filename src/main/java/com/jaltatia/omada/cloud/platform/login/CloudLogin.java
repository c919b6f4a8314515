/*
 * Logs in to the cloud authentication service with an account name and password and returns the
 * issued token. It posts a request whose method is "login", with the credentials, controller type
 * and gateway ID as params. Any exception, including a null reply or a missing field, yields
 * CLOUD_PROXY_CONN_FAILED.
 */
package com.jaltatia.omada.cloud.platform.login;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.manager.identity.GatewayIdProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudLogin {

    private static final Logger LOG = LoggerFactory.getLogger(CloudLogin.class);

    public static OperationResponse login(String cloudUserName, String cloudPassword) {
        String host = "https://auth-service.example:443";
        JSONObject params = new JSONObject();
        params.put("cloudUserName", cloudUserName);
        params.put("cloudPassword", cloudPassword);
        params.put("appType", CloudHttpHelper.getControllerType());
        params.put("terminalUUID", GatewayIdProvider.getId());
        params.put("refreshTokenNeeded", true);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("method", "login");
        requestMap.put("params", params);
        try {
            JSONObject responseObj = CloudHttpHelper.postJson(host, requestMap);

            // A non-zero cloud code is mapped to a local code and returned without reading the
            // result.
            int errorCode = responseObj.getInt("error_code");
            if (errorCode != ErrorCode.OK.getCode()) {
                return new OperationResponse(ErrorCode.fromCode(CloudHttpHelper.toLocalErrorCode(errorCode)));
            }
            JSONObject jsonObject = responseObj.getJSONObject("result");
            // Only the token is copied into the returned data map, although a refresh token is
            // requested.
            Map<String, Object> data = new HashMap<>(2);
            data.put("token", jsonObject.getString("token"));
            return new OperationResponse(ErrorCode.OK, data);
        } catch (Exception e) {
            LOG.warn("Failed to connect to Contoso Cloud Server.", e);
        }
        return new OperationResponse(ErrorCode.CLOUD_PROXY_CONN_FAILED);
    }

    /**
     * Private constructor: all access goes through the static login method.
     */
    private CloudLogin() {
    }
}
