/*
 * Maps one IPsec JSON record onto fields through Jackson; only the id and spi are numeric, and
 * every other value, direction and algorithm names included, stays a string.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgVpnIpSec {

    @JsonProperty("id")
    private Integer vpnId;
    @JsonProperty("spi")
    private Long spi;
    @JsonProperty("direct")
    private String direction;
    /**
     * The keys localTun and peerTun land in fields named for peer IPs; the annotation, not the
     * field name, fixes the wire key.
     */
    @JsonProperty("localTun")
    private String localPeerIp;
    @JsonProperty("peerTun")
    private String remotePeerIp;
    @JsonProperty("localSa")
    private String localSa;
    @JsonProperty("remoteSa")
    private String remoteSa;
    @JsonProperty("protocol")
    private String protocol;
    @JsonProperty("ahAuth")
    private String ahAuthentication;
    @JsonProperty("espAuth")
    private String espAuthentication;
    @JsonProperty("espEncry")
    private String espEncryption;
}
