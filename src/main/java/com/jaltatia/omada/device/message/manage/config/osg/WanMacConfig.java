/*
 * Wraps the list of per-MAC settings that is read and written as the JSON property settings.
 * toString, hashCode and equals work by reflection. clone copies the list and clones each element.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "settings"
})
public class WanMacConfig extends CommonCloneable {

    // The JSON name differs from the field name, and the getter and setter use the field name.
    @JsonProperty("settings")
    private List<MacSettingConfig> macSettingConfigList;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    /**
     * 实现对象的克隆方法.
     * 1. 在调用clone()之前，必须显式地实现Cloneable接口
     * 2. copy成员字段属性
     *
     * @return clone对象
     */
    @Override
    public Object clone() {
        // 继承父类的克隆（浅拷贝）实现
        WanMacConfig clone = (WanMacConfig) super.clone();
        List<MacSettingConfig> macSettingConfigList = clone.getMacSettingConfigList();
        // A null or empty list stays shared with the original. Otherwise every element is cloned
        // into a new list of the same size and order, so adding or removing settings on the clone
        // does not change the original's list.
        if (!CollectionUtils.isEmpty(macSettingConfigList)) {
            List<MacSettingConfig> clones = new ArrayList<>(macSettingConfigList.size());
            for (MacSettingConfig macSettingConfig : macSettingConfigList) {
                clones.add((MacSettingConfig) macSettingConfig.clone());
            }
            clone.setMacSettingConfigList(clones);
        }
        return clone;
    }

    public List<MacSettingConfig> getMacSettingConfigList() {
        return macSettingConfigList;
    }

    public void setMacSettingConfigList(List<MacSettingConfig> macSettingConfigList) {
        this.macSettingConfigList = macSettingConfigList;
    }
}
