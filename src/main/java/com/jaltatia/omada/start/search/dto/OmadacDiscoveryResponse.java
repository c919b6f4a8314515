/*
 * Holds one controller's answer to a search. remoteIp and connectPort say where the answer is sent
 * and are left out of the JSON, so the receiver sees only type, mac and serverPort; every field is
 * set one by one by the sender.
 */
package com.jaltatia.omada.start.search.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A controller's answer to a search: delivered over TCP to remoteIp:connectPort, and carrying the
 * controller's type, MAC address and web port.
 */
public class OmadacDiscoveryResponse {

    /**
     * Excluded from the JSON, so on the receiving side it stays null and the address comes from
     * the connection instead.
     */
    @JsonIgnore
    private String remoteIp;

    @JsonIgnore
    private int connectPort;

    private String type;

    private String mac;

    private int serverPort;

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getConnectPort() {
        return connectPort;
    }

    public void setConnectPort(int connectPort) {
        this.connectPort = connectPort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
