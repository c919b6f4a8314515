package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;

/**
 * Queries of SsidRepository that Spring Data cannot derive, implemented in SsidRepositoryCustomImpl.
 */
public interface SsidRepositoryCustom {

    /**
     * The ids of the site's SSIDs that use the portal.
     */
    List<String> findSsidIdsBySiteAndPortalId(String site, String portalId);
}
