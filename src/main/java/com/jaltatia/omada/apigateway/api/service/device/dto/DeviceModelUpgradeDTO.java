/*
 * Request bean naming an uploaded firmware file, a device type and a model. All three must be
 * non-null when validated, though empty strings still pass @NotNull.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Upgrade every device of one model in a site with an uploaded firmware file.
 */
@Getter
@Setter
@ToString
public class DeviceModelUpgradeDTO {
    @NotNull
    private String fileId;

    @NotNull
    private String type;

    @NotNull
    private String model;
}
