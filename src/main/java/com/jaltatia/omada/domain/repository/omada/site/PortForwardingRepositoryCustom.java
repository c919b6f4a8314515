/*
 * Declares the grid query that PortForwardingRepository gains by composition; a FilterRepository
 * subclass supplies the body, which takes a Grid and returns a Grid.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of PortForwardingRepository that Spring Data cannot derive, implemented in PortForwardingRepositoryCustomImpl.
 */
public interface PortForwardingRepositoryCustom {

    Grid<PortForwardingDO> getGrid(Grid<PortForwardingDO> grid);
}
