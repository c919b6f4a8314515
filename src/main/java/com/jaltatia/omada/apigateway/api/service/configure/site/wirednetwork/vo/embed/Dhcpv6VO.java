/*
 * Holds DHCPv6 settings as plain strings and numbers with getters, setters and toString, and does
 * no validation or conversion of its own.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public class Dhcpv6VO {
    private String gateway;
    private Integer subnet;
    private String ipaddrStart;
    private String ipaddrEnd;
    private String ipRangeStart;
    private String ipRangeEnd;
    private Integer leasetime;
    private String dnsv6;
    private String priDns;
    private String sndDns;
}
