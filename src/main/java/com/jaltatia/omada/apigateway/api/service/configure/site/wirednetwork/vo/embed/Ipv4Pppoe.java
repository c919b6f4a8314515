/*
 * Lombok bean for a WAN port's PPPoE settings, nesting an Ipv4Connection2. Every field is optional
 * in this class.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * PPPoE settings of a WAN port; copied by property name to and from Ipv4PppoeDO. The second
 * connection is copied separately by the callers.
 */
@KeepClass
@Getter
@Setter
@ToString
public class Ipv4Pppoe {
    private String ipaddr;

    private String userName;

    /**
     * Left out of the generated toString so that logging the bean omits the password. The getter
     * still returns it.
     */
    @ToString.Exclude
    private String password;

    private String ipFromIsp;

    private String gateway;

    private String linkType;

    private Integer redialInterval;

    private String startTime;

    private String endTime;

    private String service;

    private String netmask;

    private Integer mtu;

    private String dns1;

    private String dns2;

    private Ipv4Connection2 ipv4Connection2;
}
