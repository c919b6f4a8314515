/*
 * Turns a cloud removeDeviceUser request into one removeCloudUser call on the cloud user service
 * and answers with a JSON object that holds only error_code.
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

/**
 * Handles removeDeviceUser by passing params.accountId to removeCloudUser. The reply is 0, -10000 on
 * service failure, or -20104 when accountId is missing.
 */
public class RemoveDeviceUserDelegate implements IRequestDelegate{
    private static final Logger logger = LoggerFactory.getLogger(RemoveDeviceUserDelegate.class);
    private final String accountIdKey = "accountId";

    @Override
    public JSONObject onRequest(JSONObject reqObj) {
        logger.info("Received removeDeviceUser request.");

        int errorCode = 0;
        JSONObject response = new JSONObject();

        // getJSONObject and getString throw JSONException when params or accountId is absent, and
        // that is the only exception mapped to -20104; anything thrown by the bean lookup or the
        // service leaves onRequest without a reply.
        try {
            JSONObject params = reqObj.getJSONObject("params");
            String accountId = params.getString(accountIdKey);

            // The service is looked up by bean name on each request, after accountId has been
            // read, so a malformed request never reaches it.
            CloudUserService cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            OperationResponse removeDeviceUserResponse = cloudUserService.removeCloudUser(accountId);

            if(!removeDeviceUserResponse.success()) {
                logger.warn("Handle removeDeviceUser request failed.");
                errorCode = -10000;
            }
        }
        catch (JSONException e) {
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        response.put("error_code", errorCode);
        return response;
    }
}
