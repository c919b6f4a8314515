/*
 * Initial settings sync body for OSG devices, which adds controller settings, a components map and
 * an inform-interval map. toString includes superclass fields. Null fields are omitted, and these
 * three come after sequenceId, configVersion, timeSetting, dst and userAccount.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osg.controller.OsgControllerSetting;
import com.jaltatia.omada.device.message.body.BaseInitialSetSyncBody;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"sequenceId", "configVersion", "timeSetting", "dst", "userAccount", "controllerSetting", "components", "informInterval"})
public class OsgInitialSetSyncBody extends BaseInitialSetSyncBody {

    @JsonProperty("controllerSetting")
    private OsgControllerSetting controllerSetting;

    // Maps string keys to integer values; a null map is left out of the output entirely.
    @JsonProperty("components")
    private Map<String, Integer> components;

    @JsonProperty("informInterval")
    private Map<String, Integer> informInterval;

}
