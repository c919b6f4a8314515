/*
 * Request payload pairing a MAC string with sets of custom port and LAG ids; all three must be
 * non-null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed;

import java.util.Set;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AclPortVO {
    @NotNull
    private String mac;

    @NotNull
    private Set<Integer> customPortIds;

    @NotNull
    private Set<Integer> customLagIds;
}
