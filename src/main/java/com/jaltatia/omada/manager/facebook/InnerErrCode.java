/*
 * Only OK means success; the other three name the kind of failure.
 */
package com.jaltatia.omada.manager.facebook;

/**
 * Outcome of a request to the Facebook service.
 */
public enum InnerErrCode {
    OK,
    NETWORK_ERROR,
    SERVICE_UNAVAILABLE,
    TIMEOUT
}
