/*
 * Builds the flat fixed-address view of one client from its domain setting. fromDO copies the flag
 * and the IP as they are, and reduces the embedded network object to its id.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Fixed address setting of one client.
 */
@Getter
@Setter
@ToString
public class ClientIpSettingVO {
    /**
     * Enable fixed address settings.
     */
    private Boolean useFixedAddr;

    /**
     * Network ID of the fixed address.
     */
    private String netId;

    /**
     * The fixed IP address.
     */
    private String ip;

    /**
     * Returns null for a null setting. The network is given by its id only.
     */
    public static ClientIpSettingVO fromDO(ClientIpSettingDO ipSettingDO) {
        if (ipSettingDO == null) {
            return null;
        }
        ClientIpSettingVO vo = new ClientIpSettingVO();
        vo.setUseFixedAddr(ipSettingDO.getUseFixedAddr());
        // When the setting has no network, netId stays null and nothing fails. useFixedAddr and ip
        // are still copied.
        if (ipSettingDO.getNet() != null) {
            vo.setNetId(ipSettingDO.getNet().getId());
        }
        vo.setIp(ipSettingDO.getIp());
        return vo;
    }
}
