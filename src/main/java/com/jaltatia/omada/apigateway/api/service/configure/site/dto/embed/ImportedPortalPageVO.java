/*
 * Turns a stored portal page record into a response that carries only its id and file name.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An imported portal page file, referred to by its id.
 */
@Getter
@Setter
@ToString
public class ImportedPortalPageVO {
    private String id;

    private String fileName;

    /**
     * Returns null for a null PO.
     */
    public static ImportedPortalPageVO fromPO(PortalPagePO portalPage) {
        if (portalPage == null) {
            return null;
        }
        // Only id and fileName are copied, so no other PO data is exposed through this bean.
        ImportedPortalPageVO vo = new ImportedPortalPageVO();
        vo.setId(portalPage.getId());
        vo.setFileName(portalPage.getFileName());
        return vo;
    }
}
