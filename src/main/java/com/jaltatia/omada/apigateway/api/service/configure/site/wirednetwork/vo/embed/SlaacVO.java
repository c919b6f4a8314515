/*
 * Holds SLAAC prefix, port and DNS fields as plain properties with getters, setters and toString,
 * and does no validation of its own.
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
public class SlaacVO {
    private Integer preType;
    private String prefix;
    private Integer portId;
    private Integer preId;
    private String dnsv6;
    private String priDns;
    private String sndDns;
}
