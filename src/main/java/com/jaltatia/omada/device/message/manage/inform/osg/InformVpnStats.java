/*
 * Wrapper for three VPN status lists, keyed "ipSecs", "tuns" and "openvpn". It defines no equals
 * or hashCode, so instances compare by identity.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class InformVpnStats {
    @JsonProperty("ipSecs")
    private List<OsgVpnIpSec> ipSecs;
    @JsonProperty("tuns")
    private List<OsgVpnTunnel> tunnels;
    @JsonProperty("openvpn")
    private List<OsgOpenVpn> openvpns;

}
