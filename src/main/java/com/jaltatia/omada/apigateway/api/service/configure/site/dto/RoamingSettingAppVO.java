/*
 * Carries four roaming switches in request or response bodies. Unlike RoamingSettingVO,
 * aiRoamingEnable has no NotNull rule, so a body may leave it out and still pass validation, while
 * the other three must be present.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

public class RoamingSettingAppVO {
    @NotNull(message = "RoamingSetting parameter [fasterRoamingEnable] should not be null")
    private Boolean fastRoamingEnable;

    /**
     * Stays null when the client omits it. Unboxing it to boolean then throws
     * NullPointerException, and copying it into RoamingSettingVO would fail that class's NotNull
     * check.
     */
    private Boolean aiRoamingEnable;

    @NotNull(message = "RoamingSetting parameter [dualBand11kReportEnable] should not be null")
    private Boolean dualBand11kReportEnable;

    @NotNull(message = "RoamingSetting parameter [forceDisassociationEnable] should not be null")
    private Boolean forceDisassociationEnable;

    public Boolean getFastRoamingEnable() {
        return this.fastRoamingEnable;
    }

    public Boolean getAiRoamingEnable() {
        return this.aiRoamingEnable;
    }

    public Boolean getDualBand11kReportEnable() {
        return this.dualBand11kReportEnable;
    }

    public Boolean getForceDisassociationEnable() {
        return this.forceDisassociationEnable;
    }

    public void setFastRoamingEnable(Boolean fastRoamingEnable) {
        this.fastRoamingEnable = fastRoamingEnable;
    }

    public void setAiRoamingEnable(Boolean aiRoamingEnable) {
        this.aiRoamingEnable = aiRoamingEnable;
    }

    public void setDualBand11kReportEnable(Boolean dualBand11kReportEnable) {
        this.dualBand11kReportEnable = dualBand11kReportEnable;
    }

    public void setForceDisassociationEnable(Boolean forceDisassociationEnable) {
        this.forceDisassociationEnable = forceDisassociationEnable;
    }

    /**
     * Prints all four flags; an omitted aiRoamingEnable appears as the text null.
     */
    public String toString() {
        return "RoamingSettingAppVO(fastRoamingEnable=" + this.getFastRoamingEnable() + ", aiRoamingEnable=" + this.getAiRoamingEnable() + ", dualBand11kReportEnable=" + this.getDualBand11kReportEnable() + ", forceDisassociationEnable=" + this.getForceDisassociationEnable() + ")";
    }
}
