/*
 * Get-request body whose only added field is a power control request, written under "powerControl"
 * and dropped from the JSON when null.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.message.manage.get.eap.PowerControlReq;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"powerControl"})
@ToString
public class EapGetBody extends BaseGetBody {

	// The JSON key differs from the field name, so the Lombok accessors still read and write the
	// key "powerControl".
	@JsonProperty("powerControl")
	private PowerControlReq powerControlReq;

}
