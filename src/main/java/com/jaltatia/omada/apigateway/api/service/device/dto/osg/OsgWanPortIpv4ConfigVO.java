/*
 * Holds a WAN port's IPv4 settings: two addresses, two gateways and two primary and secondary DNS
 * pairs, all as strings.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@KeepClass
public class OsgWanPortIpv4ConfigVO {

    private String ip;
    private String ip2;
    private String gateway;
    private String gateway2;
    private String priDns;
    private String sndDns;
    private String priDns2;
    private String sndDns2;
}
