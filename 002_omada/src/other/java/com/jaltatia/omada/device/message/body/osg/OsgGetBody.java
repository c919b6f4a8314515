/*
 * Jackson-mapped body of an OSG get request. It carries a list of connect requests under the JSON
 * key wanIpv4 and a VPN request under vpn, written in that order, and any null field is left out
 * of the output.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.message.manage.get.osg.ConnectReq;
import com.jaltatia.omada.device.message.manage.get.osg.VpnReq;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "wanIpv4", "vpn" })
public class OsgGetBody extends BaseGetBody {
    @JsonProperty(value = "wanIpv4")
    private List<ConnectReq> connectReqs;

    @JsonProperty(value = "vpn")
    private VpnReq vpnReq;
}
