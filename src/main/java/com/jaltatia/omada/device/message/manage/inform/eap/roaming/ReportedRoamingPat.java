/*
 * Holds params as a flat Integer list and paramUp as a list of Integer lists, kept exactly in the
 * nested shape the JSON arrays have.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.roaming;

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
public class ReportedRoamingPat {

    @JsonProperty("params")
    private List<Integer> params;

    @JsonProperty("paramUp")
    private List<List<Integer>> paramUp;
}
