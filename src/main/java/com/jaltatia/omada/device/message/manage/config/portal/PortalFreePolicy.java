/*
 * Describes one address-based portal free policy entry by adding source IP and mask, destination
 * IP and mask, source MAC and destination port to the fields it inherits. Jackson maps each field
 * by the key in its annotation and leaves out nulls.
 */
package com.jaltatia.omada.device.message.manage.config.portal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The six fields declared below are written between oldName and type, in the order listed here.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "operation",
        "enable",
        "name",
        "oldName",
        "srcIp",
        "srcMask",
        "dstIp",
        "dstMask",
        "srcMac",
        "dstPort",
        "type"
})
public class PortalFreePolicy extends BasePortalFreePolicy {

    // The masks and the port are Integers, so unset values stay null and are left out of the JSON.
    // No range checking happens here.
    @JsonProperty("srcIp")
    private String srcIp;
    @JsonProperty("srcMask")
    private Integer srcMask;
    @JsonProperty("dstIp")
    private String dstIp;
    @JsonProperty("dstMask")
    private Integer dstMask;
    @JsonProperty("srcMac")
    private String srcMac;
    @JsonProperty("dstPort")
    private Integer dstPort;

    public String getSrcIp() {
        return srcIp;
    }

    public Integer getSrcMask() {
        return srcMask;
    }

    public String getDstIp() {
        return dstIp;
    }

    public Integer getDstMask() {
        return dstMask;
    }

    public String getSrcMac() {
        return srcMac;
    }

    public Integer getDstPort() {
        return dstPort;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public void setSrcMask(Integer srcMask) {
        this.srcMask = srcMask;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public void setDstMask(Integer dstMask) {
        this.dstMask = dstMask;
    }

    public void setSrcMac(String srcMac) {
        this.srcMac = srcMac;
    }

    public void setDstPort(Integer dstPort) {
        this.dstPort = dstPort;
    }
}
