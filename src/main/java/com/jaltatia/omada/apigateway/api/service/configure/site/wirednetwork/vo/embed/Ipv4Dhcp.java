/*
 * Lombok bean for a WAN port's DHCP client options: unicast, DNS overrides, hostname and MTU. All
 * of them are optional and unchecked here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * DHCP settings of a WAN port; copied by property name to and from Ipv4DhcpDO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv4Dhcp {
    private String unicast;

    private String dns1;

    private String dns2;

    private String hostname;

    private Integer mtu;
}
