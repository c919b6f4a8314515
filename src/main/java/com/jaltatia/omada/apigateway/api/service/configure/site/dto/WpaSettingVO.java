/*
 * Unvalidated Lombok bean holding WPA version and encryption codes, a rekey switch, an interval
 * and its type, and a RADIUS profile id.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WpaSettingVO {

    private Integer versionEnt;

    private Integer encryptionEnt;

    private Boolean gikRekeyEnable;

    private Integer rekeyInterval;

    private Integer intervalType;

    private String radiusProfileId;
}
