/*
 * Discovery message body for OSG-type devices, carrying device info, miscellaneous device data and
 * controller settings as nested objects. Lombok supplies the accessors and toString. Jackson
 * writes only non-null fields, in the order deviceInfo, deviceMisc, controller.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.osg.OsgDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryDeviceInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"deviceInfo", "deviceMisc", "controller"})
public class OsgDiscoveryBody extends BaseDiscoveryBody {

    @JsonProperty("deviceInfo")
    private OsgDiscoveryDeviceInfo deviceInfo;

    @JsonProperty("deviceMisc")
    private OsgDeviceMisc deviceMisc;

    // The Java name differs from the wire key: the JSON property controller binds to this field.
    @JsonProperty("controller")
    private OsgDiscoveryControllerSetting controllerSetting;

}
