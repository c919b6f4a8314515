/*
 * One MAC group entry with an id, an operation and a list of MAC strings, written to JSON in that
 * order and compared by reflection over its fields. Unlike the IP group entries, it extends
 * CommonCloneable directly and declares id and operation itself. clone gives the copy its own list
 * of MAC strings.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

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

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "operation", "macs"})
public class OswMacGroupEntry extends CommonCloneable {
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
    OswMacGroupEntry copy = (OswMacGroupEntry) super.clone();
    List<String> oldList = copy.getMacs();
    // A null list stays null; otherwise a shallow list copy suffices because the elements are
    // immutable strings.
    if (oldList != null) {
      copy.setMacs(new ArrayList<>(oldList));
    }
    return copy;
  }
  
  @JsonProperty("id")
  private Integer id;

  @JsonProperty("operation")
  private Integer operation;

  @JsonProperty("macs")
  public List<String> macs;

}
