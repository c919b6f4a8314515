/*
 * Turns a cloud setAlias request into one saveControllerName call on the cloud device service and
 * answers with a JSON object that holds only error_code.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.eap.cloudsdk.client.IRequestDelegate;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles setAlias by passing params.alias to saveControllerName on cloudDeviceService. The reply is 0,
 * -10000 if that call fails, or -20104 when alias is missing.
 */
public class SetAliasDelegate implements IRequestDelegate{
    private static final Logger logger = LoggerFactory.getLogger(SetAliasDelegate.class);
    private static final String aliasKey = "alias";


    public SetAliasDelegate() {
    }

    @Override
    public JSONObject onRequest(JSONObject reqObj) {
        logger.debug("Received setAlias request.");

        int errorCode = 0;
        JSONObject response = new JSONObject();

        // A missing params object or alias key throws JSONException and gives -20104 before the
        // service is looked up; exceptions of any other type from the lookup or the save are not
        // caught here.
        try {
            JSONObject params = reqObj.getJSONObject("params");
            String alias = params.getString(aliasKey);

            CloudDeviceService cloudDeviceService = (CloudDeviceService) SpringContextHolder.getBean("cloudDeviceService");
            OperationResponse setAliasResponse = cloudDeviceService.saveControllerName(alias);

            // Unlike the JSONException path, a failed save is not logged here; only -10000 reaches
            // the cloud.
            if(!setAliasResponse.success()) {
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
