/*
 * Lombok bean for the second connection that the PPPoE, L2TP and PPTP settings embed. Its protocol
 * and address fields are plain strings that are not checked here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Second connection of a PPPoE, L2TP or PPTP WAN port; copied by property name to and from
 * Ipv4Connection2DO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv4Connection2 {
    private String mainProto;

    private String proto;

    private String server;

    private String ipaddr;

    private String netmask;

    private String gateway;

    private String dns1;

    private String dns2;
}
