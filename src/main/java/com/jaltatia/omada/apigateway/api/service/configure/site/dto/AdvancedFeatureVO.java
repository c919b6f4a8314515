/*
 * Single-Boolean Lombok bean for the site's advanced-feature switch, with generated accessors and
 * toString and no checks.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site advanced feature switch; copied by property name to and from AdvancedFeatureDO.
 */
@Getter
@Setter
@ToString
public class AdvancedFeatureVO {
    private Boolean enable;
}
