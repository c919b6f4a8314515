/*
 * Declares the grid query that SessionLimitRuleRepository gains by composition; a FilterRepository
 * subclass supplies the body, which takes a Grid and returns a Grid.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of SessionLimitRuleRepository that Spring Data cannot derive, implemented in SessionLimitRuleRepositoryCustomImpl.
 */
public interface SessionLimitRuleRepositoryCustom {

    Grid<SessionLimitRuleDO> getGrid(Grid<SessionLimitRuleDO> grid);
}
