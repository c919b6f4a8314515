/*
 * Carries the two per-band airtime fairness switches; validation rejects a request where either
 * the 2.4G or the 5G flag is missing.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AirtimeFairnessSettingVO {
    @NotNull(message = "AirtimeFairness parameter [enable] should not be null")
    private Boolean enable2g;

    @NotNull(message = "AirtimeFairness parameter [enable] should not be null")
    private Boolean enable5g;
}
