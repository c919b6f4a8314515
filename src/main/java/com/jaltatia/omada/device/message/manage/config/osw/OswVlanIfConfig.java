/*
 * Wraps the vlanIfs list of OswVlanIfEntry objects, dropping the key from JSON when the list is
 * null. equals and hashCode compare the list by reflection, which in turn uses the
 * reflection-based equals of OswVlanIfEntry.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswVlanIfConfig extends CommonCloneable {
    @JsonProperty("vlanIfs")
    private List<OswVlanIfEntry> vlanIfs;

    /**
     * Two configs are equal when their lists hold equal entries in the same order; a null list
     * equals only a null list.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public List<OswVlanIfEntry> getVlanIfs() {
        return this.vlanIfs;
    }

    public void setVlanIfs(final List<OswVlanIfEntry> vlanIfs) {
        this.vlanIfs = vlanIfs;
    }

    @Override
    public String toString() {
        return "OswVlanIfConfig(vlanIfs=" + this.getVlanIfs() + ")";
    }
}
