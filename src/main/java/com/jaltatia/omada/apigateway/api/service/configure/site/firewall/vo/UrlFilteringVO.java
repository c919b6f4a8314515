/*
 * Describes one URL filtering rule for a site, with Lombok generating accessors and toString and
 * Bean Validation constraints on the fields a client must supply.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class UrlFilteringVO {
    private String id;
    private Integer index;
    private String site;
    private String type;
    /**
     * The pattern accepts one visible non-space character, or 2 to 64 characters whose first and
     * last are visible non-space and whose middle may also hold spaces, so "a b" passes and " ab"
     * fails.
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$",
            message = "Parameter [name] should be visible ASCII, between 1 and 64 characters.")
    private String name;
    @NotNull
    private Boolean status;
    @NotNull
    @Range(min = 0, max = 1)
    private Integer policy;
    @NotNull
    @Range(min = 0, max = 2)
    private Integer sourceType;
    @NotNull(message = "Source can not be null.")
    private List<String> sourceIds;
    @NotNull(message = "Urls can not be null.")
    private List<String> urls;
}
