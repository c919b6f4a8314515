/*
 * Wraps the list of OswTimeRangeEntry objects under the JSON key timeRanges. clone copies down to
 * each entry, and each entry in turn copies its rules, so a cloned config can be edited without
 * touching the original. equals and hashCode compare the list by reflection, which relies on the
 * value-based equals of OswTimeRangeEntry.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswTimeRangeConfig extends CommonCloneable {
    @JsonProperty("timeRanges")
    private List<OswTimeRangeEntry> timeRanges;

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
        final OswTimeRangeConfig ret = (OswTimeRangeConfig) super.clone();
        final List<OswTimeRangeEntry> items = ret.getTimeRanges();
        if (items != null) {
            // Sized to the source list and filled in the same order, so the clone equals the
            // original right after copying; a null list stays null and an empty one becomes a new
            // empty list.
            final List<OswTimeRangeEntry> timeRanges = new ArrayList<>(items.size());
            for (final OswTimeRangeEntry ite : items) {
                timeRanges.add((OswTimeRangeEntry) ite.clone());
            }
            ret.setTimeRanges(timeRanges);
        }
        return ret;
    }

    public List<OswTimeRangeEntry> getTimeRanges() {
        return this.timeRanges;
    }

    public void setTimeRanges(final List<OswTimeRangeEntry> timeRanges) {
        this.timeRanges = timeRanges;
    }

    @Override
    public String toString() {
        return "OswTimeRangeConfig(timeRanges=" + this.getTimeRanges() + ")";
    }
}
