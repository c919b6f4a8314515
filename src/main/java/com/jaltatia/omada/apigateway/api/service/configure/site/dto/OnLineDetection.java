/*
 * Holds a WAN number and a check interval; Lombok generates the accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class OnLineDetection {

    private Integer wanNum;

    @Range(min = 0, max = 60, message = " parameter [interval] should between 0 and 60")
    private Integer interval;
}
