/*
 * Response body to a rebuild, carrying an error code and a reset-config string. Null fields are
 * left out of the JSON.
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
public class BaseRebuildRespBody implements MessageBody {

    @JsonProperty("errCode")
    private Integer errCode;

    @JsonProperty("resetConfig")
    private String resetConfig;
}
