/*
 * Holds the gateway's policy routing entries as a list under the JSON key policyRoutings, which is
 * omitted when null. Equality and hashing compare fields by reflection. clone() builds a new list
 * holding a clone of each entry, so the copy's entries can be changed without affecting the
 * original.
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

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PolicyRoutingConfig extends CommonCloneable {
    /**
     * The field has no private modifier, so classes in this package can reach it directly as well
     * as through the Lombok getter and setter.
     */
    @JsonProperty("policyRoutings")
    List<PolicyRoutingEntry> policyRoutings;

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
        PolicyRoutingConfig clone = (PolicyRoutingConfig) super.clone();
        List<PolicyRoutingEntry> policyRoutings = clone.getPolicyRoutings();
        // A null list stays null. Any null entry would make rpt.clone() throw a
        // NullPointerException.
        if (policyRoutings != null) {
            List<PolicyRoutingEntry> newValue = new ArrayList(policyRoutings.size());
            for (PolicyRoutingEntry rpt : policyRoutings) {
                newValue.add((PolicyRoutingEntry) rpt.clone());
            }
            clone.setPolicyRoutings(newValue);
        }
        return clone;
    }
}
