/*
 * Maps one JSON record of a user's tunnel, with user id and name, mode, addresses, packet and byte
 * counters, uptime and DNS, onto fields; Lombok supplies accessors and toString.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgVpnTunnel {

    @JsonProperty("id")
    private Integer vpnId;
    @JsonProperty("userId")
    private Integer userId;
    @JsonProperty("user")
    private String userName;
    @JsonProperty("infa")
    private Integer interfaceId;
    @JsonProperty("mode")
    private String clientMode;
    @JsonProperty("localIp")
    private String localIp;
    @JsonProperty("remoteIp")
    private String remoteIp;
    @JsonProperty("downP")
    private Long downPkts;
    @JsonProperty("down")
    private Long downBytes;
    @JsonProperty("upP")
    private Long upPkts;
    @JsonProperty("up")
    private Long upBytes;
    /**
     * Unlike OsgOpenVpn, where the same key binds to a Long, uptime here is kept as a string, so a
     * numeric JSON value is read as text.
     */
    @JsonProperty("uptime")
    private String uptime;
    @JsonProperty("dns")
    private String dns;
}
