/*
 * Holds a daylight-saving settings block as a JSON object, with Jackson mapping each boxed field
 * to the key of the same name in the fixed order listed above. Every field is a wrapper type and
 * nulls are omitted, so only fields that were set reach the JSON. Keys met while reading that
 * match no field are kept in a side map and written back out with the declared ones, so they
 * survive a read and write. Text form, hash code and equality are all computed by reflection over
 * every non-static, non-transient field, the side map included, so a new field takes part in all
 * three with no further edits.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 夏令时
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "dstEnable",
        "dstMode",
        "modeCountry",
        "recurringTimeOffset",
        "startMonth",
        "startCount",
        "startWeekday",
        "startHour",
        "startMin",
        "endMonth",
        "endCount",
        "endWeekday",
        "endHour",
        "endMin",
        "dateTimeOffset",
        "startDateYear",
        "startDateMonth",
        "startDateDay",
        "startDateHour",
        "startDateMin",
        "endDateYear",
        "endDateMonth",
        "endDateDay",
        "endDateHour",
        "endDateMin"
})
public class DaylightSaving extends CommonCloneable {

    // Null leaves the dstEnable key out of the JSON, which is not the same as sending false; every
    // boxed field below behaves the same way.
    @JsonProperty("dstEnable")
    private Boolean dstEnable;
    // Nothing in this class reads this value to choose between the recurring fields and the
    // fixed-date fields, so each group is written whenever its fields are set, whatever the mode.
    @JsonProperty("dstMode")
    private Integer dstMode;
    // Kept as a bare integer with no range check on set or on read.
    @JsonProperty("modeCountry")
    private Integer modeCountry;
    // First of the recurring group, which runs through endMin in the JSON order and gives the
    // start and end as month, count, weekday, hour and minute instead of a calendar date.
    @JsonProperty("recurringTimeOffset")
    private Integer recurringTimeOffset;
    // The five start fields pair one to one with the five end fields below, in the same order.
    @JsonProperty("startMonth")
    private Integer startMonth;
    @JsonProperty("startCount")
    private Integer startCount;
    @JsonProperty("startWeekday")
    private Integer startWeekday;
    @JsonProperty("startHour")
    private Integer startHour;
    @JsonProperty("startMin")
    private Integer startMin;
    // No check ties the end to the start; an end earlier than the start is stored and sent
    // unchanged.
    @JsonProperty("endMonth")
    private Integer endMonth;
    @JsonProperty("endCount")
    private Integer endCount;
    @JsonProperty("endWeekday")
    private Integer endWeekday;
    @JsonProperty("endHour")
    private Integer endHour;
    @JsonProperty("endMin")
    private Integer endMin;
    // First of the fixed-date group, which runs through endDateMin in the JSON order and gives the
    // start and end as year, month, day, hour and minute.
    @JsonProperty("dateTimeOffset")
    private Integer dateTimeOffset;
    // Each start-date part has a matching end-date part below; all ten are separate boxed values,
    // so a partly filled date writes only the parts that are set.
    @JsonProperty("startDateYear")
    private Integer startDateYear;
    @JsonProperty("startDateMonth")
    private Integer startDateMonth;
    @JsonProperty("startDateDay")
    private Integer startDateDay;
    @JsonProperty("startDateHour")
    private Integer startDateHour;
    @JsonProperty("startDateMin")
    private Integer startDateMin;
    // Leaving any end-date part null drops just that key; nothing fills missing parts from the
    // start date.
    @JsonProperty("endDateYear")
    private Integer endDateYear;
    @JsonProperty("endDateMonth")
    private Integer endDateMonth;
    @JsonProperty("endDateDay")
    private Integer endDateDay;
    @JsonProperty("endDateHour")
    private Integer endDateHour;
    @JsonProperty("endDateMin")
    private Integer endDateMin;

    // Collects JSON keys that match no declared property. JsonIgnore keeps the map itself from
    // being written as a nested object, because the any-getter below already writes its entries as
    // keys of this object. It starts as an empty map, never null, so the any-setter can put into
    // it without a check.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     *     The dstEnable
     */
    @JsonProperty("dstEnable")
    public Boolean getDstEnable() {
        // Boxed result: callers must check for null before unboxing to a boolean, or a
        // NullPointerException follows.
        return dstEnable;
    }

    /**
     *
     * @param dstEnable
     *     The dstEnable
     */
    @JsonProperty("dstEnable")
    public void setDstEnable(Boolean dstEnable) {
        // Storing null drops dstEnable from the next serialization instead of writing false.
        this.dstEnable = dstEnable;
    }

    /**
     *
     * @return
     *     The dstMode
     */
    @JsonProperty("dstMode")
    public Integer getDstMode() {
        // Returns the stored mode unchanged; no mapping to any named setting is done here.
        return dstMode;
    }

    /**
     *
     * @param dstMode
     *     The dstMode
     */
    @JsonProperty("dstMode")
    public void setDstMode(Integer dstMode) {
        this.dstMode = dstMode;
    }

    /**
     *
     * @return
     *     The modeCountry
     */
    @JsonProperty("modeCountry")
    public Integer getModeCountry() {
        return modeCountry;
    }

    /**
     *
     * @param modeCountry
     *     The modeCountry
     */
    @JsonProperty("modeCountry")
    public void setModeCountry(Integer modeCountry) {
        this.modeCountry = modeCountry;
    }

    /**
     *
     * @return
     *     The recurringTimeOffset
     */
    @JsonProperty("recurringTimeOffset")
    public Integer getRecurringTimeOffset() {
        return recurringTimeOffset;
    }

    /**
     *
     * @param recurringTimeOffset
     *     The recurringTimeOffset
     */
    @JsonProperty("recurringTimeOffset")
    public void setRecurringTimeOffset(Integer recurringTimeOffset) {
        // Only sets this field; the recurring fields are neither cleared nor filled when it
        // changes.
        this.recurringTimeOffset = recurringTimeOffset;
    }

    /**
     *
     * @return
     *     The startMonth
     */
    @JsonProperty("startMonth")
    public Integer getStartMonth() {
        return startMonth;
    }

    /**
     *
     * @param startMonth
     *     The startMonth
     */
    @JsonProperty("startMonth")
    public void setStartMonth(Integer startMonth) {
        // Accepts any Integer, including values outside a calendar month range, and the JSON
        // carries it as given.
        this.startMonth = startMonth;
    }

    /**
     *
     * @return
     *     The startCount
     */
    @JsonProperty("startCount")
    public Integer getStartCount() {
        return startCount;
    }

    /**
     *
     * @param startCount
     *     The startCount
     */
    @JsonProperty("startCount")
    public void setStartCount(Integer startCount) {
        this.startCount = startCount;
    }

    /**
     *
     * @return
     *     The startWeekday
     */
    @JsonProperty("startWeekday")
    public Integer getStartWeekday() {
        return startWeekday;
    }

    /**
     *
     * @param startWeekday
     *     The startWeekday
     */
    @JsonProperty("startWeekday")
    public void setStartWeekday(Integer startWeekday) {
        this.startWeekday = startWeekday;
    }

    /**
     *
     * @return
     *     The startHour
     */
    @JsonProperty("startHour")
    public Integer getStartHour() {
        return startHour;
    }

    /**
     *
     * @param startHour
     *     The startHour
     */
    @JsonProperty("startHour")
    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }

    /**
     *
     * @return
     *     The startMin
     */
    @JsonProperty("startMin")
    public Integer getStartMin() {
        return startMin;
    }

    /**
     *
     * @param startMin
     *     The startMin
     */
    @JsonProperty("startMin")
    public void setStartMin(Integer startMin) {
        this.startMin = startMin;
    }

    /**
     *
     * @return
     *     The endMonth
     */
    @JsonProperty("endMonth")
    public Integer getEndMonth() {
        return endMonth;
    }

    /**
     *
     * @param endMonth
     *     The endMonth
     */
    @JsonProperty("endMonth")
    public void setEndMonth(Integer endMonth) {
        // Set and stored apart from the start month; nothing keeps the two consistent.
        this.endMonth = endMonth;
    }

    /**
     *
     * @return
     *     The endCount
     */
    @JsonProperty("endCount")
    public Integer getEndCount() {
        return endCount;
    }

    /**
     *
     * @param endCount
     *     The endCount
     */
    @JsonProperty("endCount")
    public void setEndCount(Integer endCount) {
        this.endCount = endCount;
    }

    /**
     *
     * @return
     *     The endWeekday
     */
    @JsonProperty("endWeekday")
    public Integer getEndWeekday() {
        return endWeekday;
    }

    /**
     *
     * @param endWeekday
     *     The endWeekday
     */
    @JsonProperty("endWeekday")
    public void setEndWeekday(Integer endWeekday) {
        this.endWeekday = endWeekday;
    }

    /**
     *
     * @return
     *     The endHour
     */
    @JsonProperty("endHour")
    public Integer getEndHour() {
        return endHour;
    }

    /**
     *
     * @param endHour
     *     The endHour
     */
    @JsonProperty("endHour")
    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    /**
     *
     * @return
     *     The endMin
     */
    @JsonProperty("endMin")
    public Integer getEndMin() {
        return endMin;
    }

    /**
     *
     * @param endMin
     *     The endMin
     */
    @JsonProperty("endMin")
    public void setEndMin(Integer endMin) {
        this.endMin = endMin;
    }

    /**
     *
     * @return
     *     The dateTimeOffset
     */
    @JsonProperty("dateTimeOffset")
    public Integer getDateTimeOffset() {
        return dateTimeOffset;
    }

    /**
     *
     * @param dateTimeOffset
     *     The dateTimeOffset
     */
    @JsonProperty("dateTimeOffset")
    public void setDateTimeOffset(Integer dateTimeOffset) {
        // Setting this does not clear the recurring fields, so both groups may appear in one JSON
        // object.
        this.dateTimeOffset = dateTimeOffset;
    }

    /**
     *
     * @return
     *     The startDateYear
     */
    @JsonProperty("startDateYear")
    public Integer getStartDateYear() {
        return startDateYear;
    }

    /**
     *
     * @param startDateYear
     *     The startDateYear
     */
    @JsonProperty("startDateYear")
    public void setStartDateYear(Integer startDateYear) {
        // The year is stored as given, with no range or sign check.
        this.startDateYear = startDateYear;
    }

    /**
     *
     * @return
     *     The startDateMonth
     */
    @JsonProperty("startDateMonth")
    public Integer getStartDateMonth() {
        return startDateMonth;
    }

    /**
     *
     * @param startDateMonth
     *     The startDateMonth
     */
    @JsonProperty("startDateMonth")
    public void setStartDateMonth(Integer startDateMonth) {
        this.startDateMonth = startDateMonth;
    }

    /**
     *
     * @return
     *     The startDateDay
     */
    @JsonProperty("startDateDay")
    public Integer getStartDateDay() {
        return startDateDay;
    }

    /**
     *
     * @param startDateDay
     *     The startDateDay
     */
    @JsonProperty("startDateDay")
    public void setStartDateDay(Integer startDateDay) {
        // No calendar validation is done; an impossible date such as day 31 of a 30-day month is
        // stored and sent as is.
        this.startDateDay = startDateDay;
    }

    /**
     *
     * @return
     *     The startDateHour
     */
    @JsonProperty("startDateHour")
    public Integer getStartDateHour() {
        return startDateHour;
    }

    /**
     *
     * @param startDateHour
     *     The startDateHour
     */
    @JsonProperty("startDateHour")
    public void setStartDateHour(Integer startDateHour) {
        this.startDateHour = startDateHour;
    }

    /**
     *
     * @return
     *     The startDateMin
     */
    @JsonProperty("startDateMin")
    public Integer getStartDateMin() {
        return startDateMin;
    }

    /**
     *
     * @param startDateMin
     *     The startDateMin
     */
    @JsonProperty("startDateMin")
    public void setStartDateMin(Integer startDateMin) {
        this.startDateMin = startDateMin;
    }

    /**
     *
     * @return
     *     The endDateYear
     */
    @JsonProperty("endDateYear")
    public Integer getEndDateYear() {
        return endDateYear;
    }

    /**
     *
     * @param endDateYear
     *     The endDateYear
     */
    @JsonProperty("endDateYear")
    public void setEndDateYear(Integer endDateYear) {
        this.endDateYear = endDateYear;
    }

    /**
     *
     * @return
     *     The endDateMonth
     */
    @JsonProperty("endDateMonth")
    public Integer getEndDateMonth() {
        return endDateMonth;
    }

    /**
     *
     * @param endDateMonth
     *     The endDateMonth
     */
    @JsonProperty("endDateMonth")
    public void setEndDateMonth(Integer endDateMonth) {
        this.endDateMonth = endDateMonth;
    }

    /**
     *
     * @return
     *     The endDateDay
     */
    @JsonProperty("endDateDay")
    public Integer getEndDateDay() {
        return endDateDay;
    }

    /**
     *
     * @param endDateDay
     *     The endDateDay
     */
    @JsonProperty("endDateDay")
    public void setEndDateDay(Integer endDateDay) {
        this.endDateDay = endDateDay;
    }

    /**
     *
     * @return
     *     The endDateHour
     */
    @JsonProperty("endDateHour")
    public Integer getEndDateHour() {
        return endDateHour;
    }

    /**
     *
     * @param endDateHour
     *     The endDateHour
     */
    @JsonProperty("endDateHour")
    public void setEndDateHour(Integer endDateHour) {
        this.endDateHour = endDateHour;
    }

    /**
     *
     * @return
     *     The endDateMin
     */
    @JsonProperty("endDateMin")
    public Integer getEndDateMin() {
        return endDateMin;
    }

    /**
     *
     * @param endDateMin
     *     The endDateMin
     */
    @JsonProperty("endDateMin")
    public void setEndDateMin(Integer endDateMin) {
        // Last setter in the JSON order; the any-setter below handles keys that none of these
        // setters claim.
        this.endDateMin = endDateMin;
    }

    @Override
    public String toString() {
        // Prints the class name and every field through reflection, additionalProperties included,
        // so unknown keys show up in log output too.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes every non-static, non-transient field, superclass fields included, matching what
        // equals compares; changing any field changes the hash, so an instance must not be changed
        // while it is a HashMap key or HashSet member.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when each reflected field matches, with the map compared by its contents; two
        // objects with the same declared values but different unknown keys are therefore unequal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Jackson writes each entry of this map as its own key of this object; the live map is
        // returned, so changes made through it alter this object.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson for each key no declared property claims; a repeated key overwrites
        // the earlier value, and a JSON null is kept as a null entry, which HashMap allows.
        this.additionalProperties.put(name, value);
    }

}
