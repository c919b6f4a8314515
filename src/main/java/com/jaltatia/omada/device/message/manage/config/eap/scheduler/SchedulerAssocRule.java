/*
 * Holds one association rule of four integer keys, ssidId, band, profileId and action, that
 * Jackson maps to and from JSON. Null fields are left out when serializing, and the rest are
 * written in the order the property list gives. Equality and hash code come from reflection over
 * the fields, so two rules with the same four values, nulls included, are equal and hash alike.
 */
package com.jaltatia.omada.device.message.manage.config.eap.scheduler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(value = Include.NON_NULL)
@JsonPropertyOrder({
        "ssidId",
        "band",
        "profileId",
        "action"
})
public class SchedulerAssocRule extends CommonCloneable {
    @JsonProperty("ssidId")
    private Integer ssidId;

    @JsonProperty("band")
    private Integer band;

    @JsonProperty("profileId")
    private Integer profileId;

    @JsonProperty("action")
    private Integer action;

    // Being reflection-based, any field added later joins the hash with no edit here, and changing
    // a field while the rule sits in a hash set moves it to another bucket.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getSsidId() {
        return ssidId;
    }

    public Integer getBand() {
        return band;
    }

    public Integer getProfileId() {
        return profileId;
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

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "SchedulerAssocRule(ssidId=" + this.getSsidId() + ", band=" + this.getBand() + ", profileId=" + this.getProfileId() + ", action=" + this.getAction() + ")";
    }
}
