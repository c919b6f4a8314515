/*
 * Carries one scheduler rule as JSON: an operation code, rule and profile ids, a string type, a
 * day, and a start and end time split into hour and minute fields. Jackson writes non-null fields
 * in the listed order and skips null ones, so a partial rule that only sets operation and ruleId
 * serializes to just those two keys. toString, equals and hashCode all read the fields by
 * reflection, so they stay in step when fields are added or removed.
 */
package com.jaltatia.omada.device.message.manage.config.eap.scheduler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(value = Include.NON_NULL)
@JsonPropertyOrder({
        "operation",
        "ruleId",
        "profileId",
        "type",
        "day",
        "startH",
        "startM",
        "endH",
        "endM"
})
public class SchedulerRule extends CommonCloneable {
    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("ruleId")
    private Integer ruleId;

    @JsonProperty("profileId")
    private Integer profileId;

    @JsonProperty("type")
    private String type;

    @JsonProperty("day")
    private Integer day;

    // Times are kept as separate hour and minute integers, so 08:30 to 17:45 is startH=8,
    // startM=30, endH=17, endM=45; no range or order check is made on them here.
    @JsonProperty("startH")
    private Integer startH;

    @JsonProperty("startM")
    private Integer startM;

    @JsonProperty("endH")
    private Integer endH;

    @JsonProperty("endM")
    private Integer endM;


    // The text is built from the fields by reflection, naming each field with its value and
    // showing a null field as <null>.
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getOperation() {
        return operation;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public String getType() {
        return type;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getStartH() {
        return startH;
    }

    public Integer getStartM() {
        return startM;
    }

    public Integer getEndH() {
        return endH;
    }

    public Integer getEndM() {
        return endM;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setStartH(Integer startH) {
        this.startH = startH;
    }

    public void setStartM(Integer startM) {
        this.startM = startM;
    }

    public void setEndH(Integer endH) {
        this.endH = endH;
    }

    public void setEndM(Integer endM) {
        this.endM = endM;
    }
}
