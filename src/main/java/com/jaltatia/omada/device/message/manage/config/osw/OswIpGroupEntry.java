/*
 * One IP group entry carrying a list of subnet strings; id and operation come from BaseListEntry,
 * and @JsonPropertyOrder writes id, operation, ipSubnets in that order.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "operation", "ipSubnets"})
public class OswIpGroupEntry extends BaseListEntry {
  @Override
  public Object clone() {
    OswIpGroupEntry copy = (OswIpGroupEntry) super.clone();
    List<String> oldList = copy.getIpSubnets();
    // Strings are immutable, so copying the list itself is enough to keep the copy's subnets
    // independent of the original's; a null list stays null.
    if (oldList != null) {
      copy.setIpSubnets(new ArrayList<>(oldList));
    }
    return copy;
  }
  
  @JsonProperty("ipSubnets")
  private List<String> ipSubnets;
}
