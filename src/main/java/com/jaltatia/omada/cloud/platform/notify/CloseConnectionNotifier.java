/*
 * Sends the cloud a notifyEvent request reporting a closeConnection event, with the given upgrade
 * state's numeric code as the reason, and passes the reply to a delegate that only logs it.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.omada.cloud.platform.CloudClientManager;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseConnectionNotifier {
    /**
     * Package-visible so CloseConnectionResponseDelegate can log through this same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(CloseConnectionNotifier.class);

    public static void notifyCloseConnection(UpgradeState state) {
        JSONObject notifyRequest = new JSONObject();
        notifyRequest.put("method", NOTIFY_EVENT_METHOD);

        JSONObject pParam = new JSONObject();
        pParam.put(eventKey, CLOSE_CONNECTION_EVENT);
        JSONObject attribute = new JSONObject();
        // For READY_UPGRADE this builds params {event: closeConnection, attribute: {reason: 1}}.
        attribute.put(reasonKey, state.getCode());
        pParam.put(attributeKey, attribute);

        notifyRequest.put("params", pParam);

        CloudClientManager.getInstance().sendRequestAsync(notifyRequest, new CloseConnectionResponseDelegate(), false);
    }

    public static final String NOTIFY_EVENT_METHOD = "notifyEvent";
    public static final String eventKey = "event";
    public static final String attributeKey = "attribute";
    public static final String reasonKey = "reason";
    public static final String CLOSE_CONNECTION_EVENT = "closeConnection";

}
