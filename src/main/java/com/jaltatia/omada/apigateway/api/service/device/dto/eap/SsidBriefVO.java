/*
 * Holds a short SSID summary for the API. transDOToVO builds it from a stored site SSID by
 * renaming the entity fields and adding the key for only one security mode.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SsidBriefVO {

    private Integer idInt;

    private String  name;

    private Integer bandInfo;

    private Integer securityMode;

    private String psk;

    public static SsidBriefVO transDOToVO(SsidDO ssidDO) {
        if (ssidDO == null) {
            return null;
        }
        SsidBriefVO ssidBrief = new SsidBriefVO();
        ssidBrief.setIdInt(ssidDO.getEntryId());
        ssidBrief.setName(ssidDO.getName());
        ssidBrief.setBandInfo(ssidDO.getBand());
        ssidBrief.setSecurityMode(ssidDO.getSecurity());
        // Only security mode 3 copies the key from the PSK settings, which must then be present;
        // for every other mode psk stays null.
        if (ssidDO.getSecurity() == 3) {
            ssidBrief.setPsk(ssidDO.getPskSetting().getPskKey());
        }
        return ssidBrief;
    }

}
