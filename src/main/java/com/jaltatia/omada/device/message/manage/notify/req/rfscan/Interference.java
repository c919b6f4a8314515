/*
 * Holds interf and interft integers plus interfd as a concrete ArrayList of Integer, filled from a
 * JSON array. A missing array leaves it null.
 */
package com.jaltatia.omada.device.message.manage.notify.req.rfscan;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Interference {

    @JsonProperty("interf")
    private Integer interf;

    @JsonProperty("interft")
    private Integer interft;

    @JsonProperty("interfd")
    private ArrayList<Integer> interfd;
}
