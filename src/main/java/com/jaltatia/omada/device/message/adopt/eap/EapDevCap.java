/*
 * Capability flags of an EAP device, bound to JSON with Lombok accessors; null fields are omitted
 * and unrecognised keys are kept in additionalProperties for re-serialization.
 */
package com.jaltatia.omada.device.message.adopt.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class EapDevCap {

  /**
   * supportPa and meshChainNum are primitive ints, so they read as 0 when absent and NON_NULL
   * never drops them from output.
   */
  @JsonProperty("supportPa")
  private int supportPa;

  @JsonProperty("meshChainNum")
  private int meshChainNum;

  @JsonProperty("supportRadioMode2G")
  private Integer supportRadioMode2G;

  @JsonProperty("supportRadioMode5G")
  private Integer supportRadioMode5G;

  /**
   * The annotation sets the wire key mimo2G, while the Lombok accessor follows the field name,
   * getMimo2g.
   */
  @JsonProperty("mimo2G")
  private Integer mimo2g;

  @JsonProperty("mimo5G")
  private Integer mimo5g;

  @JsonProperty("supportAIRoaming")
  private Integer supportAIRoaming;

  @JsonProperty("supportOFDMA")
  private Integer supportOFDMA;

  @JsonIgnore
  private Map<String, Object> additionalProperties = new HashMap<String, Object>();

  /**
   * No equals or hashCode is declared, so instances compare by identity.
   */
  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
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
