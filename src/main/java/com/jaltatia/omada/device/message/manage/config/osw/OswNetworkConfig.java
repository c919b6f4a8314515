/*
 * Wraps the list of network entries for JSON exchange, with reflection-based equals and hashCode
 * over all non-static, non-transient fields. clone rebuilds the network list from each
 * OswNetworkEntry.clone. That method in turn clones the entry's IGMP snooping and DHCP guard
 * objects, so the copy's nested objects are separate from the original's.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.util.CollectionUtils;

/**
 * [OSW] 网络 - Network配置
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswNetworkConfig extends CommonCloneable {

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public Object clone() {
    OswNetworkConfig copy = (OswNetworkConfig) super.clone();
    List<OswNetworkEntry> oldEntries = copy.getNetworks();
    // Null and empty lists are both left as super.clone() set them; only a non-empty list is
    // replaced, with its entries cloned in the same order.
    if (!CollectionUtils.isEmpty(oldEntries)) {
      List<OswNetworkEntry> newEntries = new ArrayList<>(oldEntries.size());
      for (OswNetworkEntry config : oldEntries) {
        newEntries.add((OswNetworkEntry) config.clone());
      }
      copy.setNetworks(newEntries);
    }

    return copy;
  }

  @JsonProperty("networks")
  private List<OswNetworkEntry> networks;

}
