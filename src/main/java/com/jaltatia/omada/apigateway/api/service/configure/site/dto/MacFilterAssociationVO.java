/*
 * Links one SSID to one MAC list together with a boolean filter action, as a request or response
 * body; only filterAction carries a validation constraint.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

public class MacFilterAssociationVO {

    /** ssid id */
    private String ssidId;

    private Integer macListId;

    /**
     * Required; the two identifiers have no constraints, so a body missing them still passes
     * validation here.
     */
    @NotNull
    private Boolean filterAction;

    public String getSsidId() {
        return ssidId;
    }

    public void setSsidId(String ssidId) {
        this.ssidId = ssidId;
    }

    public Integer getMacListId() {
        return macListId;
    }

    public void setMacListId(Integer macListId) {
        this.macListId = macListId;
    }

    public Boolean getFilterAction() {
        return filterAction;
    }

    public void setFilterAction(Boolean filterAction) {
        this.filterAction = filterAction;
    }

    @Override
    public String toString() {
        return "MacFilterAssociationInfo [ssidId=" + ssidId + ", macListId=" + macListId + ", filterAction="
                + filterAction + "]";
    }

}
