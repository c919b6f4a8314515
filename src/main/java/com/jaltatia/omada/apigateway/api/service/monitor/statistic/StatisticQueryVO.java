/*
 * Carries a statistics query: a required start and end, a non-empty attribute list and an optional
 * port list.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotEmpty;

@Getter
@Setter
@ToString
public class StatisticQueryVO {
    @NotNull
    private Long start;

    @NotNull
    private Long end;

    @NotEmpty
    private List<String> attrs;

    /**
     * Has no constraint, so null is accepted.
     */
    private List<Integer> ports;
}
