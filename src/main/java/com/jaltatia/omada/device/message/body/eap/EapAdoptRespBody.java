/*
 * Adoption response body that binds the base class's device-info type to EapAdoptDeviceInfo and
 * adds capability, channel and LAN setting fields; Jackson writes the listed properties first, in
 * the given order, and leaves out any that are null.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.eap.ChannelItem;
import com.jaltatia.omada.device.message.adopt.eap.EapDevCap;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.manage.config.eap.LanSetting;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({"key", "configVersion", "devCap", "deviceInfo", "controllerSetting", "components", "channelInfo"})
@ToString
public class EapAdoptRespBody extends BaseAdoptRespBody<EapAdoptDeviceInfo> {

	@JsonProperty("devCap")
	private EapDevCap devCap;

	@JsonProperty("channelInfo")
	private List<ChannelItem> channelInfo;

	// This field is absent from the order list, so Jackson writes it after all the listed
	// properties.
	@JsonProperty("lanSetting")
	private LanSetting lanSetting;

}
