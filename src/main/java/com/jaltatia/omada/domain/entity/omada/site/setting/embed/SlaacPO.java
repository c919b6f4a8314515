/*
 * Holds SLAAC-style IPv6 details: a prefix type, a prefix, a port id, a prefix id and DNS values.
 * LanNetworkIpv6ConfigPO uses this class for both its slaac and rdnss parts.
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
public class SlaacPO {
    @Field("pre_type")
    private Integer preType;
    private String prefix;
    @Field("port_id")
    private Integer portId;
    @Field("pre_id")
    private Integer preId;
    private String dnsv6;

    @Field("pri_dns")
    private String priDns;
    @Field("snd_dns")
    private String sndDns;
}
