/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

import org.json.JSONObject;

/**
 * Answers one kind of request that the cloud sends to the device. The returned object is the reply
 * (it carries error_code).
 */
public interface IRequestDelegate {

    JSONObject onRequest(JSONObject request);
}
