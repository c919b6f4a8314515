/*
 * Wrapper that holds two lists of the same GatewayPortForwardingStats type, one read from "users"
 * and one from "upnps".
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class InformPortForwardingStats {
    @JsonProperty("users")
    private List<GatewayPortForwardingStats> userDefines;
    @JsonProperty("upnps")
    private List<GatewayPortForwardingStats> upnps;
}
