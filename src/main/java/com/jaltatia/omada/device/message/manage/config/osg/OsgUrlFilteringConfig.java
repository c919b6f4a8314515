/*
 * Holds the gateway's URL filtering rules as a list under the JSON key rules, which is omitted
 * when null. Equality and hashing compare fields by reflection. clone() builds a new list holding
 * a clone of each rule, so the copy can be edited without touching the original's rules.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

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

//osg url 过滤
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgUrlFilteringConfig extends CommonCloneable {
    @JsonProperty("rules")
    private List<OsgUrlFilteringRuleConfig> rules;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        OsgUrlFilteringConfig clone = (OsgUrlFilteringConfig) super.clone();
        List<OsgUrlFilteringRuleConfig> rules = clone.getRules();
        // A null list stays null, and an empty list becomes a new empty list. A null element would
        // make rule.clone() throw a NullPointerException.
        if (rules != null) {
            List<OsgUrlFilteringRuleConfig> newValue = new ArrayList(rules.size());
            for (OsgUrlFilteringRuleConfig rule : rules) {
                newValue.add((OsgUrlFilteringRuleConfig) rule.clone());
            }
            clone.setRules(newValue);
        }
        return clone;
    }
}
