/*
 * Holds one required dailyLimitEnable flag, and validation rejects a request that leaves it null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NoAuthSettingVO {

    @NotNull
    private Boolean dailyLimitEnable;
}
