/*
 * Handles a bind request from the cloud. On deployments that are neither cloud-based nor hardware
 * it first prepares for binding. It then reads the account id, cloud user name and optional local
 * credentials from params and passes them to the cloudUserService bean. The reply holds only
 * error_code: 0 on success, -10000 when the bind fails, and -20104 when params or a required field
 * is missing.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.eap.cloudsdk.client.IRequestDelegate;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.cloud.CloudBindUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindDelegate implements IRequestDelegate{
    private final String accountIdKey = "accountId";
    private final String cloudUserNameKey = "cloudUserName";
    private final String localUserNameKey = "localUserName";
    private final String localPasswordKey = "localPassword";

    private static final Logger logger = LoggerFactory.getLogger(BindDelegate.class);

    public BindDelegate() {}

    @Override
    public JSONObject onRequest(JSONObject reqObj) {
        logger.info("Received bind request.");

        // Runs before the request is parsed, so preparation happens even when the request later
        // fails with -20104.
        if (!OmadacType.isCloudBase() && !OmadacType.isHardware()) {
            CloudBindUtils.prepareBind();
        }

        int errorCode = 0;
        JSONObject response = new JSONObject();
        try {
            JSONObject params = reqObj.getJSONObject("params");
            String accountId = params.getString(accountIdKey);
            String cloudUserName = params.getString(cloudUserNameKey);
            // The local credentials are optional; when absent they stay null and are passed to
            // handleCloudBind as null.
            String localUserName = null;
            String localPassword = null;
            if(JsonUtils.hasKey(params, localUserNameKey)) {
                localUserName = params.getString(localUserNameKey);
            }
            if(JsonUtils.hasKey(params, localPasswordKey)) {
                localPassword = params.getString(localPasswordKey);
            }

            CloudUserService cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");

            OperationResponse bindResponse = cloudUserService.handleCloudBind(accountId, cloudUserName, localUserName, localPassword);

            if(!bindResponse.success()) {
                errorCode = -10000;
            }
        }
        catch (JSONException e) {
            // getJSONObject and getString throw JSONException on a missing key, which maps to
            // -20104 and skips the bind call.
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        response.put("error_code", errorCode);
        return response;
    }
}
