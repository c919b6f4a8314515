/*
 * Adoption response body that fixes the inherited device-info type to OswAdoptDeviceInfo and adds
 * device capability, port capability and static routing sections. toString covers only the three
 * fields declared here, since callSuper is not set.
 */
package com.jaltatia.omada.device.message.body.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osw.OswDevCap;
import com.jaltatia.omada.device.message.adopt.osw.OswPortCap;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({"key", "configVersion", "devCap", "portCap", "deviceInfo", "controllerSetting", "components"})
public class OswAdoptRespBody extends BaseAdoptRespBody<OswAdoptDeviceInfo> {
    @JsonProperty("devCap")
    private OswDevCap devCap;
    @JsonProperty("portCap")
    private OswPortCap portCap;
    // Not named in the order list, so when non-null it is written after all the listed keys.
    @JsonProperty("staticRouting")
    private OswStaticRoutingConfig staticRouting;
}
