/*
 * Lombok bean for a site's remote log settings. Only enable carries a bean-validation constraint,
 * so host, port and moreClientLog may be absent without failing validation.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Site remote log (syslog) setting; copied by property name to and from RemoteLogSettingDO.
 * Host, port and moreClientLog are required by the service only when enable is true.
 */
@Getter
@Setter
@ToString
public class RemoteLogSettingVO {
    @NotNull(message = "RemoteLog parameter [enable] should not be null.")
    private Boolean enable;

    private String host;

    /**
     * The port is a nullable Integer with no range constraint in this class.
     */
    private Integer port;

    private Boolean moreClientLog;
}
