/*
 * Adoption device-info payload for EAP messages; it adds no fields, so its JSON holds only the
 * inherited AdoptDeviceInfo properties, with nulls omitted.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;
import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@JsonPropertyOrder({})
public class EapAdoptDeviceInfo extends AdoptDeviceInfo {
}
