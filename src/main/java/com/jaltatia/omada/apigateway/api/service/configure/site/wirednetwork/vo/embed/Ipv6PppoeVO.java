/*
 * Lombok bean for PPPoE IPv6 WAN settings, including credentials and prefix delegation size. The
 * field getIpv6 gets accessors named getGetIpv6 and setGetIpv6.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * PPPoE IPv6 settings of a WAN port; copied by property name from Ipv6PppoePO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv6PppoeVO {
    private Integer pppShare;

    private String userName;

    /**
     * Left out of the generated toString so that logging the bean omits the password. The getter
     * still returns it.
     */
    @ToString.Exclude
    private String password;

    private String getIpv6;

    private Integer prefix;

    private Integer pdSize;

    private String specificIp;

    private String dns;

    private String priDns;

    private String sndDns;
}
