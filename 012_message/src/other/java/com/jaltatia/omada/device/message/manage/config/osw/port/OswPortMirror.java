/*
 * Holds the mirroring part of a port message: an operation value and a set of port numbers. Null
 * fields are omitted from the JSON.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OswPortMirror extends CommonCloneable {

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("ports")
    private Set<Integer> ports;

    /**
     * The copy gets a new HashSet with the same port numbers, so adding or removing ports on one
     * object leaves the other's set unchanged. A null set stays null.
     */
    @Override
    public Object clone() {
        OswPortMirror clone = (OswPortMirror) super.clone();
        clone.ports = (this.ports == null) ? null : new HashSet<>(this.ports);
        return clone;
    }

    /**
     * Equality is checked by reflection, and ports compare as sets, so {1, 2} equals {2, 1}.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
