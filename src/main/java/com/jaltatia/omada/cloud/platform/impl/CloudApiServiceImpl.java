/*
 * Implements the cloud account API by packing each call's arguments into a JSON object and passing
 * it to one shared private sendRequest. sendRequest posts the object through the
 * CloudHttpClientManager singleton, resends on a retry code, and turns the cloud reply into an
 * OperationResponse whose error code is mapped to a local one. applySoftwareDeviceId works
 * differently: it builds a parameter map from omada.properties plus a generated terminal ID and
 * calls a separate manager method. Successful binds, and unbinds on a software controller, also
 * notify CloudClientManager of a reconnection event.
 */
package com.jaltatia.omada.cloud.platform.impl;

import com.jaltatia.eap.cloudsdk.client.ReconnectionEvent;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.platform.CloudApiService;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cloudDeviceInfoRepoService field must be set through its setter before bindSoftwareDevice
 * succeeds, because that method dereferences it with no null check.
 */
@KeepClassNameAndSetter
public class CloudApiServiceImpl implements CloudApiService {

    private static final Logger LOG = LoggerFactory.getLogger(CloudApiServiceImpl.class);

    private static final String APP_NAME_KEY = "appName";
    private static final String TERM_ID_KEY = "termID";
    private static final String OSPF_KEY = "ospf";
    private static final String APP_VERSION_KEY = "appVer";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String CLOUD_USER_NAME_KEY = "cloudUserName";
    private static final String CLOUD_PASSWORD_KEY = "cloudPassword";
    private static final String ACCOUNT_ID_KEY = "accountId";
    private static final String EMAIL_NEEDED_KEY = "emailNeeded";
    private static final String OWNER_ACCOUNT_KEY = "ownerAccount";
    private static final String USER_ACCOUNT_KEY = "userAccount";
    private static final String OWNER_ACCOUNT_ID_KEY = "ownerAccountId";
    private static final String USER_ACCOUNT_ID_KEY = "userAccountId";
    private static final String ALIAS_KEY = "alias";
    private static final String RESULT_KEY = "result";
    private static final String ERROR_CODE_KEY = "error_code";
    private static final String MSG_KEY = "msg";
    private static final int MAX_RETRY_COUNT = 3;
    private static final int MAX_BATCH_SIZE = 6;

    /**
     * Set through the setter and used by bindSoftwareDevice after a successful bind.
     */
    private CloudDeviceInfoRepoService cloudDeviceInfoRepoService;

    /**
     * Requests a new device ID for a software controller. The parameters are the app name and ospf
     * value from omada.properties, a terminal ID from generateTermId, and a fixed app version.
     * Every failure before a reply is parsed returns the preset "apply limited" error. Once the
     * reply carries error_code, that code is mapped and the reply's msg and result are copied.
     */
    @Override
    public OperationResponse applySoftwareDeviceId(String cloudUserName, String cloudPassword) {
        Map<String, Object> paramMap = new HashMap<>();

        // A missing properties file ends the call with LOAD_CONFIG_ERROR before any network
        // traffic.
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        if (config == null) {
            return new OperationResponse(ErrorCode.LOAD_CONFIG_ERROR);
        }

        paramMap.put(APP_NAME_KEY, config.getProperty("cloud.software.appName"));
        paramMap.put(TERM_ID_KEY, generateTermId());
        paramMap.put(OSPF_KEY, config.getProperty("cloud.software.ospf"));
        paramMap.put(APP_VERSION_KEY, "4.3.5");

        LOG.debug("Build applySoftwareDeviceId request, params: {}", paramMap);
        LOG.debug("Applying new device ID...");

        JSONObject applyRes = null;
        // This one response object is the fallback for the exception, null-reply and missing-code
        // paths. On success it is mutated in place and returned.
        OperationResponse operationResponse = new OperationResponse(ErrorCode.CLOUD_ERROR_APPLY_SOFTWARE_DEVICE_ID_LIMITED);

        try {
            applyRes = CloudHttpClientManager.getInstance().applyDeviceIdAndUpdateHost(paramMap,
                    cloudUserName, cloudPassword);
        } catch (Exception e) {
            LOG.warn("Failed to send apply device id request");
            LOG.warn(e.toString(), e);
            return operationResponse;
        }

        if (applyRes == null) {
            LOG.warn("applyRes is null");
            return operationResponse;
        }
        // A reply with no error_code cannot be interpreted, so it is reported with the same
        // limited error as a failed send.
        if (!JsonUtils.hasKey(applyRes, ERROR_CODE_KEY)) {
            return operationResponse;
        }

        int errorCode = applyRes.getInt(ERROR_CODE_KEY);
        if (errorCode != 0) {
            LOG.warn("Request: {}, errorCode: {}, msg: {}", "applySoftwareDeviceId", errorCode,
                    applyRes.opt(MSG_KEY));
        }
        // Msg and result are cleared first, so the response carries only the fields present in
        // this reply. A reply of {"error_code":0} therefore yields the mapped OK code with null
        // msg and result.
        operationResponse.setErrorCode(CloudHttpHelper.toLocalErrorCode(errorCode));
        operationResponse.setMsg(null);
        operationResponse.setResult(null);
        if (JsonUtils.hasKey(applyRes, MSG_KEY)) {
            operationResponse.setMsg(applyRes.getString(MSG_KEY));
        }
        if (JsonUtils.hasKey(applyRes, RESULT_KEY)) {
            operationResponse.setResult(applyRes.get(RESULT_KEY));
        }
        LOG.debug("SEND HTTPS request to Cloud server: applySoftwareDeviceId, errorCode: {}, msg: {}",
                operationResponse.getErrorCode(), operationResponse.getMsg());
        return operationResponse;
    }

    @Override
    public OperationResponse bindDevice(String deviceId, String cloudUserName, String cloudPassword) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(CLOUD_USER_NAME_KEY, cloudUserName);
        params.put(CLOUD_PASSWORD_KEY, cloudPassword);
        return sendRequest("bindDevice", params, true);
    }

    @Override
    public OperationResponse bindSoftwareDevice(String deviceId, String cloudUserName, String cloudPassword) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(CLOUD_USER_NAME_KEY, cloudUserName);
        params.put(CLOUD_PASSWORD_KEY, cloudPassword);
        // The bind request goes through the same retry logic as the other calls. The follow-up
        // steps below run only when the mapped code counts as success.
        OperationResponse operationResponse = sendRequest("bindSoftwareDevice", params, true);
        if (operationResponse.success()) {
            // After a successful bind, the stored raw device ID is cleared and the validate host
            // is restored. Only then is DEVICE_BINDED sent, so listeners see the updated state.
            cloudDeviceInfoRepoService.clearRawDeviceId();
            CloudHttpClientManager.getInstance().restoreValidateHost();
            CloudClientManager.getInstance().notifyEvent(ReconnectionEvent.DEVICE_BINDED);
        }
        return operationResponse;
    }

    @Override
    public OperationResponse getDeviceUserInfo(String deviceId) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        return sendRequest("getDeviceUserInfo", params, true);
    }

    @Override
    public OperationResponse checkDeviceBindStatus(String deviceId, String accountId) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(ACCOUNT_ID_KEY, accountId);
        return sendRequest("checkDeviceBindStatus", params, true);
    }

    @Override
    public OperationResponse checkDeviceBindStatus(String deviceId, String accountId, boolean emailNeeded) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(ACCOUNT_ID_KEY, accountId);
        params.put(EMAIL_NEEDED_KEY, emailNeeded);
        return sendRequest("checkDeviceBindStatus", params, true);
    }

    @Override
    public OperationResponse unbindDeviceWithAccountId(String deviceId, String accountId) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(ACCOUNT_ID_KEY, accountId);
        OperationResponse operationResponse = sendRequest("unbindDeviceWithAccountId", params, true);
        // The DEVICE_UNBOUND event is sent only on a software controller. Other controller types
        // get the same response but no event.
        if (operationResponse.success() && OmadacType.isSoftware()) {
            CloudClientManager.getInstance().notifyEvent(ReconnectionEvent.DEVICE_UNBOUND);
        }
        return operationResponse;
    }

    @Override
    public OperationResponse addDeviceUser(String deviceId, String ownerAccount, String userAccount) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(OWNER_ACCOUNT_KEY, ownerAccount);
        params.put(USER_ACCOUNT_KEY, userAccount);
        return sendRequest("addDeviceUser", params, true);
    }

    @Override
    public OperationResponse removeDeviceUserWithAccountId(String deviceId, String ownerAccountId, String userAccountId) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(OWNER_ACCOUNT_ID_KEY, ownerAccountId);
        params.put(USER_ACCOUNT_ID_KEY, userAccountId);
        return sendRequest("removeDeviceUserWithAccountId", params, true);
    }

    @Override
    public OperationResponse updateAlias(String deviceId, String alias) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(ALIAS_KEY, alias);
        return sendRequest("updateAlias", params, true);
    }

    @Override
    public OperationResponse deviceAccountLogin(String deviceId, String cloudUserName, String cloudPassword) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_ID_KEY, deviceId);
        params.put(CLOUD_USER_NAME_KEY, cloudUserName);
        params.put(CLOUD_PASSWORD_KEY, cloudPassword);
        return sendRequest("deviceAccountLogin", params, true);
    }

    private long generateRandomId() {
        // XORs the high half of one random UUID with the low half of a second one to get a 64-bit
        // value. generateTermId prints that value as 16 hex digits.
        return UUID.randomUUID().getMostSignificantBits() ^ UUID.randomUUID().getLeastSignificantBits();
    }

    /**
     * Builds a 16-character terminal ID. It takes the last three MAC bytes of the first interface
     * that reports a hardware address, then appends the local month, day, hour, minute and second.
     * For example, MAC 00:1A:2B:3C:4D:5E at 09:05:02 on 7 March gives "3C4D5E" + "0307090502" =
     * "3C4D5E0307090502".
     */
    private String generateTermId() {
        StringBuilder termId = new StringBuilder();
        List<InterfaceAddress> interfaceAddressList = LocalAddressFinder.getInterfaceAddresses();
        if (interfaceAddressList != null && interfaceAddressList.size() > 0) {
            for (InterfaceAddress addr : interfaceAddressList) {
                try {
                    // If no interface matches the address, getByInetAddress returns null and the
                    // next line throws. The catch below logs it and moves on to the next address.
                    NetworkInterface networkInterface = NetworkInterface
                            .getByInetAddress(addr.getAddress());
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        LOG.warn("{}: MAC address is null.", addr.getAddress().getHostAddress());
                        continue;
                    }

                    // last three bytes of the MAC address
                    for (int i = 3; i < macBytes.length; i++) {
                        termId.append(String.format(Locale.ROOT, "%02X", macBytes[i]));
                    }
                    // Stops after the first interface with a MAC, so at most one interface
                    // contributes bytes.
                    break;
                } catch (Exception e) {
                    LOG.error("Get MAC address of {} error.", addr.getAddress().getHostAddress(), e);
                }
            }
        }

        // Exactly six hex characters means exactly three bytes were appended, which needs a
        // six-byte MAC. No usable interface, a shorter MAC, or a longer hardware address such as
        // eight bytes (five bytes, ten characters) all fall back to the random ID. That fallback
        // is also 16 characters.
        if (termId.length() != 6) {
            LOG.info("Use mac address to create termId failed, trying to use uuid instead.");
            return String.format(Locale.ROOT,"%016X", generateRandomId());
        } else {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1, so March prints as 03.
            termId.append(String.format(Locale.ROOT, "%02d%02d%02d%02d%02d", now.get(Calendar.MONTH) + 1,
                       now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                       now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
            return termId.toString();
        }
    }

    /**
     * Entry point for all public request methods, starting the retry count at zero.
     */
    private OperationResponse sendRequest(String action, JSONObject params, boolean emailEnabled) {
        return sendRequest(action, params, emailEnabled, 0);
    }

    /**
     * Recursive, with params passed unchanged to each resend, and emailEnabled affecting only the
     * retry test. With retryCount < MAX_RETRY_COUNT, a server that keeps returning the retry code
     * is asked at most four times: counts 0, 1 and 2 resend, and count 3 falls through to mapping.
     */
    private OperationResponse sendRequest(String action, JSONObject params, boolean emailEnabled,
            int retryCount) {
        CloudHttpClientManager httpClientManager = CloudHttpClientManager.getInstance();
        // CLOUD_HTTPS_API_FAILED is returned unchanged when the post throws, when the reply is
        // null or lacks error_code, and when the code is -10000.
        OperationResponse operationResponse = new OperationResponse(ErrorCode.CLOUD_HTTPS_API_FAILED);
        JSONObject responseObject;
        try {
            responseObject = httpClientManager.sendPostRequest(action, params);
        } catch (Exception e) {
            LOG.debug("Failed to send HTTPS : {}", e.getMessage());
            return operationResponse;
        }

        if (responseObject == null || !JsonUtils.hasKey(responseObject, ERROR_CODE_KEY)) {
            return operationResponse;
        }
        int errorCode = responseObject.getInt(ERROR_CODE_KEY);
        if (errorCode != ErrorCode.OK.getCode()) {
            LOG.warn("Request: {}, cloud errorCode: {}, msg: {}", action, errorCode, responseObject.opt(MSG_KEY));
        }

        // This code skips both the retry check and local mapping, so callers see the generic HTTPS
        // failure rather than a translated error.
        if (errorCode == -10000) {
            return operationResponse;
        }

        // these codes are retried, the second one only on the first attempt
        if ((errorCode == ErrorCode.CLOUD_RETRY_REQUIRED.getCode()
                || (errorCode == ErrorCode.CLOUD_RETRY_REQUIRED.getCode() && emailEnabled))
                && retryCount < MAX_RETRY_COUNT) {
            // Retries pass emailEnabled=false, so CLOUD_RETRY_ONCE is resent at most once.
            // CLOUD_RETRY_REQUIRED is resent again each time the server returns it, up to
            // MAX_RETRY_COUNT times.
            return sendRequest(action, params, false, retryCount + 1);
        }

        // Only the final attempt's code, msg and result reach the caller. Replies that triggered a
        // resend are discarded.
        operationResponse.setErrorCode(CloudHttpHelper.toLocalErrorCode(errorCode));
        operationResponse.setMsg(null);
        operationResponse.setResult(null);
        if (JsonUtils.hasKey(responseObject, MSG_KEY)) {
            operationResponse.setMsg(responseObject.getString(MSG_KEY));
        }
        // The result value is stored as whatever type the JSON library returns, such as an object,
        // array or primitive. Callers must cast it themselves.
        if (JsonUtils.hasKey(responseObject, RESULT_KEY)) {
            Object object = !JsonUtils.hasKey(responseObject, RESULT_KEY) ? null : responseObject.get(RESULT_KEY);
            operationResponse.setResult(object);
        }
        LOG.debug("SEND HTTPS request to Cloud server: {}, errorCode: {}, msg: {}", action,
                operationResponse.getErrorCode(), operationResponse.getMsg());
        return operationResponse;
    }

    public void setCloudDeviceInfoRepoService(
            CloudDeviceInfoRepoService cloudDeviceInfoRepoService) {
        this.cloudDeviceInfoRepoService = cloudDeviceInfoRepoService;
    }
}
