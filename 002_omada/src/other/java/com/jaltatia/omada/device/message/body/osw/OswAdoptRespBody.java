/*
 * Jackson-mapped OSW adopt response that binds the base body to OswAdoptDeviceInfo as its type
 * argument and adds device capabilities under devCap. The declared order places devCap after
 * configVersion and before deviceInfo, and null fields are skipped.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osw.OswDevCap;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "key", "configVersion", "devCap", "deviceInfo", "controllerSetting", "components" })
public class OswAdoptRespBody extends BaseAdoptRespBody<OswAdoptDeviceInfo> {
    @JsonProperty(value = "devCap")
    private OswDevCap devCap;
}
