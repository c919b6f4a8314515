/*
 * Maps one JSON record of tunnel addresses, packet and byte counters, uptime and DNS onto fields
 * through Jackson, with Lombok generating the accessors and toString.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgOpenVpn {
    @JsonProperty("id")
    private Integer vpnId;
    @JsonProperty("infa")
    private Integer interfaceId;
    @JsonProperty("localIp")
    private String localIp;
    @JsonProperty("remoteIp")
    private String remoteIp;
    /**
     * Counters and uptime are boxed Long, so a key missing from the payload leaves the field null
     * rather than zero.
     */
    @JsonProperty("downP")
    private Long downPkts;
    @JsonProperty("down")
    private Long downBytes;
    @JsonProperty("upP")
    private Long upPkts;
    @JsonProperty("up")
    private Long upBytes;
    @JsonProperty("uptime")
    private Long uptimeS;
    @JsonProperty("dns")
    private String dns;
}
