/*
 * OSW adopt device info that adds no fields to its parent and serves as the type argument of
 * OswAdoptRespBody.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { })
public class OswAdoptDeviceInfo extends AdoptDeviceInfo {
}
