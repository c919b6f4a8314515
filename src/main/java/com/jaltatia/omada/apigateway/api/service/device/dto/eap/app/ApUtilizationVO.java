/*
 * Lombok bean of four integers, each null until set; ApRadioInfoVO holds one.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApUtilizationVO {
    private Integer txUtil;
    private Integer rxUtil;
    private Integer interUtil;
    private Integer busyUtil;
}
