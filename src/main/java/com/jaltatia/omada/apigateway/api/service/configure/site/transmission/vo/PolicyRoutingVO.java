/*
 * Holds one policy route as sent to addPolicyRouting and updatePolicyRouting; Lombok supplies
 * accessors and toString.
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
public class PolicyRoutingVO {

    /**
     * id, site and index carry no constraints, so null passes for each.
     */
    private String id;
    private String site;
    private Integer index;

    /**
     * This is the same visible-ASCII pattern as bandwidth rule names, but with {0,61} inner
     * characters, so the limit is 63: a 63-character name passes, and 64 fails.
     */
    @NotNull(message = "name must not be null")
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,61}[\\041-\\0176]$", message = "Parameter [name] should be visible ASCII, between 1 and 63 characters.")
    private String name;

    @NotNull(message = "status must not be null")
    private Boolean status;

    @NotNull(message = "protocols must not be null")
    private List<Integer> protocols;

    @Range(min = 0, max = 3, message = "Parameter [interfaceType] should range from 0 and 3")
    private Integer interfaceType;

    @NotNull(message = "interfaceId must not be null")
    private String interfaceId;

    @NotNull(message = "backupInterface must not be null")
    private Boolean backupInterface;

    @NotNull(message = "sourceType must not be null")
    @Range(min = 0, max = 2, message = "param [sourceType] should range from 0 to 2")
    private Integer sourceType;

    @NotNull(message = "sourceIds must not be null")
    private List<String> sourceIds;

    @NotNull(message = "destinationType must not be null")
    @Range(min = 0, max = 2, message = "param [destinationType] should range from 0 to 2")
    private Integer destinationType;

    @NotNull(message = "destinationIds must not be null")
    private List<String> destinationIds;
}
