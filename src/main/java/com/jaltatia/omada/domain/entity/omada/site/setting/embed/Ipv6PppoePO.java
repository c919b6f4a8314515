/*
 * Carries IPv6 settings for a PPPoE link: credentials, a pppShare value, prefix values, a specific
 * IP and DNS choices, with Lombok getters, setters and toString.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
@KeepClass
public class Ipv6PppoePO {
    private Integer pppShare;
    private String userName;
    private String password;
    private String getIpv6;
    private Integer prefix;
    /**
     * Mapped to the pd_size document key, the same key Ipv6DynamicPO uses for its pdSize.
     */
    @Field("pd_size")
    private Integer pdSize;
    private String specificIp;
    private String dns;
    private String priDns;
    private String sndDns;
}
