/*
 * Declares the queries that SiteRepository gains by composition, implemented in a FilterRepository
 * subclass. The key and name lookups read only the fields they need.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Queries of SiteRepository that Spring Data cannot derive, implemented in SiteRepositoryCustomImpl.
 */
public interface SiteRepositoryCustom {

    /**
     * Takes a Grid describing the request and returns a Grid holding the results.
     */
    Grid<SiteDO> getGrid(Grid<SiteDO> grid);

    /**
     * The keys of all sites.
     */
    List<String> findAllSiteKeys();

    /**
     * Site name by site key, for the given keys that exist.
     */
    Map<String, String> findSiteNamesBySiteKeys(Collection<String> siteKeys);
}
