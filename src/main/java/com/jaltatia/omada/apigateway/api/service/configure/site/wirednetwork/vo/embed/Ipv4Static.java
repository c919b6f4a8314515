/*
 * Lombok bean for a WAN port's static IPv4 address, gateway, MTU and two DNS servers, all
 * unchecked strings or integers.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Static IPv4 settings of a WAN port; copied by property name to and from Ipv4StaticDO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv4Static {
    private String ipaddr;

    private String netmask;

    private String gateway;

    private Integer mtu;

    private String dns1;

    private String dns2;
}
