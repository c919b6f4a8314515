/*
 * Binds two gateways and two primary/secondary DNS pairs from short JSON keys through Jackson;
 * Lombok adds getters and setters but no toString.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OsgPortIpv4Entry {

    @JsonProperty("gw")
    private String gateway;
    @JsonProperty("gw2")
    private String gateway2;
    @JsonProperty("priDns")
    private String priDns;
    @JsonProperty("sndDns")
    private String sndDns;
    @JsonProperty("priDns2")
    private String priDns2;
    @JsonProperty("sndDns2")
    private String sndDns2;
}
