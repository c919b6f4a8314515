/*
 * Holds the list of per-port configurations for JSON exchange; Lombok accessors exist only for
 * ports and are declared on the field. clone fills a new list with each OswPortConfig's clone.
 * equals, hashCode and toString are all reflection-based over non-static, non-transient fields, so
 * two objects match only when their ports lists are equal element by element through
 * OswPortConfig.equals.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortConfig;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * [OSW] 设备-port配置数据结构
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPort extends CommonCloneable {

  @Override
  public Object clone() {
    OswPort copy = (OswPort) super.clone();
    List<OswPortConfig> oldPorts = copy.getPorts();
    // Only null is skipped; an empty list becomes a new empty list on the copy, and the cloned
    // elements keep their original order.
    if (oldPorts != null) {
      List<OswPortConfig> newPorts = new ArrayList<>(oldPorts.size());
      for (OswPortConfig config : oldPorts) {
        newPorts.add((OswPortConfig) config.clone());
      }
      copy.setPorts(newPorts);
    }
    return copy;
  }

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  @JsonProperty("ports")
  @Getter
  @Setter
  private List<OswPortConfig> ports;

}
