/*
 * Discovery message body holding device info, miscellaneous device data and controller settings,
 * each under its own JSON key and written in that order, with null parts omitted.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.eap.EapDeviceMisc;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryDeviceInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"deviceInfo", "deviceMisc", "controllerSetting"})
@ToString
public class EapDiscoveryBody extends BaseDiscoveryBody {

	@JsonProperty("deviceInfo")
	private EapDiscoveryDeviceInfo deviceInfo;

	@JsonProperty("deviceMisc")
	private EapDeviceMisc deviceMisc;

	@JsonProperty("controllerSetting")
	private EapDiscoveryControllerSetting controllerSetting;
}
