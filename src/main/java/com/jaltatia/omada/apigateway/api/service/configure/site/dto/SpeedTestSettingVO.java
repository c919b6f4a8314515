/*
 * Carries the speed test switch and its interval; when validated, enable is required and interval
 * is bounded.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

public class SpeedTestSettingVO {
    @NotNull(message = "Speed test parameter [enable] should not be null.")
    private Boolean enable;

    @Range(min = 60 * 10, max = 60 * 999, message = "Speed test parameter [interval] should between 10 and 999 hours.")
    private Integer interval;

    public Boolean getEnable() {
        return this.enable;
    }

    public Integer getInterval() {
        return this.interval;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String toString() {
        return "SpeedTestSettingVO(enable=" + this.getEnable() + ", interval=" + this.getInterval() + ")";
    }
}
