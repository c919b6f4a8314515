/*
 * Generic reply to a config push with a sequence id, an error code and a config version;
 * MessageType does not name it, since SET_RESPONSE uses device-specific classes.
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
public class BaseConfigRespBody implements MessageBody {

    @JsonProperty("sequenceId")
    private Integer sequenceId;

    @JsonProperty("errcode")
    private Integer errcode;

    @JsonProperty("configVersion")
    private Integer configVersion;
}
