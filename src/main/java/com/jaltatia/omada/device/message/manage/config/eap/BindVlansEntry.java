/*
 * Describes one LAN port's local VLAN binding as a three-key JSON object, written in the declared
 * key order with null fields left out.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 绑定vlan的entry
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "lanPort",
        "localVlanEnable",
        "localVlanId"
})
public class BindVlansEntry  extends CommonCloneable {

    // Names the port this entry applies to, kept as free text.
    @JsonProperty("lanPort")
    private String lanPort;

    // A Boolean here, while BindVlanConfig holds the same key as a String.
    @JsonProperty("localVlanEnable")
    private Boolean localVlanEnable;

    @JsonProperty("localVlanId")
    private Integer localVlanId;
}
