/*
 * Lombok bean of controller-wide settings. Only dst is cascaded into bean validation through
 * @Valid, so its own constraints run, while every other field is unchecked here.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;

import javax.validation.Valid;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * General controller settings. The reset, NTP and IP fields are used on hardware controllers
 * only; network true means the controller gets its address by DHCP.
 */
@Getter
@Setter
@ToString
public class GeneralSettingVO {
    private String name;

    private String timeZone;

    private String country;

    private String region;

    @Valid
    private DstDTO dst;

    private Boolean resetEnable;

    private String ntpServerI;

    private String ntpServerII;

    private Boolean network;

    private String ipaddr;

    private String netmask;

    private String gateway;

    private String primary;

    private String secondary;

    private String fallbackIP;

    private String fallbackNetmask;
}
