package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Dot1xPortInfoVO {
    /**
     * No field here is validated; port, the flags and operation may each be null or hold any
     * value.
     */
    private Integer port;

    /**
     * Whether 802.1X control is enabled.
     */
    private Boolean dot1xEnable;

    /**
     * Whether to enable MAC-based Authentication.
     */
    private Boolean mabEnable;

    private String operation;

}
