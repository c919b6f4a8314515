/*
 * Holds WAN load-balancing settings for JSON. toString, hashCode and equals all reflect over every
 * field, and nested WeightConfig elements are compared through their own equals.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"method", "primaryWan", "weight"})
public class WanLoadBalanceConfig {

    @JsonProperty("weight")
    private List<WeightConfig> weight;                // 权重
    @JsonProperty("appOptRouting")
    private Integer appOptRouting;
    @JsonProperty("linkBackup")
    private Integer linkBackup;                       // 链路备份
    @JsonProperty("backupWan")
    private Integer backupWan;                        // 备份 WAN 接口 ID
    @JsonProperty("primaryWan")
    private List<Integer> primaryWan;                 // 主 WAN 口列表
    // This field is declared near the end but serialized first, before primaryWan and weight,
    // because of the property order on the class. The other four keys follow, and any null field
    // is absent.
    @JsonProperty("method")
    private String method;                            // 方法
    @JsonProperty("mode")
    private Integer mode;                             // 模式

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is order-sensitive for both lists, so primaryWan [1,2] differs from [2,1]. Two
        // null fields count as equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
