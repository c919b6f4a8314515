/*
 * Jackson-mapped OSG get response that mirrors the request body: connect responses sit under
 * wanIpv4 and the VPN response under vpn, and null fields are dropped.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.manage.get.osg.ConnectResp;
import com.jaltatia.omada.device.message.manage.get.osg.VpnResp;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "sequenceId", "errcode", "wanIpv4", "vpn" })
public class OsgGetRespBody extends BaseGetRespBody {
    // The declared order writes this after sequenceId and errcode; a null list leaves the wanIpv4
    // key out entirely.
    @JsonProperty(value = "wanIpv4")
    private List<ConnectResp> connectResps;

    @JsonProperty(value = "vpn")
    private VpnResp vpnResp;
}
