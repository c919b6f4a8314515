/*
 * Declares a grid query for VPN users that takes a grid request and returns it filled with
 * results.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

public interface VpnUserRepositoryCustom {
    public Grid<VpnUserPO> getGrid(Grid<VpnUserPO> grid);
}
