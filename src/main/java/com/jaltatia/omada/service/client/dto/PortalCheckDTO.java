/*
 * Holds the result of a portal check: whether a client needs portal authentication, and if it
 * does, whether it goes through AP_AUTH or GATEWAY_AUTH, with a vid only in the gateway case.
 */
package com.jaltatia.omada.service.client.dto;

import com.jaltatia.omada.common.constant.portal.PortalNeedEnum;

public class PortalCheckDTO {
    /**
     * NO_NEED is the default, so noNeed() and any new instance report isPortalNeeded() as false.
     */
    private PortalNeedEnum res = PortalNeedEnum.NO_NEED;

    private Integer vid;

    public static PortalCheckDTO noNeed() {
        return new PortalCheckDTO();
    }

    public static PortalCheckDTO apAuth() {
        PortalCheckDTO portalCheckDTO = new PortalCheckDTO();
        portalCheckDTO.res = PortalNeedEnum.AP_AUTH;
        return portalCheckDTO;
    }

    public static PortalCheckDTO gatewayAuth(Integer vid) {
        PortalCheckDTO portalCheckDTO = new PortalCheckDTO();
        portalCheckDTO.res = PortalNeedEnum.GATEWAY_AUTH;
        // vid is set only here; the other factories leave it null.
        portalCheckDTO.vid = vid;
        return portalCheckDTO;
    }

    public boolean isPortalNeeded() {
        // True for both AP_AUTH and GATEWAY_AUTH.
        return res != PortalNeedEnum.NO_NEED;
    }

    public PortalNeedEnum getRes() {
        return res;
    }

    public Integer getVid() {
        return vid;
    }
}
