/*
 * Declares the grid lookup for PoeScheduleDO entries, taking and returning a Grid.
 * PoeScheduleRepository extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of PoeScheduleRepository that Spring Data cannot derive, implemented in PoeScheduleRepositoryCustomImpl.
 */
public interface PoeScheduleRepositoryCustom {

    Grid<PoeScheduleDO> getGrid(Grid<PoeScheduleDO> grid);
}
