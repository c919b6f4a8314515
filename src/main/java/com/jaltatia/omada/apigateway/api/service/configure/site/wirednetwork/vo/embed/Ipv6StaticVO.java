/*
 * Lombok bean for a WAN port's static IPv6 address, gateway, prefix length and two DNS servers,
 * with no checks here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Static IPv6 settings of a WAN port; copied by property name from Ipv6StaticPO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv6StaticVO {
    private String addr;

    private String gw;

    private Integer pfLen;

    private String priDns;

    private String sndDns;
}
