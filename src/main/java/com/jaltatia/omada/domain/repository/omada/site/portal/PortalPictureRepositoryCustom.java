package com.jaltatia.omada.domain.repository.omada.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import java.util.List;

/**
 * Queries of PortalPictureRepository that Spring Data cannot derive, implemented in PortalPictureRepositoryCustomImpl.
 */
public interface PortalPictureRepositoryCustom {

    /**
     * Removes the record and returns it; null when there is none.
     */
    PortalPicturePO findAndRemoveById(String id);

    /**
     * Sets temp on the records with the given ids.
     */
    void updateTempByIds(boolean temp, List<String> ids);
}
