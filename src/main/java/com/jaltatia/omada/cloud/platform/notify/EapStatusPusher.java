/*
 * Pushes a connection-status message about APs to the cloud over HTTP and logs the outcome.
 * pushStatus builds the payload from the state label, AP count and name, and the controller name
 * from the stored general setting. wrapMessage stamps it with epoch seconds, a formatted local
 * time and a random message id, and nests it in an envelope with the sender type and time to live.
 * push posts the envelope with the push method, and no failure is thrown to the caller: transport
 * errors and non-OK or missing error codes are only logged.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;

import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.http.NoHttpResponseException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EapStatusPusher {
    private static final Logger logger = LoggerFactory.getLogger(EapStatusPusher.class);
    private static final String PUSH_METHOD = "push";
    private static final int DEFAULT_TIME_TO_LIVE = -1;

    private static final String omadaEapStatusMsgType = "omadaEAPStatus";
    private static final String fromKey = "from";
    private static final String timeToLiveKey = "timeToLive";
    private static final String dataKey = "data";
    private static final String msgIdKey = "msgId";
    private static final String msgTypeKey = "msgType";
    private static final String timeKey = "time";
    private static final String contentKey = "content";
    private static final String titleKey = "title";
    private static final String localTimeKey = "localTime";
    private static final String apNumKey = "apNum";
    private static final String apNameKey = "apName";
    private static final String controllerNameKey = "controllerName";
    private static final String errorCodeKey = "error_code";

    /**
     * Shared by every call to wrapMessage; formats in the JVM's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void pushStatus(ConnectionState state, int apNum, String apName) {
        push(wrapMessage(DEFAULT_TIME_TO_LIVE, buildStatusMessage(state, apNum, apName)));
    }

    private static JSONObject buildStatusMessage(ConnectionState state, int apNum, String apName) {
        JSONObject message = new JSONObject();
        message.put(msgTypeKey, omadaEapStatusMsgType);
        message.put(contentKey, state.getLabel());
        message.put(apNumKey, apNum);
        message.put(apNameKey, apName);
        // Reads the general setting record with id generalSetting to put the controller's name in
        // the message.
        GeneralSettingDO generalSetting = SpringContextHolder.<GeneralSettingRepository>getBeanByType(GeneralSettingRepository.class)
                .findById("generalSetting")
                .orElse(null);
        message.put(controllerNameKey, generalSetting.getName());
        return message;
    }

    private static JSONObject wrapMessage(int timeToLive, JSONObject data) {
        Date now = new Date();
        // Seconds since the epoch, truncated by integer division: 12345678 ms becomes 12345.
        data.put(timeKey, now.getTime() / 1000);
        data.put(localTimeKey, DATE_FORMAT.format(now));
        // A fresh random UUID on each push, so every message gets a distinct id.
        data.put(msgIdKey, newMsgId());

        JSONObject message = new JSONObject();
        message.put(fromKey, CloudHttpHelper.getControllerType());
        message.put(timeToLiveKey, timeToLive);
        message.put(dataKey, data);

        return message;
    }

    private static void push(JSONObject message) {
        logger.debug("Trying to push msg: [{}]", message.toString());

        // Read before sending so that failure logs can name the message type, here omadaEAPStatus.
        String msgType = getMsgType(message);
        CloudHttpClientManager client = CloudHttpClientManager.getInstance();
        JSONObject response;
        try {
            response = client.sendPostRequest(PUSH_METHOD, message);
        } catch (SocketException | NoHttpResponseException e) {
            logger.warn("Failed to push message [{}]. {}", msgType, e.getMessage());
            return;
        } catch (Exception e) {
            logger.warn("Failed to push message [{}].", msgType, e);
            return;
        }

        // A reply without error_code is treated as unreadable; otherwise the code goes through
        // EapErrorCode, so only 0 counts as success and any other value, listed or not, is logged
        // as a failure.
        if (JsonUtils.hasKey(response, errorCodeKey)) {
            int errorCode = response.optInt(errorCodeKey);
            switch (EapErrorCode.fromCode(errorCode)) {
                case OK:
                    logger.debug("Push message success.");
                    break;
                default:
                    logger.warn("Failed to push message [{}], errorCode: {}", msgType, errorCode);
                    break;
            }

        } else {
            logger.warn("Failed to push message [{}], cannot resolve cloud response.", msgType);
        }
    }

    /**
     * Returns null when the envelope has no data object, and an empty string when data lacks
     * msgType.
     */
    private static String getMsgType(JSONObject message) {
        JSONObject data = message.optJSONObject(dataKey);
        return data == null ? null : data.optString(msgTypeKey);
    }

    private static String newMsgId() {
        return UUID.randomUUID().toString();
    }
}
