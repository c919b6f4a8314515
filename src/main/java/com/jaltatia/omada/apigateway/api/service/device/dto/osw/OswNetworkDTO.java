/*
 * Carries a network's id, VLAN and status, each marked for Jackson so it is read and written under
 * its field name.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class OswNetworkDTO {

    @Getter
    @Setter
    @JsonProperty
    private String id;

    @Getter
    @Setter
    @JsonProperty
    private Integer vlan;

    @Getter
    @Setter
    @JsonProperty
    private Integer status;


}
