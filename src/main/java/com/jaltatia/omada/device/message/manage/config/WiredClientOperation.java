/*
 * Abstract holder for a list of per-client entries of type T under the JSON key opts. Clone copies
 * the list element by element, while toString, equals and hashCode all work by reflection over the
 * fields.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
public abstract class WiredClientOperation<T extends WiredClientOperationEntry> extends CommonCloneable {

    @JsonProperty("opts")
    private List<T> opts;

    @Override
    public Object clone() {
        WiredClientOperation obj = (WiredClientOperation)super.clone();
        // Builds a fresh list for the copy and clones each entry into it, so edits to the copy's
        // entries do not reach the source; null elements stay null in the same positions, and a
        // null list leaves the copy with null.
        if (opts != null) {
            List<T> newList = new ArrayList<>();
            obj.setOpts(newList);
            for (T e : opts) {
                if (e == null) {
                    newList.add(null);
                } else {
                    newList.add((T)e.clone());
                }
            }
        } else {
            obj.setOpts(null);
        }

        return obj;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
