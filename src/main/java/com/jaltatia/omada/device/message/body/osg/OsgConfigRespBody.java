/*
 * Extends the shared config response, which Jackson writes with sequenceId and errcode first, with
 * an optional vpn section of type OsgVpnRespBody that is left out when null.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = false)
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"sequenceId", "errcode"})
public class OsgConfigRespBody extends BaseConfigRespBody {
    @JsonProperty("vpn")
    private OsgVpnRespBody vpn;
}
