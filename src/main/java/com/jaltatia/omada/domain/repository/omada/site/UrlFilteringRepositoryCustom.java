/*
 * Declares the grid query that UrlFilteringRepository gains by composition; a FilterRepository
 * subclass supplies the body.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of UrlFilteringRepository that Spring Data cannot derive, implemented in UrlFilteringRepositoryCustomImpl.
 */
public interface UrlFilteringRepositoryCustom {

    Grid<UrlFilteringDO> getGrid(Grid<UrlFilteringDO> grid);
}
