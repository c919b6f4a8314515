/*
 * Holds the app-side band steering request: a required on/off flag plus three optional thresholds
 * checked by Hibernate Validator ranges. Its getters and setters are written by hand and only copy
 * the fields, so it carries the same bounds as BandSteeringVO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import lombok.ToString;

import org.hibernate.validator.constraints.Range;

/**
 * 这个是APP端的Band Steering设置
 */
@ToString
public class BandSteeringAppVO {

    /**
     * The only field a request must supply; validation fails when it is absent.
     */
    @NotNull(message = "BandSteering parameter [enable] should not be null")
    private Boolean enable;

    /**
     * A null value passes, since Range only checks values that are present; for example 2 and 40
     * are accepted and 41 is rejected.
     */
    @Range(min = 2, max = 40, message = "BandSteering parameter [connectionThreshold] should between 2 and 256")
    private Integer connectionThreshold;

    /**
     * Accepted values are 1 through 8 inclusive.
     */
    @Range(min = 1, max = 8, message = "BandSteering parameter [differenceThreshold] should between 1 and 20")
    private Integer differenceThreshold;

    /**
     * Accepted values are 0 through 100 inclusive, so 0 is valid.
     */
    @Range(min = 0, max = 100, message = "BandSteering parameter [maxFailure] should between 0 and 100")
    private Integer maxFailures;

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setConnectionThreshold(Integer connectionThreshold) {
        this.connectionThreshold = connectionThreshold;
    }

    public void setDifferenceThreshold(Integer differenceThreshold) {
        this.differenceThreshold = differenceThreshold;
    }

    public void setMaxFailures(Integer maxFailures) {
        this.maxFailures = maxFailures;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getConnectionThreshold() {
        return connectionThreshold;
    }

    public Integer getDifferenceThreshold() {
        return differenceThreshold;
    }

    public Integer getMaxFailures() {
        return maxFailures;
    }
}
