/*
 * Wraps a list of reboot schedule entries under the JSON key rebootSchedules, dropped from output
 * when null. Equality and hashing compare fields by reflection, and clone gives the copy a list of
 * its own.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@NoArgsConstructor
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Data
public class BaseRebootSchConfig extends CommonCloneable {

    @JsonProperty("rebootSchedules")
    private List<BaseRebootSchEntry> rebootSchedules;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    /**
     * After the inherited clone, copies the list and clones each entry into it, so changing the
     * copy's schedules leaves the source's untouched; a null list stays null, and an empty list
     * yields a new empty list.
     */
    @Override
    public Object clone() {
        BaseRebootSchConfig obj = (BaseRebootSchConfig) super.clone();

        List<BaseRebootSchEntry> rebootSchedules = obj.getRebootSchedules();
        if (rebootSchedules != null) {
            List<BaseRebootSchEntry> newList = new ArrayList<>(rebootSchedules.size());
            for (BaseRebootSchEntry schedule : rebootSchedules) {
                newList.add((BaseRebootSchEntry) schedule.clone());
            }
            obj.setRebootSchedules(newList);
        }

        return obj;
    }
}
