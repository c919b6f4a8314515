/*
 * Carries a preConfig flag and a list of IP-port group entries for JSON exchange. equals and
 * hashCode compare and hash every non-static, non-transient field by reflection, so they follow
 * any added field without edits. clone hands each element to OswIpPortGroupEntry.clone, which also
 * copies that entry's subnet and port-range lists, so the copy can be changed freely.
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
 * [OSW] 防火墙 IP端口组
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswIpPortGroupConfig extends CommonCloneable {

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
    OswIpPortGroupConfig copy = (OswIpPortGroupConfig) super.clone();
    List<OswIpPortGroupEntry> oldList = copy.getIpPortGroups();
    // Only a null list is skipped; an empty one is replaced by a new empty list, and each entry is
    // cloned in order so that indices match the original.
    if (null != oldList) {
      List<OswIpPortGroupEntry> newList = new ArrayList<>(oldList.size());
      for (OswIpPortGroupEntry entry : oldList) {
        newList.add((OswIpPortGroupEntry) entry.clone());
      }
      copy.setIpPortGroups(newList);
    }
    return copy;
  }
  
  @JsonProperty("preConfig")
  private Integer preConfig;

  @JsonProperty("ipPortGroups")
  private List<OswIpPortGroupEntry> ipPortGroups;
}
