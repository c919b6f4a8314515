/*
 * Holds a wired uplink's identity, link settings, and byte and packet counters for the API, with
 * Lombok-generated accessors and toString and no logic of its own.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ApWiredUplinkVO {

    private String  uplinkMac;

    private String  type;

    private String  name;

    private String  rate;

    private Integer duplex;

    private Long upBytes;

    private Long downBytes;

    private Long upPackets;

    private Long downPackets;

    private Long activity;

}
