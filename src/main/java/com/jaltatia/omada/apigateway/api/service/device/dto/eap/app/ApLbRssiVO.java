/*
 * Lombok bean pairing two settings with preset bound values.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApLbRssiVO {
    private Boolean lbEnable;
    private Integer maxClients;
    /**
     * Bounds start at 1 and 511 while maxClients itself starts null.
     */
    private Integer maxClientsLeft = 1;
    private Integer maxClientsRight = 511;
    private Boolean rssiEnable;
    private Integer threshold;
    /**
     * Threshold bounds start at -95 and 0.
     */
    private Integer thresholdLeft = -95;
    private Integer thresholdRight = 0;
}
