/*
 * Declares the grid lookup for ACL rules, which takes and returns a Grid of AclDO. AclRepository
 * extends it.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of AclRepository that Spring Data cannot derive, implemented in AclRepositoryCustomImpl.
 */
public interface AclRepositoryCustom {

    Grid<AclDO> getGrid(Grid<AclDO> grid);
}
