/*
 * Extends the initial set-sync body with controller settings and two string-to-integer maps. The
 * JSON key order runs from the inherited sequenceId through informInterval.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osw.controller.OswControllerSetting;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString(callSuper = true)
@JsonPropertyOrder({"sequenceId", "configVersion", "timeSetting", "dst", "userAccount", "controllerSetting", "components", "informInterval"})
public class OswInitialSetSyncBody extends BaseInitialSetSyncBody {
    @JsonProperty("controllerSetting")
    private OswControllerSetting controllerSetting;
    // This is bound from a JSON object whose values are read as Integer. A null map is omitted,
    // but an empty map is still written as {}.
    @JsonProperty("components")
    private Map<String, Integer> components;
    @JsonProperty("informInterval")
    private Map<String, Integer> informInterval;
}
