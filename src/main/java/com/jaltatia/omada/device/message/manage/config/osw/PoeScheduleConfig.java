/*
 * Wraps the poeSchedules list of PoeScheduleEntry objects, with null fields skipped in JSON. clone
 * builds a new list of cloned entries, and each entry copies its own port set, so no list or set
 * is shared between a config and its clone. equals and hashCode work by reflection over the list.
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
public class PoeScheduleConfig extends CommonCloneable {
    @JsonProperty("poeSchedules")
    private List<PoeScheduleEntry> poeSchedules;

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
        final PoeScheduleConfig sub = (PoeScheduleConfig) super.clone();
        final List<PoeScheduleEntry> items = sub.getPoeSchedules();
        // A null list is left null; otherwise entries are cloned in their original order, e.g. two
        // entries give a two-element list of new entries equal to the originals.
        if (items != null) {
            final List<PoeScheduleEntry> timeSlots = new ArrayList<>(items.size());
            for (final PoeScheduleEntry ite : items) {
                timeSlots.add((PoeScheduleEntry) ite.clone());
            }
            sub.setPoeSchedules(timeSlots);
        }
        return sub;
    }

    public List<PoeScheduleEntry> getPoeSchedules() {
        return this.poeSchedules;
    }

    public void setPoeSchedules(final List<PoeScheduleEntry> poeSchedules) {
        this.poeSchedules = poeSchedules;
    }

    @Override
    public String toString() {
        return "PoeScheduleConfig(poeSchedules=" + this.getPoeSchedules() + ")";
    }
}
