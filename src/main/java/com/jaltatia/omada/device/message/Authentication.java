/*
 * Jackson maps each field under its own name and omits null fields when writing, so a message may
 * carry only some of the four. Lombok supplies the accessors and toString.
 */
package com.jaltatia.omada.device.message;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Credentials used to adopt or log in to one device, addressed by MAC and IP.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Authentication {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("ip")
    private String ip;

    @JsonProperty("userName")
    private String userName;

    @JsonProperty("password")
    private String password;
}
