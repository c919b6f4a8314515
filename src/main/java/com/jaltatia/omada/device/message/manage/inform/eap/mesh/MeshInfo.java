/*
 * Aggregates mesh state reported as JSON: a status code, lists of isolated and child access
 * points, and a candidate-parents block, all bound by Jackson. Extra keys are kept in
 * additionalProperties and re-emitted flat, and equality and hashing compare every field
 * reflectively.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.mesh;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class MeshInfo {
    @JsonProperty("status")
    private Integer status;
    /**
     * Both lists start empty rather than null, so unless a setter replaces them, NON_NULL still
     * writes them as [] when nothing was reported and callers can add to them without a null
     * check.
     */
    @JsonProperty("isolatedAPs")
    private List<IsolatedAP> isolatedAPs = new ArrayList<>();
    @JsonProperty("childAPs")
    private List<ChildAP> childAPs = new ArrayList<>();
    /**
     * Stays null when the input has no candidateParents key, and is then omitted on output.
     */
    @JsonProperty("candidateParents")
    private CandidateParents candidateParents;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object and its
     * equals result.
     */
    public List<IsolatedAP> getIsolatedAPs() {
        return isolatedAPs;
    }

    public List<ChildAP> getChildAPs() {
        return childAPs;
    }

    public CandidateParents getCandidateParents() {
        return candidateParents;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIsolatedAPs(List<IsolatedAP> isolatedAPs) {
        this.isolatedAPs = isolatedAPs;
    }

    public void setChildAPs(List<ChildAP> childAPs) {
        this.childAPs = childAPs;
    }

    public void setCandidateParents(CandidateParents candidateParents) {
        this.candidateParents = candidateParents;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    /**
     * Nested lists print through each element's own toString, which is hand-written for ChildAP
     * and reflection-based for IsolatedAP.
     */
    @Override
    public String toString() {
        return "MeshInfo(status=" + this.getStatus() + ", isolatedAPs=" + this.getIsolatedAPs() + ", childAPs=" + this.getChildAPs() + ", candidateParents=" + this.getCandidateParents() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
