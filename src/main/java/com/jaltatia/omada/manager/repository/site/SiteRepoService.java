/*
 * Declares site persistence: lookups by id, an existence check by site key, listings of all sites,
 * of a user's sites or of bare ids, paged grids built from QueryData, a count, creation, update
 * and bulk deletion.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;

import java.util.List;

/**
 * Site persistence. createSite and updateSite report their result as an OperationResponse, while
 * saveDefaultSite returns the SiteDO.
 */
public interface SiteRepoService {

    void deleteAllSites();

    SiteDO getSite(String siteId);

    /**
     * Checks by site key, while getSite takes a site id, so the two Strings are not
     * interchangeable.
     */
    boolean isSiteExists(String siteKey);

    OperationResponse createSite(SiteDO site);

    SiteDO saveDefaultSite(SiteDO site);

    Grid<SiteDO> getSiteGrid(QueryData queryData);

    /**
     * Same grid query as the overload above, with an extra list of site keys handed to the
     * implementation.
     */
    Grid<SiteDO> getSiteGrid(QueryData queryData, List<String> siteKeys);

    List<SiteDO> listAllSites();

    OperationResponse updateSite(SiteDO site);

    List<SiteDO> listSitesByUser(UserDO user);

    Long countSites();

    List<String> listSiteIds();

}
