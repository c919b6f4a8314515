/*
 * Single-Boolean Lombok bean for the site's channel-limit switch, with generated accessors and
 * toString and no checks.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site channel limit setting; copied by property name to and from ChannelLimitSettingDO.
 */
@Getter
@Setter
@ToString
public class ChannelLimitSettingVO {
    private Boolean enable;
}
