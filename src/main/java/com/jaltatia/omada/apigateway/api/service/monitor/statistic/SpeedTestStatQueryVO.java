/*
 * Lombok request bean holding the two bounds of a speed test statistics query; Bean Validation
 * rejects a request that leaves either one out.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Time range of a speed test statistics query.
 */
@Getter
@Setter
@ToString
public class SpeedTestStatQueryVO {
    @NotNull
    private Long start;

    @NotNull
    private Long end;
}
