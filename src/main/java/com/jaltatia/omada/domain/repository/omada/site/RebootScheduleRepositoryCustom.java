/*
 * Declares the grid query that RebootScheduleRepository gains by composition; a FilterRepository
 * subclass supplies the body, which takes a Grid and returns a Grid.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of RebootScheduleRepository that Spring Data cannot derive, implemented in RebootScheduleRepositoryCustomImpl.
 */
public interface RebootScheduleRepositoryCustom {

    Grid<RebootScheduleDO> getGrid(Grid<RebootScheduleDO> grid);
}
