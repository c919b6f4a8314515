/*
 * Reports one gateway port's state, addressing and traffic counters for the detail view, with
 * nested IPv4 and IPv6 WAN settings.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgPortStatVO {
    private Integer port;
    private String name;
    private Integer type;
    private Integer mode;
    private Integer status;
    private Integer internetState;
    private String ip;
    private String ip2;
    private Integer speed;
    private Integer duplex;
    /**
     * The counters are primitive longs, so an unset counter reads 0, while the Integer fields read
     * null.
     */
    private long rx;
    private long rxPkt;
    private long rxPktRate;
    private long rxRate;
    private long tx;
    private long txPkt;
    private long txPktRate;
    private long txRate;
    private String proto;

    private Integer wanIpv6Comptent;
    private OsgWanPortIpv6ConfigVO wanPortIpv6Config;
    private OsgWanPortIpv4ConfigVO wanPortIpv4Config;
}
