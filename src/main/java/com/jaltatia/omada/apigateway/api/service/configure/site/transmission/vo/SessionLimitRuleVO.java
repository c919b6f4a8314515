/*
 * Carries one session limit rule and declares Bean Validation constraints on its fields, and
 * Lombok generates the getters, setters and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class SessionLimitRuleVO {

    private String                       id;
    private Integer                      index;
    /**
     * The pattern accepts 1 to 64 printable ASCII characters, with spaces allowed only inside: "a
     * b" passes and " ab" fails, while a single character matches the first alternative.
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$",
            message = "Parameter [name] should be visible ASCII, between 1 and 64 characters.")
    private String                       name;
    @NotNull
    private Boolean                      status;
    @NotNull
    @Range(min = 0, max = 1)
    private Integer                      sourceType;
    /**
     * NotNull only rejects a missing list, so an empty list still passes.
     */
    @NotNull
    private List<String>                 sourceIds;
    @NotNull
    @Range(min = 1, max = 999999, message = "Value of Max Sessions is from 1 to 999999.")
    private Integer                      maxSession;
}
