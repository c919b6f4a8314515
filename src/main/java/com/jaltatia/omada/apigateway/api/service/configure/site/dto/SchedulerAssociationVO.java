/*
 * Links an SSID to a scheduler profile by id and carries a scheduler action flag. That flag is the
 * one field with a NotNull rule, so ssidId and profileId may be null even after validation.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

public class SchedulerAssociationVO {

    private String ssidId;

    private Integer profileId;

    @NotNull
    private Boolean schedulerAction;

    public String getSsidId() {
        return ssidId;
    }

    public void setSsidId(String ssidId) {
        this.ssidId = ssidId;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public Boolean getSchedulerAction() {
        return schedulerAction;
    }

    public void setSchedulerAction(Boolean schedulerAction) {
        this.schedulerAction = schedulerAction;
    }

    @Override
    public String toString() {
        // The output is labelled SchedulerAssociationInfo rather than with the class name, so
        // search logs for that label.
        return "SchedulerAssociationInfo [ssidId=" + ssidId + ", profileId=" + profileId + ", schedulerAction=" + schedulerAction + "]";
    }
}
