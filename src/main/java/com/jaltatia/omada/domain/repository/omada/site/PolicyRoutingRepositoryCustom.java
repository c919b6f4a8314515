/*
 * Declares the grid lookup for PolicyRoutingDO rules, taking and returning a Grid.
 * PolicyRoutingRepository extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of PolicyRoutingRepository that Spring Data cannot derive, implemented in PolicyRoutingRepositoryCustomImpl.
 */
public interface PolicyRoutingRepositoryCustom {

    Grid<PolicyRoutingDO> getGrid(Grid<PolicyRoutingDO> grid);
}
