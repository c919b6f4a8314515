/*
 * Tab entry sent to addTab and updateTab, and held in BatchTabVO's list for sortTabs.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.dashboard;

import java.util.List;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TabQueryVO {


    private String id;
    /**
     * The octal range 041 to 0176 leaves out the space character, so any name containing a blank
     * fails the pattern.
     */
    @Pattern(regexp = "^[\\041-\\0176]{1,64}$", message = "Parameter [name] should be visible ASCII, between 1 and 64 characters.")
    private String name;

    List<Integer> cards;

    private Boolean reset;



}
