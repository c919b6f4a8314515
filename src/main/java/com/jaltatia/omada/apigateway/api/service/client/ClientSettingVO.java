/*
 * Holds the client settings sent for an update: a display name checked by a pattern, plus
 * rate-limit and IP settings whose own constraints are checked through @Valid.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The name pattern allows 1 to 128 visible ASCII characters, with inner spaces allowed but no
 * leading or trailing space; a null name passes.
 */
@Getter
@Setter
@ToString
public class ClientSettingVO {

    /**
     * name
     */
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Client name should be 1 ~ 128 visible ASCII characters.")
    private String name;

    /**
     * 限速配置
     */
    @Valid
    private ClientRateLimitSettingVO rateLimit;

    /**
     * IP配置
     */
    @Valid
    private ClientIpSettingVO ipSetting;

}
