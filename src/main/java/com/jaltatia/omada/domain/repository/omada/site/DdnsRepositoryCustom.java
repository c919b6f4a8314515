/*
 * Declares the grid lookup for DDNS entries, taking and returning a Grid of DdnsDO. DdnsRepository
 * extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of DdnsRepository that Spring Data cannot derive, implemented in DdnsRepositoryCustomImpl.
 */
public interface DdnsRepositoryCustom {

    Grid<DdnsDO> getGrid(Grid<DdnsDO> grid);
}
