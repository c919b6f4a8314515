/*
 * Holds one port's speed test status, latency, and down and up figures as unvalidated integers
 * with Lombok accessors.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public class SpeedTestResult {
    private Integer portId;
    private Integer status;
    private Integer latency;
    private Integer down;
    private Integer up;
}
