/*
 * Controller block in a gateway discovery message: a single controllerId string, written only when
 * it is set.
 */
package com.jaltatia.omada.device.message.discovery.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgDiscoveryControllerSetting {

    @JsonProperty("controllerId")
    private String controllerId;
}
