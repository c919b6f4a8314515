/*
 * Handles an unbind request from the cloud by reading deviceId, cloudUserName and accountId from
 * params and passing them to the cloudUserService bean. The reply holds error_code: 0 on success,
 * -10000 when the unbind fails, and -20104 when params or any of the three fields is missing.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.eap.cloudsdk.client.IRequestDelegate;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnbindDelegate implements IRequestDelegate{
    private static final Logger logger = LoggerFactory.getLogger(UnbindDelegate.class);

    @Override
    public JSONObject onRequest(JSONObject reqObj) {
        logger.info("Received unbind request.");

        int errorCode = 0;
        JSONObject response = new JSONObject();

        try {
            JSONObject params = reqObj.getJSONObject("params");
            String deviceId = params.getString("deviceId");
            String cloudUserName = params.getString("cloudUserName");
            String accountId = params.getString("accountId");

            CloudUserService cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            // The argument order must match handleCloudUnbind(deviceId, cloudUserName, accountId).
            // All three are strings, so a swap would still compile.
            OperationResponse unbindResponse = cloudUserService.handleCloudUnbind(deviceId, cloudUserName, accountId);

            // Failure details stay in the service's response; only a generic warning is logged
            // here.
            if(!unbindResponse.success()) {
                logger.warn("Handle unbind request failed.");
                errorCode = -10000;
            }
        }
        catch (JSONException e) {
            // A missing field stops parsing before the service is looked up, so nothing is
            // unbound.
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        response.put("error_code", errorCode);
        return response;
    }
}
