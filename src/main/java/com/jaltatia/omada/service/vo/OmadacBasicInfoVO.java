package com.jaltatia.omada.service.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * All fields are wrapper types and stay null until set, so an unknown value is null rather than a
 * default.
 */
@Getter
@Setter
@ToString
public class OmadacBasicInfoVO {

    /**
     * The version of the controller.
     */
    private String controllerVer;

    /**
     * The API version of the controller.
     */
    private String apiVer;

    /**
     * Whether the controller is configured.
     */
    private Boolean configured;

    /**
     * The type of controller.
     */
    private Integer type;

    /**
     * Whether Omada App is supported.
     */
    private Boolean supportApp;

}
