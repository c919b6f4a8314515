/*
 * Get-response body that adds a power control result; it is written after sequenceId and errcode,
 * as the order annotation sets, and omitted when null.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.manage.get.eap.PowerControlResp;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"sequenceId", "errcode", "powerControl"})
@ToString
public class EapGetRespBody extends BaseGetRespBody {

	// This uses the same "powerControl" key as the request body's field but holds the response
	// type.
	@JsonProperty("powerControl")
	private PowerControlResp powerControlResp;

}
