/*
 * One traffic entry: an Integer vlan, Long rx and tx counters, and an ip6 string. All are
 * reference types, so any missing key stays null.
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
public class OsgNetworkTraffic {

    @JsonProperty("vlan")
    private Integer vlan;

    @JsonProperty("rx")
    private Long rx;

    @JsonProperty("tx")
    private Long tx;

    @JsonProperty("ip6")
    private String ip6;
}
