/*
 * Declares the grid lookup for OsgStaticRoutingPO routes, taking and returning a Grid.
 * OsgStaticRoutingRepository extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of OsgStaticRoutingRepository that Spring Data cannot derive, implemented in OsgStaticRoutingRepositoryCustomImpl.
 */
public interface OsgStaticRoutingRepositoryCustom {

    Grid<OsgStaticRoutingPO> getGrid(Grid<OsgStaticRoutingPO> grid);
}
