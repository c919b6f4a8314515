/*
 * Band steering request with Lombok-built accessors: enable is mandatory, while the connection
 * threshold (2 to 40), difference threshold (1 to 8) and max failures (0 to 100) are optional but
 * range-checked when present.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class BandSteeringVO {

    @NotNull(message = "BandSteering parameter [enable] should not be null")
    private Boolean enable;

    /**
     * The bounds are inclusive, so 40 passes and 41 fails.
     */
    @Range(min = 2, max = 40, message = "BandSteering parameter [connectionThreshold] should between 2 and 40")
    private Integer connectionThreshold;

    @Range(min = 1, max = 8, message = "BandSteering parameter [differenceThreshold] should between 1 and 8")
    private Integer differenceThreshold;

    @Range(min = 0, max = 100, message = "BandSteering parameter [maxFailure] should between 0 and 100")
    private Integer maxFailures;

}
