/*
 * Lombok bean whose initializers and constructor give four fields non-null starting values.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApUplinkInfoVO {

    private String uplinkMac;
    private String uplinkName;
    private Boolean wirelessLinked;
    private Integer channel;
    private Integer rssi;
    /**
     * hop and childsNum both start at 0.
     */
    private Integer hop = 0;
    private Integer childsNum = 0;

    /**
     * Sets wirelessLinked to false; channel and rssi stay null.
     */
    public ApUplinkInfoVO() {
        this.wirelessLinked = false;
    }
}
