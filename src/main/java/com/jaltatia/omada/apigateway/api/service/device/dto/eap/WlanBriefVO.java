/*
 * Summarises a WLAN for the API: its id, name, primary flag and SSID summaries.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class WlanBriefVO {

    private String           wlanId;

    private String           wlanName;

    private Boolean          primary;

    private List<SsidBriefVO> ssids;

    /**
     * Sets only the three scalar fields; ssids stays null until the caller assigns it.
     */
    public WlanBriefVO(String wlanId, String wlanName, Boolean primary) {
        this.wlanId = wlanId;
        this.wlanName = wlanName;
        this.primary = primary;
    }
}
