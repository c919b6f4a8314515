/*
 * Reduces a full portal setting record to its id and name, for lists of portals.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Id and name of one portal setting, for portal lists.
 */
@Getter
@Setter
@ToString
public class PortalSettingBriefVO {
    private String id;

    private String name;

    /**
     * Returns null for a null PO.
     */
    public static PortalSettingBriefVO fromPO(PortalSettingPO portalSetting) {
        if (portalSetting == null) {
            return null;
        }
        // Only id and name are copied, so the rest of the portal setting stays out of list
        // responses.
        PortalSettingBriefVO vo = new PortalSettingBriefVO();
        vo.setId(portalSetting.getId());
        vo.setName(portalSetting.getName());
        return vo;
    }
}
