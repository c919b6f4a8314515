/*
 * One capability group for a set of switch ports: the port numbers it covers, their default speed
 * and duplex setting, and the list of allowed settings.
 */
package com.jaltatia.omada.device.message.adopt.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortCapEntry {

    @JsonProperty("portList")
    private List<Integer> portList;

    @JsonProperty("defaultSpeedDuplex")
    private String defaultSpeedDuplex;

    @JsonProperty("speedDuplexList")
    private List<String> speedDuplexList;
}
