package com.jaltatia.omada.domain.repository.omada.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;

import java.util.List;

/**
 * Queries of PortalPageRepository that Spring Data cannot derive, implemented in PortalPageRepositoryCustomImpl.
 */
public interface PortalPageRepositoryCustom {

    /**
     * Removes the record and returns it; null when there is none.
     */
    PortalPagePO findAndRemoveById(String id);

    /**
     * Sets temp on the records with the given ids.
     */
    void updateTempByIds(boolean temp, List<String> ids);
}
