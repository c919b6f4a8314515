/*
 * Holds the sample time, CPU, memory and client count shared by the device statistic VOs.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BaseDeviceStatVO {
    private Long time;
    private Integer cpu;
    private Integer mem;
    private Integer clients;
}
