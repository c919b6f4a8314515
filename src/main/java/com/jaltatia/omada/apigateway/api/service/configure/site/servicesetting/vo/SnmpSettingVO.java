/*
 * Holds SNMP settings: required v1/v2c and v3 enable flags plus optional community string and v3
 * credentials, pattern-checked only when non-null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SnmpSettingVO {
    @NotNull
    private Boolean snmpV1V2CEnable;

    /**
     * 1 to 254 printable chars with space, excluding double quote, question mark and backslash.
     */
    @Pattern(regexp = "^[\\040-\\041\\043-\\076\\0100-\\0133\\0135-\\0176]{1,254}$",
            message = "Parameter [communityString] should be visible ASCII, between 1 and 254 characters,but not \"\\?")
    private String communityString;

    @NotNull
    private Boolean snmpV3Enable;

    @Pattern(regexp = "^[\\041-\\0176]{1,32}$",
            message = "Parameter [username] should be letter,number,-,_, between 1 and 32.")
    private String username;

    /**
     * 8 to 32 printable chars with space, excluding double quote and question mark only.
     */
    @Pattern(regexp = "^[\\040-\\041\\043-\\076\\0100-\\0176]{8,32}$",
            message = "Parameter [password] should be visible ASCII, between 8 and 32 characters.")
    private String password;
}
