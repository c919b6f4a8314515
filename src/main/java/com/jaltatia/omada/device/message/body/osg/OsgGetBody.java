/*
 * Get request body for OSG devices, carrying WAN IPv4 connection requests and a VPN request. Null
 * fields are left out of the JSON, and wanIpv4 is written before vpn.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.message.manage.get.osg.ConnectReq;
import com.jaltatia.omada.device.message.manage.get.osg.VpnReq;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 消息体。取决于不同类型的设备，具体请参考文档。
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"wanIpv4", "vpn"})
public class OsgGetBody extends BaseGetBody {

    // The JSON key wanIpv4 holds an array, and each element binds to one ConnectReq.
    @JsonProperty("wanIpv4")
    private List<ConnectReq> connectReqs;

    @JsonProperty("vpn")
    private VpnReq vpnReq;

}
