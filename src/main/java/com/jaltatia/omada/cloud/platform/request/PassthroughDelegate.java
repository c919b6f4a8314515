/*
 * Dispatches a cloud passthrough request by the protocol field of params.requestData. Without that
 * field the request goes to BizCloudPassthrough; pfp goes to the PfManager singleton; any other
 * value is rejected with -20106. A missing params or requestData gives -20104.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.eap.cloudsdk.client.IRequestDelegate;
import com.jaltatia.omada.cloud.platform.pf.PfManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PassthroughDelegate implements IRequestDelegate {
    private static final Logger logger = LoggerFactory.getLogger(PassthroughDelegate.class);

    public static final String requestDataKey = "requestData";
    public static final String resultKey = "result";
    public static final String responseDataKey = "responseData";
    public static final String protocolKey = "protocol";
    public static final String versionKey = "version";

    @Override
    public JSONObject onRequest(JSONObject request) {
        int errorCode = 0;
        JSONObject response = null;
        JSONObject requestData = null;
        JSONObject responseData = null;
        String protocol = null;

        logger.debug("passthrough request is {}.", request.toString());

        try {
            requestData = request.getJSONObject("params").getJSONObject(requestDataKey);

            // Returning here lets BizCloudPassthrough build the whole reply, skipping the result
            // wrapping below.
            if (!requestData.has(protocolKey)) {
                return BizCloudPassthrough.passthrough(request);
            }

            protocol = requestData.getString(protocolKey);

            // Compared case-sensitively, so "PFP" falls to the -20106 branch.
            if (protocol.equals("pfp")) {
                responseData = PfManager.getInstance().handleRequest(requestData);
            } else {
                logger.warn("parameter '{}' is in wrong range.", protocolKey);
                errorCode = -20106;
            }
        } catch (JSONException e) {
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        if (response == null) {
            response = new JSONObject();
        }

        // A null responseData with no earlier error, for example when PfManager returns null,
        // becomes -10000; otherwise it is nested as result.responseData.
        if (responseData != null) {
            JSONObject result = new JSONObject();
            result.put(responseDataKey, responseData);
            response.put(resultKey, result);
        } else if (errorCode == 0) {
            errorCode = -10000;
        }

        response.put("error_code", errorCode);
        return response;
    }
}
