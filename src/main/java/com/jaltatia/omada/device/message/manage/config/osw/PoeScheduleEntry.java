/*
 * Pairs a set of port numbers with a timeRangeId, serialized as portList and timeRangeId with
 * nulls skipped. clone copies the port set so the copy can be edited independently. equals and
 * hashCode compare both fields by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class PoeScheduleEntry extends CommonCloneable {
    /**
     * Being a Set, duplicate port numbers collapse to one; after clone the copy is a HashSet, so
     * its iteration order, and thus the order the ports are written in, may differ from the
     * original's.
     */
    @JsonProperty("portList")
    private Set<Integer> portList;

    @JsonProperty("timeRangeId")
    private Integer timeRangeId;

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
        final PoeScheduleEntry sub = (PoeScheduleEntry) super.clone();
        final Set<Integer> items = sub.getPortList();
        // Null stays null; because the Integer elements are immutable, copying the set alone gives
        // the clone its own independent port list.
        if (items != null) {
            sub.setPortList(new HashSet<>(items));
        }
        return sub;
    }

    public Set<Integer> getPortList() {
        return this.portList;
    }

    public Integer getTimeRangeId() {
        return this.timeRangeId;
    }

    public void setPortList(final Set<Integer> portList) {
        this.portList = portList;
    }

    public void setTimeRangeId(final Integer timeRangeId) {
        this.timeRangeId = timeRangeId;
    }

    @Override
    public String toString() {
        return "PoeScheduleEntry(portList=" + this.getPortList() + ", timeRangeId=" + this.getTimeRangeId() + ")";
    }
}
