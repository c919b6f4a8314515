/*
 * Holds the list of LAG configurations for JSON exchange. equals, hashCode and toString are all
 * built by reflection over the object's non-static, non-transient fields. clone fills a new list
 * for the copy from each OswLagConfig's own clone. Unlike its siblings, this class declares no
 * @JsonInclude annotation.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.manage.config.osw.lag.OswLagConfig;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.util.CollectionUtils;

/**
 * [OSW] 设备 - LAG配置
 */
@Getter
@Setter
public class OswLag extends CommonCloneable {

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

  @Override
  public Object clone() {
    OswLag copy = (OswLag) super.clone();
    List<OswLagConfig> oldLags = copy.getLags();
    // CollectionUtils.isEmpty is true for both null and an empty list, so in either case the copy
    // keeps whatever list super.clone() gave it; only a non-empty list is rebuilt.
    if (!CollectionUtils.isEmpty(oldLags)) {
      List<OswLagConfig> copyList = new ArrayList<>(oldLags.size());
      for (OswLagConfig config : oldLags) {
        copyList.add((OswLagConfig) config.clone());
      }
      copy.setLags(copyList);
    }
    return copy;
  }
  
  @JsonProperty("lags")
  private List<OswLagConfig> lags;

}
