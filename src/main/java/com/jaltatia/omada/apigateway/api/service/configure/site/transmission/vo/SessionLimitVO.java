/*
 * Holds the single on/off switch for session limiting, which validation rejects when null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SessionLimitVO {

    @NotNull
    private Boolean  sessionLimitEnable;
}
