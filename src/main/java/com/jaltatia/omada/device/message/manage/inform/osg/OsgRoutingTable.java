/*
 * Binds one route entry from JSON, with the destinations as a list of strings plus the next hop,
 * interface name and metric; Lombok supplies accessors and toString.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgRoutingTable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("destIp")
    private List<String> destinationIp;
    @JsonProperty("nextHop")
    private String nextHop;
    @JsonProperty("interfaceName")
    private String interfaceName;
    @JsonProperty("metric")
    private Integer metric;
}
