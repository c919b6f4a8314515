/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

import org.json.JSONObject;

/**
 * Receives the cloud's reply to a message the device sent. A message that got no reply gives null.
 */
public interface IResponseDelegate {

    void onResponse(JSONObject response);
}
