/*
 * Holds a URL filtering block, an action value plus a list of rule objects, serialized with nulls
 * omitted. Cloning rebuilds the rule list from per-rule clones, so the copy does not share the
 * list with the original. Equality and hashing reflect over every field.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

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

/**
 * url过滤
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapUrlFilteringConfig extends CommonCloneable{

    @JsonProperty("action")
    private Integer action;

    @JsonProperty("rules")
    private List<EapUrlFilteringRuleConfig> rules;

    @Override
    public int hashCode(){
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other){
        return EqualsBuilder.reflectionEquals(this,other);
    }


    @Override
    public Object clone() {
        Object result = super.clone();
        List<EapUrlFilteringRuleConfig> thisRules = ((EapUrlFilteringConfig)result).getRules();
        // A null rule list stays null in the copy, and an empty list becomes a new empty list.
        if(thisRules != null){
            List rules = new ArrayList<>(thisRules.size());
            for(EapUrlFilteringRuleConfig eapUrlFilteringRuleConfig : thisRules){
                // Stores what each rule's clone returns rather than the rule itself, keeping the
                // list's order and size.
                rules.add(eapUrlFilteringRuleConfig.clone());
            }
            ((EapUrlFilteringConfig) result).setRules(rules);
        }
        return result;
    }



}
