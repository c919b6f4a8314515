/*
 * Mutable holder for one active device's status, name, traffic, MAC and model fields, with
 * Lombok-generated accessors and toString.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class ActiveDeviceVO {
    private Integer status;
    private String name;
    private Double traffic;
    private String mac;
    private String model;
    private String modelVersion;
}
