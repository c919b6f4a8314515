/*
 * Jackson-bound global radio settings that keep any JSON keys the class does not model. Unknown
 * keys go through setAdditionalProperty into a map, and getAdditionalProperties writes them back
 * out beside the named fields, so a read-then-write round trip keeps them. Lombok supplies
 * accessors for the named fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "radioId",
        "enable",
        "beaconInterval",
        "dtimPeriod",
        "rtsThreshold",
        "fragmentationThreshold",
})
public class SsidConfigGlobal {

  @JsonProperty("radioId")
  private Integer radioId;

  @JsonProperty("enable")
  private Boolean enable;

  @JsonProperty("beaconInterval")
  private Integer beaconInterval;

  @JsonProperty("dtimPeriod")
  private Integer dtimPeriod;

  @JsonProperty("rtsThreshold")
  private Integer rtsThreshold;

  @JsonProperty("fragmentationThreshold")
  private Integer fragmentationThreshold;

  // With no setter the map is never replaced and stays non-null; @JsonIgnore stops it from also
  // appearing as a nested key in the output.
  @JsonIgnore
  @Setter(AccessLevel.NONE)
  private Map<String, Object> additionalProperties = new HashMap<>();

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  // The map is an instance field too, so two objects with equal named fields but different extra
  // keys are unequal.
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

  // A repeated key overwrites the earlier value, as HashMap.put does.
  @JsonAnySetter
  public void setAdditionalProperty(String name, Object value) {
    this.additionalProperties.put(name, value);
  }
}
