/*
 * Handles a cloud push request. When params.data.msgType is newFirmware it queues a
 * latest-firmware check on the hwcService bean and returns at once; other types are only logged.
 * The reply holds error_code, which is 0 unless params, data or msgType is missing, in which case
 * it is -20104.
 */
package com.jaltatia.omada.cloud.platform.request;

import com.jaltatia.eap.cloudsdk.client.IRequestDelegate;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushDelegate implements IRequestDelegate {

    private static final Logger logger = LoggerFactory.getLogger(PushDelegate.class);
    /**
     * Pool shared by all instances, named hand-cloud-push-thread, created with arguments 16, 32
     * and 60 and a bounded queue holding at most 10 waiting tasks.
     */
    private static final ExecutorService executor = ThreadPools.newPool(16, 32,
            60L, new LinkedBlockingQueue<>(10), "hand-cloud-push-thread");

    public static final String dataKey = "data";
    public static final String msgIdKey = "msgId";
    public static final String msgTypeKey = "msgType";
    public static final String timeKey = "time";
    public static final String contentKey = "content";

    public static final String fwNotifyTypeKey = "fwNotifyType";
    public static final String newFirmwareKey = "newFirmware";

    @Override
    public JSONObject onRequest(JSONObject request) {
        int errorCode = 0;
        JSONObject response = new JSONObject();

        logger.debug("passthrough request is {}.", request.toString());

        try {
            JSONObject data = request.getJSONObject("params").getJSONObject(dataKey);
            String msgType = data.getString(msgTypeKey);
            if (msgType.equals(newFirmwareKey)) {
                // The check runs after the reply is returned, so error_code 0 only means the
                // request was accepted, not that the check succeeded.
                executor.execute(() -> {
                    HwcService hwcService = (HwcService) SpringContextHolder.getBean("hwcService");
                    hwcService.checkLatestFirmware(false);
                });
            } else {
                logger.warn("Unexpected value({}) of '{}' in cloud request '{}'.", msgType, msgTypeKey, "push");
            }
        } catch (JSONException e) {
            logger.warn(e.toString(), e);
            errorCode = -20104;
        }

        response.put("error_code", errorCode);
        return response;
    }
}
