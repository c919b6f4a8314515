/*
 * Lombok bean for the site's mesh switches and its gateway choice. It has no checks of its own, so
 * any field may arrive null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site mesh setting; copied by property name to and from MeshSettingDO, so the field names
 * follow that class.
 */
@Getter
@Setter
@ToString
public class MeshSettingVO {
    private Boolean meshEnable;

    private Boolean autoFailoverEnable;

    private Boolean defGatewayEnable;

    private String gateway;

    private Boolean fullSector;
}
