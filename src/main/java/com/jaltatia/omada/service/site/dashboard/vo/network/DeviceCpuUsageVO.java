/*
 * Holds one device's CPU utilization alongside its name, MAC, type and model fields, all filled by
 * one six-argument constructor.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceCpuUsageVO {
    private String name;
    private String mac;
    private String type;
    private Integer cpuUtil;
    private String model;
    private String modelVersion;

    /**
     * The primitive int cpuUtil is boxed into the Integer field, so a caller passing a null
     * Integer fails with NullPointerException; no no-arg constructor exists.
     */
    public DeviceCpuUsageVO(String name, String mac, String type, int cpuUtil, String model, String modelVersion) {
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.cpuUtil = cpuUtil;
        this.model = model;
        this.modelVersion = modelVersion;
    }
}
