/*
 * One gateway port as reported during adoption: its number, its name and a numeric type code, all
 * nullable and omitted from the output when unset.
 */
package com.jaltatia.omada.device.message.adopt.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgPortInfo {

    @JsonProperty("port")
    private Integer port;

    @JsonProperty("name")
    private String name;

    @JsonProperty("type")
    private Integer type;
}
