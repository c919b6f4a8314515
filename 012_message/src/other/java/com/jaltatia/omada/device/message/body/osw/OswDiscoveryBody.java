/*
 * Discovery message body made of three optional JSON sections: device info, device misc data and
 * controller settings. They are written in that order, and Jackson drops any section that is null.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({"deviceInfo", "deviceMisc", "controller"})
public class OswDiscoveryBody extends BaseDiscoveryBody {
    @JsonProperty("deviceInfo")
    private OswDiscoveryDeviceInfo deviceInfo;
    @JsonProperty("deviceMisc")
    private OswDeviceMisc deviceMisc;
    // The Java field is controllerSetting, but it reads and writes the JSON key "controller". That
    // key is also the name the order list uses.
    @JsonProperty("controller")
    private OswDiscoveryControllerSetting controllerSetting;
}
