/*
 * Holds one bandwidth-control rule as sent to addBandwidthCtrlRule and updateBandwidthCtrlRule,
 * with Lombok accessors and constraint annotations on its inputs.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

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
public class BandwidthCtrlRuleVO {

    private String id;

    /**
     * The first and last characters must fall in octal 041–0176, so no space, and inner characters
     * may also be space (040). That gives 1 to 64 characters: "a b" passes, and " ab" fails.
     */
    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,62}[\\041-\\0176]$", message = "Parameter [name] should be visible ASCII, between 1 and 64 characters.")
    private String name;

    /**
     * index has no constraint, so any value or null passes.
     */
    private Integer index;

    @NotNull
    private Boolean status;


    @NumberSet({0,1})
    private Integer sourceType;

    @NotNull
    private List<String> sourceIds;

    @NotNull
    private List<Integer> wanPortIds;

    @NotNull(message = "Parameter [UpstreamBandwidth] should not be null")
    @Range(min = 1, max = 9999999, message = "Parameter [UpstreamBandwidth] should between 1 and 9999999.")
    private Integer upstreamBandwidth;

    @NotNull(message = "Parameter [UpstreamBandwidthUnit] should not be null")
    @NumberSet({1,2})
    private Integer upstreamBandwidthUnit;

    @NotNull(message = "Parameter [DownstreamBandwidth] should not be null")
    @Range(min = 1, max = 9999999, message = "Parameter [DownstreamBandwidth] should between 1 and 9999999.")
    private Integer downstreamBandwidth;

    @NotNull(message = "Parameter [DownstreamBandwidthUnit] should not be null")
    @NumberSet({1,2})
    private Integer downstreamBandwidthUnit;

    @NotNull
    @NumberSet({0,1})
    private Integer mode;
}
