/*
 * Holds a controller search as Jackson maps it to and from JSON: a request type and the searcher's
 * IP address, to which answering controllers connect back.
 */
package com.jaltatia.omada.start.search.dto;

/**
 * A controller search, broadcast to UDP 27001 as JSON. ip is the searcher's address, where the
 * answer is delivered.
 */
public class OmadacSearchRequest {

    private int requestType;

    private String ip;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
