/*
 * Body of UPGRADE_RESPONSE (code 13) for every device type, holding only the device's errcode.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseUpgradeRespBody implements MessageBody {

    @JsonProperty("errcode")
    private Integer errcode;
}
