/*
 * Describes an operation on a target id with a request type, optional detail text and callback,
 * and a response slot that is filled after construction.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.common.error.OperationResponse;

public class OperationRequest {

    private String targetId;
    private String detail;
    private RequestType type;
    private OperationResponse response;
    private OperationCallback callback;

    /**
     * Leaves detail, callback and response null.
     */
    public OperationRequest(String targetId, RequestType type) {
        this.targetId = targetId;
        this.type = type;
    }

    /**
     * Response is still null here; only setResponse assigns it.
     */
    public OperationRequest(String targetId, RequestType type, String detail, OperationCallback callback) {
        this.targetId = targetId;
        this.type = type;
        this.detail = detail;
        this.callback = callback;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public String getDetail() {
        return this.detail;
    }

    public RequestType getType() {
        return this.type;
    }

    public OperationResponse getResponse() {
        return this.response;
    }

    /**
     * May be null when the two-argument constructor was used, so callers check it before invoking.
     */
    public OperationCallback getCallback() { return this.callback; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public void setDetail(String detail) {this.detail = detail;}

    public void setType(RequestType type) {this.type = type;}

    public void setResponse(OperationResponse response) { this.response = response; }

    public void setCallback(OperationCallback callback) { this.callback = callback; }
}
