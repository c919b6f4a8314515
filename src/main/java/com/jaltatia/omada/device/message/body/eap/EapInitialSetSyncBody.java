/*
 * Initial set-sync body that adds controller settings and two string-to-integer maps; the order
 * annotation fixes where these three sit after the earlier listed keys, null fields are not
 * written, and toString includes the superclass fields.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.eap.controller.EapControllerSetting;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"sequenceId", "configVersion", "timeSetting", "dst", "userAccount", "controllerSetting", "components", "informInterval"})
@ToString(callSuper = true)
public class EapInitialSetSyncBody extends BaseInitialSetSyncBody {

	@JsonProperty("controllerSetting")
	private EapControllerSetting controllerSetting;

	// The keys are whatever strings the map holds, and Jackson writes each entry's value as a JSON
	// number.
	@JsonProperty("components")
	private Map<String, Integer> components;

	@JsonProperty("informInterval")
	private Map<String, Integer> informInterval;

}
