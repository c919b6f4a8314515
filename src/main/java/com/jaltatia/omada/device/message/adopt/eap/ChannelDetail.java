/*
 * Jackson-mapped settings for one channel, written with short wire keys in the fixed order fr, vl,
 * mPow, cFlag, dFlag, lm. Fields left null are dropped from the output. Keys that match no field
 * go into additionalProperties through the any-setter and are written back by the any-getter, so
 * they survive a read-then-write round trip.
 */
package com.jaltatia.omada.device.message.adopt.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"fr", "vl", "mPow", "cFlag", "dFlag", "lm"})
@Data
public class ChannelDetail {
  @JsonProperty("fr")
  private Integer freq;

  @JsonProperty("vl")
  private Integer value;

  @JsonProperty("mPow")
  private Integer maxPow;

  @JsonProperty("cFlag")
  private Integer widthFlag;

  @JsonProperty("dFlag")
  private Integer dfs;

  @JsonProperty("lm")
  private Integer limit;

  // Starts empty, so serializing adds no extra keys unless deserialization or
  // setAdditionalProperty has filled it.
  @JsonIgnore
  private Map<String, Object> additionalProperties = new HashMap<String, Object>();


  // Lombok does not generate equals or hashCode when the class already declares them, so these
  // reflection versions apply; they compare every field, the unknown-key map included.
  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @JsonAnyGetter
  public Map<String, Object> getAdditionalProperties() {
    return this.additionalProperties;
  }

  @JsonAnySetter
  public void setAdditionalProperty(String name, Object value) {
    this.additionalProperties.put(name, value);
  }
}
