/*
 * Wraps a list of DDNS rules for JSON and omits the list when it is null. Equality and hashing
 * compare fields by reflection, so two configs match when their rule lists are equal by each
 * rule's own equals. clone() rebuilds the list from each rule's clone().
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class DdnsConfig extends CommonCloneable {
    @JsonProperty("rules")
    private List<DdnsEntry> rules;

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
        DdnsConfig o = (DdnsConfig) super.clone();
        // When there are no rules, setRules is skipped, so the copy keeps whatever rules value
        // super.clone() gave it.
        List<DdnsEntry> clone = null;
        List<DdnsEntry> l = o.getRules();
        if (l != null) {
            clone = new ArrayList<>(l.size());
            for (DdnsEntry sip : l) {
                clone.add((DdnsEntry) sip.clone());
            }
            o.setRules(clone);
        }
        return o;
    }
}
