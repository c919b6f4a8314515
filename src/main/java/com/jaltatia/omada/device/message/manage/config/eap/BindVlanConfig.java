/*
 * Holds a local VLAN setting as a two-key JSON object, leaving out either key while its field is
 * null.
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
 * VLAN 绑定配置
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "localVlanEnable",
        "localVlanId"
})
public class BindVlanConfig extends CommonCloneable {

    // Held as a String, so Jackson writes it as JSON text, not as a boolean.
    @JsonProperty("localVlanEnable")
    private String localVlanEnable;

    // Boxed, so an unset id is omitted rather than sent as 0.
    @JsonProperty("localVlanId")
    private Integer localVlanId;


}
