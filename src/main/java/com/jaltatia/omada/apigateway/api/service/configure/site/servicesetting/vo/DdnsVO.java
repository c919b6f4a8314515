/*
 * Lombok bean for one DDNS entry, with generated accessors only. service and interfacePortId are
 * integer codes that this class does not check.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * One DDNS entry of a site; copied by property name to and from DdnsDO. The password is plain
 * text here, so toString is left out.
 */
@Getter
@Setter
public class DdnsVO {
    private String id;

    private Integer service;

    private Boolean status;

    private Integer interfacePortId;

    private String username;

    private String password;

    private String domainName;

    private Integer updateInterval;

    /**
     * Current address reported by the gateway, read only.
     */
    private String ip;
}
