/*
 * Lombok bean for reaching an external portal server, either by IP and port or by a URL with its
 * scheme. hostType is a bare integer that this class does not check.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Location of an external portal server; copied by property name to and from
 * ExternalPortalSettingPO.
 */
@Getter
@Setter
@ToString
public class ExternalPortalSettingVO {
    private Integer hostType;

    private String serverIp;

    private Integer serverPort;

    private String serverUrlScheme;

    private String serverUrl;
}
