/*
 * One ACL rule as JSON, with keys written in the fixed order the property-order list gives and
 * null fields omitted. Several fields are written under keys that differ from their Java names:
 * index goes out as priority, protocols as service, sourceType as srcType and destinationType as
 * dstType. source and destination are raw lists, so Jackson keeps whatever element types it reads
 * for them. Equality and hashing come from reflection over all fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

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

/**
 * Acl对象，描述ACL配置
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({
        "id", "priority", "operation", "policy", "service",
        "srcType", "source", "dstType", "destination"
})
public class EapAclEntry extends BaseListEntry {
    /**
     * 优先级
     */
    @JsonProperty("priority")
    private Integer index;

    /**
     * 策略
     */
    @JsonProperty("policy")
    private Integer policy;

    /**
     * 协议列表
     */
    @JsonProperty("service")
    private List<Integer> protocols;

    /**
     * 源类型
     */
    @JsonProperty("srcType")
    private Integer sourceType;

    /**
     * 源
     */
    @JsonProperty("source")
    private List source;

    /**
     * 目的类型
     */
    @JsonProperty("dstType")
    private Integer destinationType;

    /**
     * 目的
     */
    @JsonProperty("destination")
    private List destination;

    // Hashes the same reflected fields that equals compares; changing a field after the entry is
    // placed in a hash-based set changes its hash.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Two entries are equal only when every non-static, non-transient field matches, up through
    // superclasses; lists are compared element by element in order.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
