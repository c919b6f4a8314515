/*
 * Holds one VPN tunnel's status: user, interface, server and VPN type codes, client mode, local
 * and remote addresses, DNS, uptime, and packet and byte counts each way, with Lombok accessors
 * and toString.
 */
package com.jaltatia.omada.service.api.impl;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgVpnTunnelVO {
    private Integer vpnId;
    private Integer userId;
    private String userName;
    private String interfaceName;
    private Integer serverType;
    private Integer vpnType;
    private String clientMode;
    private String localIp;
    private String remoteIp;
    private Long downPkts;
    private Long downBytes;
    private Long upPkts;
    private Long upBytes;
    private String uptime;
    private String dns;

}
