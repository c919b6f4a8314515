/*
 * Carries IPv6 settings for a dynamic address mode: a getIpv6 value, prefix, pdSize and DNS
 * choices, with getters, setters and toString generated by Lombok.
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
public class Ipv6DynamicPO {
    private String getIpv6;
    private Integer prefix;
    /**
     * Stored in MongoDB under the key pd_size, while the other fields keep their Java names.
     */
    @Field("pd_size")
    private Integer pdSize;
    private String dns;
    private String priDns;
    private String sndDns;
}
