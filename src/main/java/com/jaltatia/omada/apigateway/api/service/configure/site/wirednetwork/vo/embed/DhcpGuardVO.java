/*
 * Lombok bean for a LAN's DHCP guard switch and up to two DHCP server addresses. The addresses are
 * plain strings with no format check here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * DHCP guard of a LAN network; copied by property name to and from DhcpGuardDO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class DhcpGuardVO {
    private Boolean enable;

    private String dhcpSvr1;

    private String dhcpSvr2;
}
