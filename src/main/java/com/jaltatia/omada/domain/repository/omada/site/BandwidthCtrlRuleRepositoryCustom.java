/*
 * Declares the grid query for bandwidth control rules. Spring Data merges its implementation into
 * BandwidthCtrlRuleRepository, which extends this interface.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

/**
 * Queries of BandwidthCtrlRuleRepository that Spring Data cannot derive, implemented in BandwidthCtrlRuleRepositoryCustomImpl.
 */
public interface BandwidthCtrlRuleRepositoryCustom {

    Grid<BandwidthCtrlRuleDO> getGrid(Grid<BandwidthCtrlRuleDO> grid);
}
