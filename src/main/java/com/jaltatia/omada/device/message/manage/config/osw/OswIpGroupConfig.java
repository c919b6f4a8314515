/*
 * Wraps a preConfig flag and a list of IP group entries for JSON exchange. equals and hashCode
 * compare and hash every non-static, non-transient field by reflection, so a newly added field is
 * picked up by both without edits. clone rebuilds the entry list on the copy through each
 * OswIpGroupEntry.clone, which also copies that entry's subnet list.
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

/**
 * [OSW] 防火墙 IP组
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswIpGroupConfig extends CommonCloneable {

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
    // super.clone() yields the copy, and its list reference is then replaced, so adding or
    // removing entries on the copy leaves this object's list untouched.
    OswIpGroupConfig copy = (OswIpGroupConfig) super.clone();
    List<OswIpGroupEntry> oldEntries = copy.getIpGroups();
    // A null list stays null on the copy; an empty list becomes a new empty list, and entries are
    // cloned in their original order.
    if (oldEntries != null) {
      List<OswIpGroupEntry> newEntries = new ArrayList<>(oldEntries.size());
      for (OswIpGroupEntry entry : oldEntries) {
        newEntries.add((OswIpGroupEntry) entry.clone());
      }
      copy.setIpGroups(newEntries);
    }
    return copy;
  }
  
  @JsonProperty("preConfig")
  private Integer preConfig;

  @JsonProperty("ipGroups")
  private List<OswIpGroupEntry> ipGroups;
}
