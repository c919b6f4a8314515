/*
 * Carries roaming data reported as JSON: a list of probe clients, a neighbor list and a "pat"
 * object, with any other keys gathered into additionalProperties and written back flat. Unlike the
 * mesh classes it overrides neither equals nor hashCode, so two instances compare by identity.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.roaming;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Output puts probeClients then neighborList first, with pat and the extra keys after them; a null
 * list or pat is skipped entirely.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "probeClients", "neighborList" })
public class ReportedRoamingInfo {
    // Neither list is initialised, so each stays null when its key is missing and its getter may
    // return null.
    @JsonProperty("probeClients")
    private List<ReportedProbeClient> reportedProbeClientList;
    @JsonProperty("neighborList")
    private List<ReportedApNeighborList> apNeighborTable;
    @JsonProperty("pat")
    private ReportedRoamingPat reportedRoamingPat;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Shares its name with the Map setter below but takes one key and value; the JsonAnySetter
    // annotation is what makes Jackson route unknown keys here.
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public List<ReportedProbeClient> getReportedProbeClientList() {
        return reportedProbeClientList;
    }

    public List<ReportedApNeighborList> getApNeighborTable() {
        return apNeighborTable;
    }

    public ReportedRoamingPat getReportedRoamingPat() {
        return reportedRoamingPat;
    }

    public void setReportedProbeClientList(List<ReportedProbeClient> reportedProbeClientList) {
        this.reportedProbeClientList = reportedProbeClientList;
    }

    public void setApNeighborTable(List<ReportedApNeighborList> apNeighborTable) {
        this.apNeighborTable = apNeighborTable;
    }

    public void setReportedRoamingPat(ReportedRoamingPat reportedRoamingPat) {
        this.reportedRoamingPat = reportedRoamingPat;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @Override
    public String toString() {
        return "ReportedRoamingInfo(reportedProbeClientList=" + this.getReportedProbeClientList() + ", apNeighborTable=" + this.getApNeighborTable() + ", reportedRoamingPat=" + this.getReportedRoamingPat() + ", additionalProperties=" + this.getAdditionalProperties() + ")";
    }
}
