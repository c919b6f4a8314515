/*
 * Holds an operation code, a rule id, a MAC string and a list id as optional values for JSON
 * mapping; null ones are omitted and the rest are written in that order. Equality and hashing are
 * computed by reflection over all four fields, while toString() is built by hand from the getters.
 */
package com.jaltatia.omada.device.message.manage.config.eap.macfilter;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "operation",
        "ruleId",
        "mac",
        "listId"
})
public class MacFilterRule extends CommonCloneable {

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("ruleId")
    private Integer ruleId;

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("listId")
    private Integer listId;

    // reflectionHashCode reads every non-static, non-transient field, so a new field joins the
    // hash without any edit to this method, which keeps it matched with equals below.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    public Integer getOperation() {
        return operation;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public String getMac() {
        return mac;
    }

    public Integer getListId() {
        return listId;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setListId(Integer listId) {
        this.listId = listId;
    }

    // Unlike hashCode and equals, this method lists the fields explicitly, so a new field must be
    // added here by hand before it appears in the string.
    @Override
    public String toString() {
        return "MacFilterRule(operation=" + this.getOperation() + ", ruleId=" + this.getRuleId() + ", mac=" + this.getMac() + ", listId=" + this.getListId() + ")";
    }
}
