/*
 * Pairs a WLAN id and name with its list of SSID summaries; Lombok generates the accessors.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WlanSimpleVO {

    private String wlanId;

    private String wlanName;

    private List<SsidSimpleVO> ssidList;
}
