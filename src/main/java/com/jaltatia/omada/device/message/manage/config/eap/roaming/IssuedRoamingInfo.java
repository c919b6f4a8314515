/*
 * Bundles five Integer values with four lists of neighbor, pat, topo and spec entries, written to
 * JSON in a fixed key order with null fields left out. Several Java names differ from their JSON
 * keys. Each field-level @JsonProperty rename also applies to the matching getter and setter.
 * equals and hashCode work by reflection, toString is written out by hand, and clone() copies only
 * the neighbor lists element by element.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fastRoaming",
        "aiRoaming",
        "dualBand",
        "forceDisassoc",
        "getNeighbor",
        "neighborList",
        "pat",
        "topo",
        "spec"
})
public class IssuedRoamingInfo extends CommonCloneable {

    @JsonProperty("fastRoaming")
    private Integer fastRoaming;

    @JsonProperty("aiRoaming")
    private Integer aiRoaming;

    // Read and written under the key dualBand. The same holds for the renamed fields below, whose
    // keys are forceDisassoc, getNeighbor, neighborList, pat, topo and spec.
    @JsonProperty("dualBand")
    private Integer dualBand11kReport;

    @JsonProperty("forceDisassoc")
    private Integer forceDisassociation;

    @JsonProperty("getNeighbor")
    private Integer requestNeighbor;

    // Each entry is an IssuedApNeighborList, and clone() copies these one by one.
    @JsonProperty("neighborList")
    private List<IssuedApNeighborList> apNeighborLists;

    @JsonProperty("pat")
    private List<IssuedRoamingPat> pats;

    @JsonProperty("topo")
    private List<IssuedRoamingTopo> topos;

    @JsonProperty("spec")
    private List<IssuedRoamingSpec> specs;

    // Reflection covers all nine fields, so the lists are compared through each list's equals and
    // therefore their elements' own equals.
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
        // Only apNeighborLists gets a new list of cloned entries; pats, topos and specs keep
        // whatever super.clone() gave them. A null neighbor list stays null, and each entry must
        // be non-null.
        IssuedRoamingInfo copy = (IssuedRoamingInfo) super.clone();
        List<IssuedApNeighborList> apNeighborLists = copy.getApNeighborLists();
        if (apNeighborLists!= null) {
            List<IssuedApNeighborList> newList = new ArrayList<>(apNeighborLists.size());
            for (IssuedApNeighborList list : apNeighborLists) {
                newList.add((IssuedApNeighborList) list.clone());
            }
            copy.setApNeighborLists(newList);
        }
        return copy;
    }

    public Integer getFastRoaming() {
        return this.fastRoaming;
    }

    public Integer getAiRoaming() {
        return this.aiRoaming;
    }

    public Integer getDualBand11kReport() {
        return this.dualBand11kReport;
    }

    public Integer getForceDisassociation() {
        return this.forceDisassociation;
    }

    public Integer getRequestNeighbor() {
        return this.requestNeighbor;
    }

    public List<IssuedApNeighborList> getApNeighborLists() {
        return this.apNeighborLists;
    }

    public List<IssuedRoamingPat> getPats() {
        return this.pats;
    }

    public List<IssuedRoamingTopo> getTopos() {
        return this.topos;
    }

    public List<IssuedRoamingSpec> getSpecs() {
        return this.specs;
    }

    public void setFastRoaming(Integer fastRoaming) {
        this.fastRoaming = fastRoaming;
    }

    public void setAiRoaming(Integer aiRoaming) {
        this.aiRoaming = aiRoaming;
    }

    public void setDualBand11kReport(Integer dualBand11kReport) {
        this.dualBand11kReport = dualBand11kReport;
    }

    public void setForceDisassociation(Integer forceDisassociation) {
        this.forceDisassociation = forceDisassociation;
    }

    // The setter parameters here carry the JSON key names, while the fields carry the Java names;
    // both refer to the same value.
    public void setRequestNeighbor(Integer getNeighbor) {
        this.requestNeighbor = getNeighbor;
    }

    public void setApNeighborLists(List<IssuedApNeighborList> neighborList) {
        this.apNeighborLists = neighborList;
    }

    public void setPats(List<IssuedRoamingPat> pat) {
        this.pats = pat;
    }

    public void setTopos(List<IssuedRoamingTopo> topo) {
        this.topos = topo;
    }

    public void setSpecs(List<IssuedRoamingSpec> spec) {
        this.specs = spec;
    }

    // Built by hand with the Java field names rather than the JSON keys, so for example dualBand
    // appears as dualBand11kReport. Each list prints through its own toString, and null values
    // print as null.
    public String toString() {
        return "IssuedRoamingInfo(fastRoaming=" + this.getFastRoaming() + ", aiRoaming=" + this.getAiRoaming() + ", dualBand11kReport=" + this.getDualBand11kReport() + ", forceDisassociation=" + this.getForceDisassociation() + ", requestNeighbor=" + this.getRequestNeighbor() + ", apNeighborLists=" + this.getApNeighborLists() + ", pats=" + this.getPats() + ", topos=" + this.getTopos() + ", specs=" + this.getSpecs() + ")";
    }

}
