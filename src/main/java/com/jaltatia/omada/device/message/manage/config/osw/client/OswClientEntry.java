/*
 * Holds one client mac string with value-based equality, so two entries holding the same mac
 * compare equal and hash alike.
 */
package com.jaltatia.omada.device.message.manage.config.osw.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswClientEntry extends CommonCloneable {

    @JsonProperty("mac")
    private String mac;

    /**
     * Needed for Jackson, because declaring the other constructors removes the implicit
     * no-argument one.
     */
    public OswClientEntry() {
    }

    public OswClientEntry(String mac) {
        this.mac = mac;
    }

    /**
     * Copy constructor used when a port client list is copied.
     */
    public OswClientEntry(OswClientEntry other) {
        // Reads the value through the getter; a null other throws NullPointerException.
        this.mac = other.getMac();
    }

    @Override
    public int hashCode() {
        // Reflection-based to match equals, so entries work as members of hash sets and keys of
        // hash maps.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
