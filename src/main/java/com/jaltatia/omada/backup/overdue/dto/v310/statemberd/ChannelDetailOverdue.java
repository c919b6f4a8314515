/*
 * JSON mapping for a channel detail record with six integer fields under short wire names. Keys
 * not matched by a field are kept in additionalProperties on read and written back out on write,
 * so unknown data survives a round trip.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.statemberd;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * NON_NULL leaves null fields out of the output, and the order list fixes how the fields that are
 * present are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "fr",
    "vl",
    "mPow",
    "cFlag",
    "dFlag",
    "lm"
})

@Getter
public class ChannelDetailOverdue {
  @JsonProperty("fr")
  private Integer fr;
  @JsonProperty("vl")
  private Integer vl;
  @JsonProperty("mPow")
  private Integer mPow;
  @JsonProperty("cFlag")
  private Integer cFlag;
  @JsonProperty("dFlag")
  private Integer dFlag;
  @JsonProperty("lm")
  private Integer lm;
  // Ignored as a property so it is not written as a nested object; the any-getter flattens its
  // entries into the top level instead.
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
