/*
 * Carries four roaming switches, each marked NotNull, so a validated body must supply every one.
 * It matches RoamingSettingAppVO field for field, except that there aiRoamingEnable may be null.
 * Getters return the boxed values as stored, and toString prints all four.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

public class RoamingSettingVO {

    /**
     * NotNull reports a violation only when bean validation runs on this object, for example on a
     * parameter annotated Valid. A direct setter call with null is not stopped.
     */
    @NotNull(message = "RoamingSetting parameter [fasterRoamingEnable] should not be null")
    private Boolean fastRoamingEnable;

    @NotNull(message = "RoamingSetting parameter [aiRoamingEnable] should not be null")
    private Boolean aiRoamingEnable;

    @NotNull(message = "RoamingSetting parameter [dualBand11kReportEnable] should not be null")
    private Boolean dualBand11kReportEnable;

    @NotNull(message = "RoamingSetting parameter [forceDisassociationEnable] should not be null")
    private Boolean forceDisassociationEnable;

    public Boolean getFastRoamingEnable() {
        return fastRoamingEnable;
    }

    public Boolean getAiRoamingEnable() {
        return aiRoamingEnable;
    }

    public Boolean getDualBand11kReportEnable() {
        return dualBand11kReportEnable;
    }

    public Boolean getForceDisassociationEnable() {
        return forceDisassociationEnable;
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
     * The output has the same shape as that of RoamingSettingAppVO except for the class-name
     * prefix, so log lines from the two differ only in that prefix.
     */
    public String toString() {
        return "RoamingSettingVO(fastRoamingEnable=" + this.getFastRoamingEnable() + ", aiRoamingEnable=" + this.getAiRoamingEnable() + ", dualBand11kReportEnable=" + this.getDualBand11kReportEnable() + ", forceDisassociationEnable=" + this.getForceDisassociationEnable() + ")";
    }
}
