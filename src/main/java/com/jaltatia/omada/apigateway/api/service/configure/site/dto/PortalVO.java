/*
 * Pairs a portal's settings with its access-control settings in one body and converts both from
 * their stored forms. fromPO returns null when both inputs are null. Otherwise it hands each half
 * to the matching embedded view's own fromPO. @Valid on both fields makes validation descend into
 * the nested objects.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalAccessControlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSettingVO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import javax.validation.Valid;

public class PortalVO {

    @Valid
    private PortalSettingVO portal;

    @Valid
    private PortalAccessControlVO accessControl;



    public static PortalVO fromPO(PortalSettingPO portalSetting, PortalAccessControlPO portalAccessControl) {
        // Null only when both stored parts are missing; with just one present, the other is still
        // passed to its converter as null.
        if (portalSetting == null && portalAccessControl == null) {
            return null;
        }
        PortalVO vo = new PortalVO();
        vo.setPortal(PortalSettingVO.fromPO(portalSetting));
        vo.setAccessControl(PortalAccessControlVO.fromPO(portalAccessControl));

        return vo;
    }

    public void setPortal(PortalSettingVO portal) {
        this.portal = portal;
    }

    public void setAccessControl(PortalAccessControlVO accessControl) {
        this.accessControl = accessControl;
    }

    public PortalSettingVO getPortal() {
        return portal;
    }

    public PortalAccessControlVO getAccessControl() {
        return accessControl;
    }

    public String toString() {
        return "PortalVO(portal=" + this.getPortal() + ", accessControl=" + this.getAccessControl()+ ")";
    }
}
