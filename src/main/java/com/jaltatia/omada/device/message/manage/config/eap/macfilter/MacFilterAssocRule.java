/*
 * Holds four optional integer values, ssidId, band, listId and action, mapped to JSON keys of the
 * same names and written in that order; null ones are left out of the output. Equality and hashing
 * compare all four fields by reflection, while the string form is built by hand from the getters.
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
        "ssidId",
        "band",
        "listId",
        "action"
})
public class MacFilterAssocRule extends CommonCloneable {

    @JsonProperty("ssidId")
    private Integer ssidId;

    @JsonProperty("band")
    private Integer band;

    @JsonProperty("listId")
    private Integer listId;

    @JsonProperty("action")
    private Integer action;

    // Two rules with the same four values, nulls included, are equal and share a hash code, so
    // they collapse to one entry in a HashSet.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    public Integer getSsidId() {
        return ssidId;
    }

    public Integer getBand() {
        return band;
    }

    public Integer getListId() {
        return listId;
    }

    public Integer getAction() {
        return action;
    }

    public void setSsidId(Integer ssidId) {
        this.ssidId = ssidId;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public void setListId(Integer listId) {
        this.listId = listId;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    // Unset values print as null, for example MacFilterAssocRule(ssidId=1, band=null, listId=3,
    // action=null).
    @Override
    public String toString() {
        return "MacFilterAssocRule(ssidId=" + this.getSsidId() + ", band=" + this.getBand() + ", listId=" + this.getListId() + ", action=" + this.getAction() + ")";
    }
}
