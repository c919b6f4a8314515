/*
 * Single-Boolean Lombok bean for the site's auto-upgrade switch, with generated accessors and
 * toString and no checks.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site auto upgrade setting; copied by property name to and from AutoUpgradeSettingDO.
 */
@Getter
@Setter
@ToString
public class AutoUpgradeSettingVO {
    private Boolean enable;
}
