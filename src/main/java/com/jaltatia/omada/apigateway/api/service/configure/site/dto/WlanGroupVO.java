/*
 * Holds a WLAN group's name and clone choice, plus site and WLAN id references, with Lombok
 * accessors and toString.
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
public class WlanGroupVO {

    /**
     * Allows 1 to 128 characters, with visible ASCII at both ends and spaces only inside; for
     * example, a 129-character name or a name with a leading space fails.
     */
    @NotNull
    @Pattern(
            regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
            message = "WLAN Group name should be visible ASCII, between 1 and 128 characters."
    )
    private String name;

    @NotNull(message = "clone should not be null")
    private Boolean clone;

    private String clonedWlanId;

    private String site;

    private Boolean primary;

    private String wlanId;
}
