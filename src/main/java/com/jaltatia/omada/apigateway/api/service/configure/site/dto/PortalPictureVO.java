/*
 * Turns a stored portal picture record into a response that carries only its id and file name.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An uploaded portal picture, referred to by its id.
 */
@Getter
@Setter
@ToString
public class PortalPictureVO {
    private String id;

    private String fileName;

    /**
     * Returns null for a null PO.
     */
    public static PortalPictureVO fromPO(PortalPicturePO portalPicture) {
        if (portalPicture == null) {
            return null;
        }
        // Only id and fileName are copied, so no other PO data is exposed through this bean.
        PortalPictureVO vo = new PortalPictureVO();
        vo.setId(portalPicture.getId());
        vo.setFileName(portalPicture.getFileName());
        return vo;
    }
}
