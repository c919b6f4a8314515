/*
 * Declares the local user queries that Spring Data cannot derive: the grid listing and a site
 * lookup limited by a QueryPage.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

/**
 * Queries of LocalUserRepository that Spring Data cannot derive, implemented in LocalUserRepositoryCustomImpl.
 */
public interface LocalUserRepositoryCustom {

    Grid<LocalUserDO> getGrid(Grid<LocalUserDO> grid);

    /**
     * One page of the site's entries.
     */
    List<LocalUserDO> findBySite(String site, QueryPage queryPage);
}
