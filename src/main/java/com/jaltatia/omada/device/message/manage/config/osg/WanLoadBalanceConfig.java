/*
 * Holds a WAN load-balancing configuration as a Jackson-mapped object and gives it value
 * semantics. toString, hashCode and equals all work by reflection over the fields. clone builds a
 * copy whose two list fields are fresh lists, so changing the copy's lists leaves the original's
 * lists alone. The scalar fields hold immutable Integer and String values, so the original and the
 * clone can share them.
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

/**
 * Null fields are left out of the JSON. method, primaryWan and weight are written first, and the
 * remaining properties follow them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "method",
        "primaryWan",
        "weight"
})
public class WanLoadBalanceConfig extends CommonCloneable {

    // In clone each entry of this list is cloned on its own, not only the list that holds them.
    @JsonProperty("weight")
    private List<WeightConfig> weight;
    @JsonProperty("appOptRouting")
    private Integer appOptRouting;
    @JsonProperty("linkBackup")
    private Integer linkBackup;
    @JsonProperty("backupWan")
    private Integer backupWan;
    // Holds immutable Integer values, so clone copies only the list and not its elements.
    @JsonProperty("primaryWan")
    private List<Integer> primaryWan;
    @JsonProperty("method")
    private String method;
    @JsonProperty("mode")
    private Integer mode;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Compares the field values through reflection, so two configs are equal only when their lists
    // hold equal elements in the same order. Any new field joins equals and hashCode
    // automatically.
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
        WanLoadBalanceConfig clone = (WanLoadBalanceConfig) super.clone();
        List<WeightConfig> weight = clone.getWeight();
        // A null or empty list is kept as it is, so an empty list instance stays shared between
        // the original and the clone.
        if (!CollectionUtils.isEmpty(weight)) {
            // Example: two weight entries give a new two-element list holding two new clones, in
            // the same order.
            List<WeightConfig> weightConfigs = new ArrayList<>(weight.size());
            for (WeightConfig config : weight) {
                weightConfigs.add((WeightConfig) config.clone());
            }
            clone.setWeight(weightConfigs);
        }
        List<Integer> primaryWan = clone.getPrimaryWan();
        if (!CollectionUtils.isEmpty(primaryWan)) {
            List<Integer> primaryWanList = new ArrayList<>(primaryWan.size());
            // Integer elements are immutable, so copying the references is enough to make an
            // independent list.
            primaryWanList.addAll(primaryWan);
            clone.setPrimaryWan(primaryWanList);
        }
        return clone;
    }

    public List<WeightConfig> getWeight() {
        return weight;
    }

    public Integer getAppOptRouting() {
        return appOptRouting;
    }

    public Integer getLinkBackup() {
        return linkBackup;
    }

    public Integer getBackupWan() {
        return backupWan;
    }

    public List<Integer> getPrimaryWan() {
        return primaryWan;
    }

    public String getMethod() {
        return method;
    }

    public Integer getMode() {
        return mode;
    }

    public void setWeight(List<WeightConfig> weight) {
        this.weight = weight;
    }

    public void setAppOptRouting(Integer appOptRouting) {
        this.appOptRouting = appOptRouting;
    }

    public void setLinkBackup(Integer linkBackup) {
        this.linkBackup = linkBackup;
    }

    public void setBackupWan(Integer backupWan) {
        this.backupWan = backupWan;
    }

    public void setPrimaryWan(List<Integer> primaryWan) {
        this.primaryWan = primaryWan;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }
}
