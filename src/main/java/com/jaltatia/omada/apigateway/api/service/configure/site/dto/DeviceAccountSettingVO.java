/*
 * Carries the device login username and password; both are required and must be 1 to 64 printable
 * ASCII characters without spaces.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeviceAccountSettingVO {

    /**
     * The character class spans octal 041 to 0176, that is '!' through '~', so spaces, control and
     * non-ASCII characters fail; "admin" passes, "ad min" fails.
     */
    @NotNull(message = "Device account parameter [username] should not be null.")
    @Pattern(regexp = "^[\\041-\\0176]{1,64}$", message = "Device account parameter [username] should be visible ASCII, between 1 and 64 characters.")
    private String username;

    @NotNull(message = "Device account parameter [password] should not be null.")
    @Pattern(regexp = "^[\\041-\\0176]{1,64}$", message = "Device account parameter [password] should be visible ASCII, between 1 and 64 characters.")
    private String password;
}
