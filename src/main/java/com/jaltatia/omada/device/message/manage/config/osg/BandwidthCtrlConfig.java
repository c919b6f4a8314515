/*
 * Groups a global bandwidth control section with an ordered list of rule entries for JSON
 * exchange, and null parts are omitted on output. clone is what lets callers edit a copy: it swaps
 * the global part for the result of its clone() and the rule list for a new list of each entry's
 * clone(), so the copy always gets its own list object.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Bandwidth control settings: global options and the list of rules.
 */
@JsonInclude(value = Include.NON_NULL)
public class BandwidthCtrlConfig extends CommonCloneable {
    @JsonProperty("global")
    private BandwidthCtrlGlobal global;

    @JsonProperty("rules")
    private List<BandwidthCtrlEntry> rules;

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
        BandwidthCtrlConfig result = (BandwidthCtrlConfig) super.clone();
        BandwidthCtrlGlobal global = result.getGlobal();
        if (global != null) {
            result.setGlobal((BandwidthCtrlGlobal) global.clone());
        }

        // A null list stays null on the copy; for a list of three entries the copy gets a new list
        // of size three holding each entry's clone in the same order. Every element must be
        // non-null, since clone is called on each.
        List<BandwidthCtrlEntry> rules = result.getRules();
        if (rules != null) {
            List<BandwidthCtrlEntry> tmpVlanInterfaceList = new ArrayList<>(rules.size());
            for (BandwidthCtrlEntry entry : rules) {
                tmpVlanInterfaceList.add((BandwidthCtrlEntry) entry.clone());
            }
            result.setRules(tmpVlanInterfaceList);
        }

        return result;
    }

    public BandwidthCtrlGlobal getGlobal() {
        return global;
    }

    public List<BandwidthCtrlEntry> getRules() {
        return rules;
    }

    public void setGlobal(BandwidthCtrlGlobal global) {
        this.global = global;
    }

    public void setRules(List<BandwidthCtrlEntry> rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "BandwidthCtrlConfig(global=" + this.getGlobal() + ", rules=" + this.getRules() + ")";
    }


}
