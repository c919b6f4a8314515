/*
 * Get response body for OSG devices, holding ConnectResp and VpnResp results that line up with the
 * get request's keys. The order puts sequenceId and errcode ahead of wanIpv4 and vpn, and null
 * fields are omitted.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.manage.get.osg.ConnectResp;
import com.jaltatia.omada.device.message.manage.get.osg.VpnResp;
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
@JsonPropertyOrder({"sequenceId", "errcode", "wanIpv4", "vpn"})
public class OsgGetRespBody extends BaseGetRespBody {

    // Binds the wanIpv4 array, one ConnectResp per element.
    @JsonProperty("wanIpv4")
    private List<ConnectResp> connectResps;

    @JsonProperty("vpn")
    private VpnResp vpnResp;

}
