/*
 * Receives the cloud's reply to the closeConnection notification and only logs it at info level
 * through the notifier's logger; the reply is not inspected.
 */
package com.jaltatia.omada.cloud.platform.notify;

import com.jaltatia.eap.cloudsdk.client.IResponseDelegate;

import org.json.JSONObject;

final class CloseConnectionResponseDelegate implements IResponseDelegate {

    @Override
    public void onResponse(JSONObject response) {
        CloseConnectionNotifier.logger.info("Response of closeConnection event is {}.", response);
    }

}
