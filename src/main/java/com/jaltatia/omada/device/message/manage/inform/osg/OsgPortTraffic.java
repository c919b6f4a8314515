/*
 * Decodes per-port receive and transmit counters and rates from JSON, and keeps keys with no
 * matching field in a side map instead of failing; the any-getter writes those entries back as
 * top-level keys on output.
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
public class OsgPortTraffic {

    @JsonProperty("port")
    private Integer port;
    @JsonProperty("rx")
    private Long rx;
    @JsonProperty("rxP")
    private Long rxPkts;
    @JsonProperty("rxPR")
    private Long rxPktRate;
    @JsonProperty("rxR")
    private Long rxRate;
    @JsonProperty("tx")
    private Long tx;
    @JsonProperty("txP")
    private Long txPkts;
    @JsonProperty("txPR")
    private Long txPktRate;
    @JsonProperty("txR")
    private Long txRate;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Ignored as a property so it is not emitted as a nested object; it is created at
     * construction, before Jackson calls the any-setter.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>(2);
}
