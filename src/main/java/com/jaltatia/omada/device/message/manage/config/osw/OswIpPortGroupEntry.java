/*
 * One IP-port group entry holding subnet strings and port ranges, each range being a list of
 * integers. Its clone copies both lists so the copy can be changed without affecting the original.
 * JSON output follows the order id, operation, ipSubnets, portRanges.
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
@JsonPropertyOrder({"id", "operation", "ipSubnets", "portRanges"})
public class OswIpPortGroupEntry extends BaseListEntry {
  @Override
  public Object clone() {
    OswIpPortGroupEntry copy = (OswIpPortGroupEntry) super.clone();
    List<String> oldIpSubnets = copy.getIpSubnets();
    if (oldIpSubnets != null) {
      List<String> newIpSubnets = new ArrayList<>(oldIpSubnets);
      copy.setIpSubnets(newIpSubnets);
    }
    // Port ranges are nested lists, so copying only the outer list would leave both objects
    // sharing every inner range; each inner list is copied as well. Example: [[80,80],[1000,2000]]
    // yields two new inner lists holding the same numbers.
    List<List<Integer>> oldPortRanges = copy.getPortRanges();
    if (oldPortRanges != null) {
      List<List<Integer>> newPortRanges = new ArrayList<>(oldPortRanges.size());
      // Every inner range must be non-null, since the ArrayList copy constructor throws
      // NullPointerException on a null list.
      for (List<Integer> portRange: oldPortRanges) {
        newPortRanges.add(new ArrayList<Integer>(portRange));
      }
      copy.setPortRanges(newPortRanges);
    }
    return copy;
  }
  
  @JsonProperty("ipSubnets")
  private List<String> ipSubnets;

  @JsonProperty("portRanges")
  private List<List<Integer>> portRanges;
}
