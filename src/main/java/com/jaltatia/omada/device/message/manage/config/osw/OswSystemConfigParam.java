/*
 * Extends the base system parameters with a poe integer and a poePorts set of integers, serialized
 * with null fields skipped. clone gives the copy its own port set, so edits to one copy's set
 * don't show in the other. equals and hashCode compare fields by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfigParam;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswSystemConfigParam extends BaseSystemConfigParam {
    @JsonProperty("poe")
    private Integer poe;

    @JsonProperty("poePorts")
    private Set<Integer> poePorts;

    @Override
    public Object clone() {
        final OswSystemConfigParam sysParams = (OswSystemConfigParam) super.clone();
        // A null set stays null on the copy; otherwise the copy gets a new HashSet of the same
        // Integer values, and no deeper copy is needed since Integer is immutable.
        if (sysParams.getPoePorts() != null) {
            sysParams.setPoePorts(new HashSet<>(sysParams.getPoePorts()));
        }
        return sysParams;
    }

    /**
     * Reflection also walks fields declared in BaseSystemConfigParam, so base fields take part in
     * equality and hashing here.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public Integer getPoe() {
        return this.poe;
    }

    public Set<Integer> getPoePorts() {
        return this.poePorts;
    }

    public void setPoe(final Integer poe) {
        this.poe = poe;
    }

    public void setPoePorts(final Set<Integer> poePorts) {
        this.poePorts = poePorts;
    }

    @Override
    public String toString() {
        return "OswSystemConfigParam(super=" + super.toString() +
                ", poe=" + this.getPoe() +
                ", poePorts=" + this.getPoePorts() +
                ")";
    }
}
