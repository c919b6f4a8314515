/*
 * Holds a LAN port's IPv6 address, gateway and primary and secondary DNS servers as strings.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@KeepClass
public class OsgLanPortIpv6ConfigVO {

    private String addr;
    private String gw;
    private String priDns;
    private String sndDns;
}
