/*
 * Holds the controller settings sent to an adopted device of this kind, extending the shared base
 * setting with two portal port numbers and a controller domain. Jackson writes it as JSON, leaving
 * out null fields and putting the names listed in the property order first.
 */
package com.jaltatia.omada.device.message.adopt.osg.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.BaseControllerSetting;

import lombok.Getter;
import lombok.Setter;

/**
 * Any property not listed in the order below is written after the listed ones. Because of
 * NON_NULL, a port or domain left unset is absent from the JSON rather than written as null.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "controllerId",
        "acceptCompress",
        "managePort",
        "portalHttpSetting",
        "portalHttpsSetting",
        "controllerDomain"
})
public class OsgControllerSetting extends BaseControllerSetting {
    @JsonProperty("portalHttpPort")
    private Integer portalHttpPort;
    @JsonProperty("portalHttpsPort")
    private Integer portalHttpsPort;
    @JsonProperty("controllerDomain")
    private String controllerDomain;
}
