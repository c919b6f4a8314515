/*
 * Adds controller settings and two string-to-integer maps to the base initial set-sync body. The
 * property order writes the keys listed before controllerSetting, which this class does not
 * declare, ahead of its own three.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osw.controller.OswControllerSetting;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"sequenceId", "configVersion", "timeSetting", "userAccount", "controllerSetting", "components",
        "informInterval"})
public class OswInitialSetSyncBody extends BaseInitialSetSyncBody {
    @JsonProperty("controllerSetting")
    private OswControllerSetting controllerSetting;

    // A null map is omitted from output, while an empty map is still written as {}.
    @JsonProperty("components")
    private Map<String, Integer> components;

    @JsonProperty("informInterval")
    private Map<String, Integer> informInterval;

}
