/*
 * Lombok bean for the DNS choice and the two DNS servers of a 6to4 tunnel WAN, with no checks
 * here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 6to4 tunnel settings of a WAN port; copied by property name from Ipv6TunnelPO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv6TunnelVO {
    private String dns;

    private String priDns;

    private String sndDns;
}
