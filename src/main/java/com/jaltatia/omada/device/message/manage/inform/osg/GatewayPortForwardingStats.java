/*
 * Jackson-mapped statistics for one port-forwarding entry; Lombok @Data supplies accessors,
 * equals, hashCode and toString, while the annotations bind terse keys such as "infa", "inip" and
 * "dura" to readable field names.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class GatewayPortForwardingStats{
    @JsonProperty("id")
    private Integer entryId;


    @JsonProperty("name")
    private String name;

    /**
     * Read as a JSON array of integers rather than a single value.
     */
    @JsonProperty("infa")
    private List<Integer> interfaceWanPortId;

    @JsonProperty("proto")
    private Integer protocol;

    /**
     * The ports are kept as strings, not numbers, so their text passes through unparsed.
     */
    @JsonProperty("export")
    private String externalPort;

    @JsonProperty("inip")
    private String internalIp;

    @JsonProperty("inport")
    private String internalPort;

    @JsonProperty("pkts")
    private Long packets;

    @JsonProperty("bts")
    private Long bytes;

    @JsonProperty("dura")
    private Long leaseDuration;

}
