/*
 * Binds an IPv6 address, gateway, prefix and two DNS servers from same-named JSON keys; every
 * value, the prefix included, is kept as a string.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OsgPortIpv6Entry {

    @JsonProperty("addr")
    private String addr;
    @JsonProperty("gw")
    private String gw;
    @JsonProperty("priDns")
    private String priDns;
    @JsonProperty("sndDns")
    private String sndDns;
    @JsonProperty("prefix")
    private String prefix;
}
