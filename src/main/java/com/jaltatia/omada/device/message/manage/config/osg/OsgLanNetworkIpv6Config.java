package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * This class is not CommonCloneable. Equality compares every field, so two configs built apart
 * with the same settings are equal. The property order uses the JSON names, such as gw for
 * gateway and dns for dnsv6.
 */
@EqualsAndHashCode
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"proto", "enable", "gw", "subnet", "ipStart", "ipEnd", "leasetime",
        "dns", "priDns", "sndDns", "prefix", "preType", "portId", "preId"})
public class OsgLanNetworkIpv6Config {

    @JsonProperty("proto")
    private String proto;

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("gw")
    private String gateway;

    @JsonProperty("subnet")
    private Integer subnet;

    @JsonProperty("ipStart")
    private String ipaddrStart;

    @JsonProperty("ipEnd")
    private String ipaddrEnd;

    @JsonProperty("leasetime")
    private Integer leasetime;

    @JsonProperty("dns")
    private String dnsv6;

    @JsonProperty("priDns")
    private String priDns;

    @JsonProperty("sndDns")
    private String sndDns;

    @JsonProperty("prefix")
    private String prefix;

    @JsonProperty("preType")
    private Integer preType;

    @JsonProperty("portId")
    private Integer portId;

    @JsonProperty("preId")
    private Integer preId;
}
