/*
 * Answers a passthrough request that has no protocol field by making sure the email it names
 * belongs to a usable cloud user. It reads the email from params.requestData.params, looks the
 * user up, and registers the user through cloudUserService if unverified. The reply nests a
 * code/msg pair under result.responseData and sets error_code. error_code is -20104 when any step
 * throws and 0 otherwise, even when the code/msg pair reports a failure.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BizCloudPassthrough {
    private static final Logger logger = LoggerFactory.getLogger(BizCloudPassthrough.class);
    private static final String requestDataKey = "requestData";
    private static final String resultKey = "result";
    private static final String responseDataKey = "responseData";

    private static final String emailKey = "email";
    private static final String codeKey = "code";
    private static final String msgKey = "msg";

    private BizCloudPassthrough() {
    }

    public static JSONObject passthrough(JSONObject request) {
        int errorCode = 0;
        JSONObject response = new JSONObject();
        JSONObject result = new JSONObject();
        JSONObject responseData = new JSONObject();

        logger.debug("passthroughForBizCloud request is {}.", request);

        try {
            // Any exception here, whether a missing key at any of the three levels or a failure
            // inside ensureCloudUser, becomes -20104 and leaves responseData as an empty object.
            JSONObject requestData = request.getJSONObject("params").getJSONObject(requestDataKey);
            JSONObject params = requestData.getJSONObject("params");
            String email = params.getString(emailKey);
            responseData = ensureCloudUser(email);
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        // result.responseData is set on every path, so the reply keeps the same shape on success
        // and failure.
        result.put(responseDataKey, responseData);
        response.put(resultKey, result);

        response.put("error_code", errorCode);
        return response;
    }

    private static JSONObject ensureCloudUser(String email) {
        JSONObject result = new JSONObject();

        UserRepoService userService = SpringContextHolder.getBeanByType(UserRepoService.class);
        UserDO udo = userService.findByEmail(email);

        // An unknown email and a role type rejected by isCloudRoleType both give
        // CLOUD_USER_INVALID.
        if (udo != null && CloudHttpHelper.isCloudRoleType(udo.getRoleType())) {
            // A user who is already verified succeeds without registering; an unverified user must
            // first register successfully.
            if (!udo.getVerified()) {
                CloudUserService cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
                OperationResponse response = cloudUserService.register(udo);

                if (!response.success()) {
                    logger.warn("Failed to add Cloud User.{}", response.getMsg());
                    // A failed registration reports the same code and message as an unknown user;
                    // the reason appears only in the log.
                    result.put(codeKey, ErrorCode.CLOUD_USER_INVITATION_CODE_NOT_MATCH.getCode());
                    result.put(msgKey, ErrorCode.CLOUD_USER_INVITATION_CODE_NOT_MATCH.getMessage());
                    return result;
                }
            }

            result.put(codeKey, ErrorCode.OK.getCode());
            result.put(msgKey, ErrorCode.OK.getMessage());
            return result;
        }

        logger.warn("Cannot add this user because cloud user is invalid.");
        result.put(codeKey, ErrorCode.CLOUD_USER_INVITATION_CODE_NOT_MATCH.getCode());
        result.put(msgKey, ErrorCode.CLOUD_USER_INVITATION_CODE_NOT_MATCH.getMessage());

        return result;
    }

}
