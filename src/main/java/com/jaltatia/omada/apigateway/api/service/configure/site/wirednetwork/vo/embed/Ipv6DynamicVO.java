/*
 * Lombok bean for dynamic IPv6 WAN settings. The field named getIpv6 gets generated accessors
 * getGetIpv6 and setGetIpv6, and name-based copying matches it under that property name.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Dynamic IPv6 settings of a WAN port; copied by property name from Ipv6DynamicPO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv6DynamicVO {
    private String getIpv6;

    private Integer prefix;

    private Integer pdSize;

    private String dns;

    private String priDns;

    private String sndDns;
}
