/*
 * SNMP settings for a device: location and contact strings, separate v1/v2c and v3 switches held
 * as Integer flags, the community string, and the v3 username and password.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseSnmpConfig extends CommonCloneable {

    @JsonProperty("location")
    private String location;

    @JsonProperty("contact")
    private String contact;

    /**
     * An Integer rather than a Boolean, so it is written as a number; a null value leaves the key
     * out.
     */
    @JsonProperty("v1v2cEnable")
    private Integer v1v2cEnable;

    @JsonProperty("communityString")
    private String communityString;

    @JsonProperty("v3Enable")
    private Integer v3Enable;

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;
}
