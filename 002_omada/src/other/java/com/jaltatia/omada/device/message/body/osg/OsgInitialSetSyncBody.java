/*
 * Jackson-mapped initial settings sync for an OSG device. It adds a controller setting and two
 * string-to-integer maps to the base body, skips null fields, and includes the base fields in
 * toString.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osg.controller.OsgControllerSetting;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = { "sequenceId", "configVersion", "timeSetting", "userAccount", "controllerSetting",
        "components", "informInterval" })
public class OsgInitialSetSyncBody extends BaseInitialSetSyncBody {
    @JsonProperty(value = "controllerSetting")
    private OsgControllerSetting controllerSetting;

    // Serialized as a nested JSON object with one integer per string key; a null map leaves the
    // components key out.
    @JsonProperty(value = "components")
    private Map<String, Integer> components;

    @JsonProperty(value = "informInterval")
    private Map<String, Integer> informInterval;
}
