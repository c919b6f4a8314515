/*
 * Declares the grid lookup for OswStaticRoutingPO routes, taking and returning a Grid.
 * OswStaticRoutingRepository extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of OswStaticRoutingRepository that Spring Data cannot derive, implemented in OswStaticRoutingRepositoryCustomImpl.
 */
public interface OswStaticRoutingRepositoryCustom {

    Grid<OswStaticRoutingPO> getGrid(Grid<OswStaticRoutingPO> grid);
}
