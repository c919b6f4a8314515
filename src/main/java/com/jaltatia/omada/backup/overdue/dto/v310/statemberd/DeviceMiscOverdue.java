/*
 * JSON mapping for a device's capability and limit settings, using underscore wire names for some
 * fields and camel case for others. Unknown keys collect in additionalProperties through the
 * any-setter and are written back by the any-getter. Equality, hash and text form are all computed
 * by reflection over every field, including the extra map.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.statemberd;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Output follows this list, not the field order: lanPortsNum, lanVlanPorts and lanPoePorts are
 * written before support_channelLimit even though they are declared after it. NON_NULL drops null
 * fields but still writes empty lists.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "support_5g",
    "support_11ac",
    "support_lag",
    "supportMesh",
    "customizeRegion",
    "minPower2G",
    "maxPower2G",
    "minPower5G",
    "maxPower5G",
    "lanPortsNum",
    "lanVlanPorts",
    "lanPoePorts",
    "support_channelLimit",
    "channelLimit_mode",
    "supportDfs",
    "supportRoaming"
})

@Getter
public class DeviceMiscOverdue {
    // The Java names differ from the wire names, so renaming a JSON annotation changes the format
    // while the Lombok getters keep names such as getSupport5g.
    @JsonProperty("support_5g")
    private Boolean support5g;
    @JsonProperty("support_11ac")
    private Boolean support11ac;
    @JsonProperty("support_lag")
    private Boolean supportLag;
    // These flags are Integer while the support_ ones are Boolean, so compare them with the
    // matching type.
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
    @JsonProperty("lanVlanPorts")
    private List<String> lanVlanPorts;
    @JsonProperty("lanPoePorts")
    private List<String> lanPoePorts;
    @JsonProperty("supportRoaming")
    private Integer supportRoaming;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
    private void setAdditionalProperty(String name, Object value) {
      this.additionalProperties.put(name, value);
    }

}
