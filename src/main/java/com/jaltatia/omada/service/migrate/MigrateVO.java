/*
 * Holds one device's migration data: type, name, MAC, site, status category, status and model.
 * Lombok generates getters, setters and toString.
 */
package com.jaltatia.omada.service.migrate;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MigrateVO {

    private String type;

    private String name;

    private String mac;

    private String siteName;

    private Integer statusCategory;

    private Integer status;

    private String model;

    private String modelVersion;

}
