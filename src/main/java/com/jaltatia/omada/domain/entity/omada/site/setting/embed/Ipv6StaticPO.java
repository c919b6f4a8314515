/*
 * Holds a static IPv6 address, gateway, pfLen and two DNS servers, with Lombok accessors and
 * toString.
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
public class Ipv6StaticPO {
    private String addr;
    private String gw;
    /**
     * Persisted under the key pf_len rather than pfLen.
     */
    @Field("pf_len")
    private Integer pfLen;
    private String priDns;
    private String sndDns;
}
