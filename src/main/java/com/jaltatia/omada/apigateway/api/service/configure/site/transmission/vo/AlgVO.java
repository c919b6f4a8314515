/*
 * Carries the five ALG on/off flags taken by updateAlgSettings. Lombok generates its accessors and
 * toString, and @NotNull makes any null flag a constraint violation.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlgVO {

    @NotNull
    private Boolean ftp;

    @NotNull
    private Boolean h323;

    @NotNull
    private Boolean pptp;

    @NotNull
    private Boolean sip;

    @NotNull
    private Boolean ipSec;
}
