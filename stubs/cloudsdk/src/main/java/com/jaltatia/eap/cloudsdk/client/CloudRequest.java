/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

import org.json.JSONObject;

/**
 * One request method the device answers, bound to the delegate that answers it.
 */
public class CloudRequest {
    private final IRequestDelegate delegate;

    public CloudRequest(IRequestDelegate delegate) {
        this.delegate = delegate;
    }

    JSONObject handle(JSONObject request) {
        return delegate.onRequest(request);
    }
}
