/*
 * Declares a grid query that takes a Grid of OswPortDO and returns a Grid of the same type.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

public interface OswPortRepositoryCustom {
    Grid<OswPortDO> getAllGrid(Grid<OswPortDO> grid);
}
