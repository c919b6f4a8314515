/*
 * Wraps a preConfig flag and a list of MAC group entries for JSON exchange. equals and hashCode
 * work by reflection over every non-static, non-transient field, so the list is compared element
 * by element through OswMacGroupEntry.equals. clone builds a new list of cloned entries, and each
 * entry clone also copies its MAC strings.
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
 * [OSW] 防火墙 MAC组
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswMacGroupConfig extends CommonCloneable {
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
    OswMacGroupConfig copy = (OswMacGroupConfig) super.clone();
    List<OswMacGroupEntry> oldEntries = copy.getMacGroups();
    // A null list stays null on the copy; an empty list becomes a new empty list, and the cloned
    // entries keep the original order.
    if (oldEntries != null) {
      List<OswMacGroupEntry> newEntries = new ArrayList<>(oldEntries.size());
      for (OswMacGroupEntry entry : oldEntries) {
        newEntries.add((OswMacGroupEntry) entry.clone());
      }
      copy.setMacGroups(newEntries);
    }
    return copy;
  }
  
  @JsonProperty("preConfig")
  private Integer preConfig;

  @JsonProperty("macGroups")
  private List<OswMacGroupEntry> macGroups;
}
