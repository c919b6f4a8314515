/*
 * One SFP port and its capability code, both nullable integers; the code is kept as the device
 * sends it and is not interpreted here.
 */
package com.jaltatia.omada.device.message.adopt.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswSfpCapEntry {

    @JsonProperty("port")
    private Integer port;

    @JsonProperty("cap")
    private Integer cap;
}
