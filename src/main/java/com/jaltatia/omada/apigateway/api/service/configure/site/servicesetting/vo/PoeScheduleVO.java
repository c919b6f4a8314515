/*
 * Describes a PoE schedule request: required name, status, turn-on time and a string-keyed map of
 * port id sets, with optional id and nextExecute.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PoeScheduleVO {
    private String id;

    /**
     * Printable ASCII, 1 to 128 chars, spaces only inside: "a b" matches, " ab" fails.
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be visible ASCII, between 1 and 128 characters.")
    private String name;

    @NotNull
    private Boolean status;

    @NotNull
    private String turnOnTime;

    @NotNull
    private Map<String, Set<Integer>> poePortsMap;

    private Long nextExecute;
}
