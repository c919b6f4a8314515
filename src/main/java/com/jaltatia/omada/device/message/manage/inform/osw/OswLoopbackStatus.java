/*
 * Holds an Integer num and the "loop" value as a String, so the loop text is kept exactly as sent
 * without parsing.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswLoopbackStatus {

    @JsonProperty("num")
    private Integer num;

    @JsonProperty("loop")
    private String loop;
}
