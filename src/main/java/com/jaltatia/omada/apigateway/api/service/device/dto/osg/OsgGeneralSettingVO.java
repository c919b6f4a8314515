/*
 * Carries a gateway's name and LED setting for an update; the name must be present and the LED
 * setting one of 0, 1 or 2.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgGeneralSettingVO {
    @NotNull(message = "Device's name should not be null")
    private String name;
    @NumberSet(value = {0, 1, 2}, message = "Parameter [ledSetting] should be 0 or 1 or 2")
    private Integer ledSetting;
}
