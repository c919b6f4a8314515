/*
 * Status of one port: scalar Integer fields, an ip string, and separate OsgPortIpv4Entry and
 * OsgPortIpv6Entry objects nested under their own keys.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgPortStatus {

    @JsonProperty("port")
    private Integer port;

    @JsonProperty("mode")
    private Integer mode;

    @JsonProperty("ip")
    private String ip;

    @JsonProperty("internetState")
    private Integer internetState;

    @JsonProperty("internetV6")
    private Integer internetV6;

    @JsonProperty("latency")
    private Integer latency;

    /**
     * The two nested entries are independent. Either can be null while the other is set, so each
     * needs its own null check.
     */
    @JsonProperty("portIpv4Entry")
    private OsgPortIpv4Entry portIpv4Entry;

    @JsonProperty("portIpv6Entry")
    private OsgPortIpv6Entry portIpv6Entry;
}
