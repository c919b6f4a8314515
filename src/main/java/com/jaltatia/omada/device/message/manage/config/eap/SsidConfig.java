/*
 * Pairs a radio id with the list of SsidC entries configured on it, for JSON exchange. equals and
 * hashCode compare all fields by reflection, including the list, and clone() copies the list entry
 * by entry.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "radioId",
        "ssid",
})
public class SsidConfig extends CommonCloneable {

  @Getter
  @Setter
  @JsonProperty("radioId")
  private Integer radioId;

  @Getter
  @Setter
  @JsonProperty("ssid")
  private List<SsidC> ssid;

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object other) {
    return EqualsBuilder.reflectionEquals(this, other);
  }

  @Override
  public Object clone() {
    SsidConfig ssidConfig = (SsidConfig) super.clone();
    List<SsidC> list = ssidConfig.getSsid();
    // A null list stays null in the copy, and an empty list becomes a new empty list. For three
    // SSIDs, three SsidC.clone() results are added in the same order, and adding to or removing
    // from the copy's list leaves the original's list unchanged.
    if (list != null) {
      List<SsidC> newList = new ArrayList<>(list.size());
      // copy
      for (SsidC ssidC : list) {
        newList.add((SsidC) ssidC.clone());
      }
      ssidConfig.setSsid(newList);
    }
    return ssidConfig;
  }
}
