/*
 * Holds one scheduling rule made of a type, a day, and a start and end hour and minute, serialized
 * to JSON under the same key names. Only non-null fields are written, in the fixed order listed on
 * the class. Equality and hashing look at every field by reflection, so two rules with the same
 * values match. OswTimeRangeEntry keeps a list of these and clones each one when it is copied.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Fixes the JSON key order to type, day, start, then end, whatever order the fields or getters are
 * declared in; null fields are dropped rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "type", "day", "startH", "startM", "endH", "endM" })
public class OswScheduleRuleConfig extends CommonCloneable {
    @JsonProperty("type")
    private String type;

    @JsonProperty("day")
    private Integer day;

    @JsonProperty("startH")
    private Integer startH;

    @JsonProperty("startM")
    private Integer startM;

    @JsonProperty("endH")
    private Integer endH;

    @JsonProperty("endM")
    private Integer endM;

    // The hash is derived from all non-static, non-transient fields by reflection, so it stays
    // consistent with equals below; changing a field after putting the rule in a hash-based
    // collection changes its hash.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public String getType() {
        return this.type;
    }

    public Integer getDay() {
        return this.day;
    }

    public Integer getStartH() {
        return this.startH;
    }

    public Integer getStartM() {
        return this.startM;
    }

    public Integer getEndH() {
        return this.endH;
    }

    public Integer getEndM() {
        return this.endM;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setDay(final Integer day) {
        this.day = day;
    }

    public void setStartH(final Integer startH) {
        this.startH = startH;
    }

    public void setStartM(final Integer startM) {
        this.startM = startM;
    }

    public void setEndH(final Integer endH) {
        this.endH = endH;
    }

    public void setEndM(final Integer endM) {
        this.endM = endM;
    }

    // Unset fields print as the text null, e.g. a rule with only type set shows null for day and
    // all four time parts.
    @Override
    public String toString() {
        return "OswScheduleRuleConfig(type=" + this.getType() +
                ", day=" + this.getDay() +
                ", startH=" + this.getStartH() +
                ", startM=" + this.getStartM() +
                ", endH=" + this.getEndH() +
                ", endM=" + this.getEndM() +
                ")";
    }
}
