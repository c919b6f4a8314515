/*
 * Contract for request handlers: a login flag plus one JSON-in, JSON-out handling step.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import org.json.JSONObject;

public interface ApiHandler {

    boolean requiresLogin();

    void handle(JSONObject params, JSONObject result);
}
