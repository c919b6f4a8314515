/*
 * Holds one device's memory utilization alongside its name, MAC, type and model fields, all filled
 * by one six-argument constructor.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceMemoryUsageVO {
    private String name;
    private String mac;
    private String type;
    private Integer memUtil;
    private String model;
    private String modelVersion;

    /**
     * The primitive int memUtil is boxed into the Integer field, so a caller passing a null
     * Integer fails with NullPointerException; no no-arg constructor exists.
     */
    public DeviceMemoryUsageVO(String name, String mac, String type, int memUtil, String model,String modelVersion) {
        this.mac = mac;
        this.name = name;
        this.memUtil = memUtil;
        this.type = type;
        this.model = model;
        this.modelVersion = modelVersion;
    }
}
