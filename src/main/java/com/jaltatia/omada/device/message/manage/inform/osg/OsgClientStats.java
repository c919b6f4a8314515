/*
 * Jackson-mapped per-client statistics: address, name, VLAN id, time and byte, packet and
 * throughput counters. Lombok @Data supplies the accessors. The hand-written toString, hashCode
 * and equals take precedence, because Lombok skips any method already declared. Unknown JSON keys
 * are kept in additionalProperties and written back through the any-getter.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Data
public class OsgClientStats {
    /** The client's mac address. */
    @JsonProperty("mac")
    private String mac;

    @JsonProperty("name")
    private String hostName;

    @JsonProperty("ip")
    private String ipAddr;

    @JsonProperty("vid")
    private Integer vid;

    /**
     * "time" is read as a Long here.
     */
    @JsonProperty("time")
    private Long upTime;

    @JsonProperty("rx")
    private Long rxByte;

    @JsonProperty("rxP")
    private Long rxPkt;

    @JsonProperty("tx")
    private Long txByte;

    @JsonProperty("txP")
    private Long txPkt;

    /**
     * The key "txT" binds to txThput. It is the only throughput figure; there is no matching
     * receive field.
     */
    @JsonProperty("txT")
    private Long txThput;


    /**
     * Starts as an empty HashMap, so the any-setter can put into it without a null check.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString((this));
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Reflective comparison covers additionalProperties too, so extra keys affect equality.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String,Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }
}
