/*
 * Holds one port forwarding entry and its traffic counters as a mutable Lombok bean;
 * GatewayPortForwardInformHandler fills it by copying matching properties from each reported stats
 * entry.
 */
package com.jaltatia.omada.service.site.transmission.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PortForwardingDTO {

    private Integer entryId;

    private String name;

    private List<Integer> interfaceWanPortId;

    private Integer protocol;

    private String externalPort;

    private String internalIp;

    private String internalPort;

    private Long packets;

    private Long bytes;

    private Long leaseDuration;

}
