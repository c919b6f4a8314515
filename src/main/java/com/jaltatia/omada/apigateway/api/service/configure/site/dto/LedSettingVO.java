/*
 * One-flag Lombok bean for the site LED switch, with generated accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site LED setting; copied by property name to and from LedSettingDO. A null enable is treated
 * as off by the setting service.
 */
@Getter
@Setter
@ToString
public class LedSettingVO {
    private Boolean enable;
}
