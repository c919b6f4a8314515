/*
 * Controller block in an AP discovery message that holds the controller's id as a string; the
 * gateway and switch versions have the same shape.
 */
package com.jaltatia.omada.device.message.discovery.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapDiscoveryControllerSetting {

    @JsonProperty("controllerId")
    private String controllerId;
}
