/*
 * Handles the cloud's reply to the hello handshake. Unless the reply is null, has no result
 * object, or carries a non-zero numeric illegalType, it runs a bind-status check on a background
 * thread. The check looks up the cloudUserService bean and calls its locked bind-status method.
 * All instances share one lazily created single-thread executor, so checks run one at a time in
 * submission order.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.eap.cloudsdk.IDeviceMgmt;
import com.jaltatia.eap.cloudsdk.client.HelloCloudDelegate;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelloCloudResponseDelegate extends HelloCloudDelegate {

    private static final Logger logger = LoggerFactory.getLogger(HelloCloudResponseDelegate.class);

    private static ExecutorService executor = null;
    /**
     * Built on this delegate's first accepted response and reused for later ones.
     */
    private Runnable task = null;

    private static final String resultKey = "result";
    private static final String illegalTypeKey = "illegalType";


    public HelloCloudResponseDelegate(IDeviceMgmt agentMgmt) {
        super(agentMgmt);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            return;
        }

        logger.debug("HelloCloud response is {}.", response.toString());

        JSONObject result = response.optJSONObject(resultKey);
        if (result == null) {
            return;
        }

        // A non-zero numeric illegalType means the controller must not proceed.
        if (JsonUtils.hasKey(result, illegalTypeKey) && result.get(illegalTypeKey) instanceof Number) {
            // Only numeric values reach this test; a string illegalType such as "1" is not a
            // Number, so the check still runs.
            if (result.getInt(illegalTypeKey) != 0) {
                return;
            }
        }

        if (task == null) {
            task = () -> {
                logger.debug("Executing hello cloud task");
                CloudUserService cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
                if (cloudUserService != null) {
                    cloudUserService.checkBindStatusUnderLock();
                } else {
                    logger.error("Failed to get bean CloudUserService.");
                }
            };
        }

        getExecutor().execute(task);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two executors.
     */
    private static synchronized ExecutorService getExecutor() {
        if (HelloCloudResponseDelegate.executor == null) {
            HelloCloudResponseDelegate.executor = Executors.newSingleThreadExecutor();
        }

        return HelloCloudResponseDelegate.executor;
    }
}
