/*
 * Holds one IPsec security association of a VPN: SPI, direction, peer addresses, protocol and AH
 * or ESP algorithms, with Lombok-generated accessors and toString.
 */
package com.jaltatia.omada.service.api.impl;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgVpnIpSecVO {
    private Integer vpnId;
    private Long spi;
    private String name;
    private String direction;

    private String localPeerIp;
    private String remotePeerIp;

    private String localSa;
    private String remoteSa;
    private String protocol;
    private String ahAuthentication;
    private String espAuthentication;
    private String espEncryption;
}
