/*
 * Describes per-port upstream and downstream bandwidth settings with Bean Validation constraints,
 * and Lombok generates accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.embed;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class BandwidthPortSettingVO {

    /**
     * Range sets only a lower bound of 1 here and, like the other Range checks, treats null as
     * valid, so NotNull is what makes the field required.
     */
    @NotNull
    @Range(min = 1)
    private Integer                             portId;
    @NotNull(message = "Parameter [UpstreamBandwidth] should not be null")
    @Range(min = 1, max = 9999999, message = "Parameter [UpstreamBandwidth] should between 1 and 9999999.")
    private Integer                             upstreamBandwidth;
    /**
     * The unit is checked by the NumberSet constraint against the values 1 and 2; each direction
     * has its own unit, so the two may differ.
     */
    @NotNull(message = "Parameter [UpstreamBandwidthUnit] should not be null")
    @NumberSet({1, 2})
    private Integer                             upstreamBandwidthUnit;
    @NotNull(message = "Parameter [DownstreamBandwidth] should not be null")
    @Range(min = 1, max = 9999999, message = "Parameter [DownstreamBandwidth] should between 1 and 9999999.")
    private Integer                             downstreamBandwidth;
    @NotNull(message = "Parameter [DownstreamBandwidthUnit] should not be null")
    @NumberSet({1, 2})
    private Integer                             downstreamBandwidthUnit;
}
