/*
 * Jackson-bound pair of a numeric VPN type and a client string, read from and written to the JSON
 * keys type and client as named by the @JsonProperty annotations.
 */
package com.jaltatia.omada.service.bo;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VpnBO {
    @JsonProperty("type")
    private Integer type;

    @JsonProperty("client")
    private String client;

    public Integer getType() {
        return type;
    }

    public String getClient() {
        return client;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setClient(String client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "VpnBO(type=" + getType() + ", client=" + getClient() + ")";
    }
}
