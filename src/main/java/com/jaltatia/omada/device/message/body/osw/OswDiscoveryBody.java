/*
 * Jackson-mapped OSW discovery body that carries device info, miscellaneous device data and a
 * controller setting. These are written in that order, with null parts left out.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.osw.OswDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryDeviceInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "deviceInfo", "deviceMisc", "controller" })
public class OswDiscoveryBody extends BaseDiscoveryBody {
    @JsonProperty(value = "deviceInfo")
    private OswDiscoveryDeviceInfo deviceInfo;

    @JsonProperty(value = "deviceMisc")
    private OswDeviceMisc deviceMisc;

    // The wire key is controller while the field is controllerSetting, so JSON must use controller
    // to set it. The Lombok getter and setter still follow the field name.
    @JsonProperty(value = "controller")
    private OswDiscoveryControllerSetting controllerSetting;
}
