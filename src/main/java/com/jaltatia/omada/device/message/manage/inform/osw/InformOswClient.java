/*
 * Wraps the "clients" array as a list of OswClientStats. The list stays null rather than empty
 * when the key is missing.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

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
public class InformOswClient {

    @JsonProperty("clients")
    private List<OswClientStats> clients;
}
