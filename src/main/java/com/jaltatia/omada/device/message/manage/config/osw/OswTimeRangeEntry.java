/*
 * Holds one time range: an id, an integer operation and a list of schedule rules, written as JSON
 * in the order id, operation, rules with nulls skipped. clone rebuilds the rules list from clones
 * of each OswScheduleRuleConfig, and OswTimeRangeConfig.clone calls it for every entry. equals and
 * hashCode compare all three fields by reflection. Because OswScheduleRuleConfig compares by
 * value, two entries with equal rules in the same order match.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "id", "operation", "rules" })
public class OswTimeRangeEntry extends CommonCloneable {
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("rules")
    public List<OswScheduleRuleConfig> rules;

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
        final OswTimeRangeEntry sub = (OswTimeRangeEntry) super.clone();
        final List<OswScheduleRuleConfig> items = sub.getRules();
        // Null rules stay null on the copy; otherwise each rule is cloned in order, e.g. an entry
        // with two rules yields a copy whose list holds two new rule objects that are equal to,
        // but not the same as, the originals.
        if (items != null) {
            final List<OswScheduleRuleConfig> rules = new ArrayList<>(items.size());
            for (final OswScheduleRuleConfig ite : items) {
                rules.add((OswScheduleRuleConfig) ite.clone());
            }
            sub.setRules(rules);
        }
        return sub;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getOperation() {
        return this.operation;
    }

    public List<OswScheduleRuleConfig> getRules() {
        return this.rules;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setOperation(final Integer operation) {
        this.operation = operation;
    }

    public void setRules(final List<OswScheduleRuleConfig> rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "OswTimeRangeEntry(id=" + this.getId() + ", operation=" + this.getOperation() + ", rules=" + this.getRules() + ")";
    }
}
