/*
 * Maps a JSON object of device capability flags, power limits and LAN port lists onto typed fields
 * through Jackson, writing keys in the listed order and skipping null fields. Any key without a
 * matching field goes into additionalProperties through the any-setter and is written back out by
 * the any-getter, so unrecognised keys survive a read and write round trip. equals, hashCode and
 * toString work by reflection over every field, the extra-key map included.
 */
package com.jaltatia.omada.device.message.discovery.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * @description EapDeviceMisc 是保存 eap 设备信息的 bean
 */

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"support_5g", "support_11ac", "support_lag", "supportMesh", "customizeRegion", "minPower2G",
        "maxPower2G", "minPower5G", "maxPower5G", "lanPortsNum", "lanVlanPorts", "lanPoePorts", "support_channelLimit", "channelLimit_mode",
        "supportDfs", "supportRoaming"})
public class EapDeviceMisc {

    @JsonProperty("support_5g")
    private Boolean support5g;
    @JsonProperty("support_11ac")
    private Boolean support11ac;
    @JsonProperty("support_lag")
    private Boolean supportLag;
    // Typed Integer, unlike the Boolean support flags above, so this JSON value is read as a
    // number.
    @JsonProperty("supportMesh")
    private Integer supportMesh;
    @JsonProperty("customizeRegion")
    private Integer customizeRegion;
    @JsonProperty("minPower2G")
    private Integer minPower2G;
    @JsonProperty("maxPower2G")
    private Integer maxPower2G;
    @JsonProperty("minPower5G")
    private Integer minPower5G;
    @JsonProperty("maxPower5G")
    private Integer maxPower5G;
    @JsonProperty("support_channelLimit")
    private Boolean supportChannelLimit;
    @JsonProperty("channelLimit_mode")
    private Integer channelLimitMode;
    @JsonProperty("supportDfs")
    private Integer supportDfs;
    @JsonProperty("lanPortsNum")
    private Integer lanPortsNum;
    // A null list is left out of the output, but an empty list is still written as [].
    @JsonProperty("lanVlanPorts")
    private List<String> lanVlanPorts;
    @JsonProperty("lanPoePorts")
    private List<String> lanPoePorts;
    @JsonProperty("supportRoaming")
    private Integer supportRoaming;

    // Ignored as a property so it is not written as a nested object; the any-getter spreads its
    // entries into the top level instead. No setter is generated, so entries come in only one at a
    // time through setAdditionalProperty.
    @JsonIgnore
    @Setter(AccessLevel.NONE)
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Reflective like equals, so changing any field after the bean is used as a key in a
        // hash-based set or map changes its hash.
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
        // A repeated key overwrites the earlier value, since HashMap.put keeps the last one.
        this.additionalProperties.put(name, value);
    }
}
