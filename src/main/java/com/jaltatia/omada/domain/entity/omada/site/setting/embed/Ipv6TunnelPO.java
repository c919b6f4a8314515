/*
 * Keeps only DNS settings for an IPv6 tunnel mode, as three strings with Lombok accessors.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@KeepClass
public class Ipv6TunnelPO {
    private String dns;
    private String priDns;
    private String sndDns;
}
