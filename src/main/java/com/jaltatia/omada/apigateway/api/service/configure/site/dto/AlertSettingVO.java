/*
 * Carries an alert's on/off flag and an optional delay; only enable is required, and delay, when
 * given, must lie within 0 to 99999 inclusive.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the accessors and toString for all three fields.
 */
@Getter
@Setter
@ToString
public class AlertSettingVO {
    /**
     * enabled
     */
    @NotNull(message = "Alert parameter [enable] should not be null.")
    private Boolean enable;
    /**
     * Delay Enabled
     */
    private Boolean delayEnable;
    /**
     * Delay Time
     */
    @Max(value = 99999)
    @Min(value = 0)
    private Integer delay;
}
