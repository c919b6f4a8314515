/*
 * Reports one LAN's name, VLAN, IP, received and sent traffic, client count and IPv6 settings for
 * the gateway detail view.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgLanStatVO {
    private String lanName;
    private Integer vlan;
    private String ip;
    private Long rx;
    private Long tx;
    private Integer clientNum;
    private OsgLanPortIpv6ConfigVO lanPortIpv6Config;
}
