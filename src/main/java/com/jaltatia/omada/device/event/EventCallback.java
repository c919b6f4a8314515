/*
 * Declares progress and failure notifications keyed by a string id, with an integer progress value
 * or retry count.
 */
package com.jaltatia.omada.device.event;

/******************************************************************************
 *
 * <p>DESCRIPTION : Event Callback Definition
 ******************************************************************************/
public interface EventCallback {
    void onProgress(String id, Integer progress);
    void onFailure(String id, Integer retryTime);
}
