/*
 * Plain holder for a device's type, MAC, name, model, model version and site, and Lombok generates
 * its getters, setters and toString.
 */
package com.jaltatia.omada.domain.repository.omada.device.bo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class MigrateDeviceDTO {
    private String type;
    private String mac;
    private String name;
    private String model;
    private String modelVersion;
    private String site;
}
