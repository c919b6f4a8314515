/*
 * Plain Lombok bean of two strings and one integer, each null until set.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApDownlinkInfoVO {
    private String mac;
    private String name;
    private Integer rssi;
}
