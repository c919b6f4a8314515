/*
 * Describes one static route as a list entry for JSON exchange, and Jackson writes only the fields
 * that are not null. Equality and hash code come from reflecting over every field, including those
 * inherited from BaseListEntry, so two routes match only when all their values agree.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 静态路由项 StaticRoutingEntry */
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
public class StaticRoutingEntry extends BaseListEntry{

    @JsonProperty("name")
    private String name;                   // 名称
    @JsonProperty("status")
    private Integer status;                // 启用状态
    @JsonProperty("destinations")
    private List<String> destinations;     // 目的网络
    @JsonProperty("routeType")
    private Integer routeType;             // 路由类型
    @JsonProperty("nextHopIp")
    private String nextHopIp;              // 下一跳网关
    @JsonProperty("interfaceType")
    private Integer interfaceType;         // 接口类型
    // The JSON key "interface" binds to interfaceId because interface is a reserved word in Java
    // and cannot be a field name.
    @JsonProperty("interface")
    private Integer interfaceId;           // 接口 ID
    @JsonProperty("metric")
    private Integer metric;                // 跳数

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Destinations are compared as ordered lists, so the same networks in a different order
        // make two entries unequal. Two null values count as equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
