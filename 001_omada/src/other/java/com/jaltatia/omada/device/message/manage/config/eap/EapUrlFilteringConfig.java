/*
 * Jackson model of URL filtering: an action value and a list of rule objects, with null fields
 * skipped on output. Equality and hashing are worked out by reflection over all fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * URL过滤配置
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class EapUrlFilteringConfig extends CommonCloneable {
    /**
     * 是否支持黑名单配置
     */
    @JsonProperty("action")
    private Integer action;

    /**
     * Kept in the order given; nothing here sorts the rules by their index values.
     */
    @JsonProperty("rules")
    private List<EapUrlFilteringRuleConfig> rules;

    @Override
    public int hashCode() {
        // Hashes the same reflected fields that equals uses, so equal configs hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Compares all fields by reflection; the rules list must match element by element, in
        // order.
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
