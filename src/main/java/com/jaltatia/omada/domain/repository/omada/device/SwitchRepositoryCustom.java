/*
 * Declares switch queries written by hand: running a MongoDB Query, filling a grid, and listing
 * switch MACs per site, per mvlanNetwork or overall.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

import java.util.List;
import java.util.Set;

import org.springframework.data.mongodb.core.query.Query;

public interface SwitchRepositoryCustom {
    List<SwitchDO> getByQuery(Query query);

    Grid<SwitchDO> getGrid(Grid<SwitchDO> grid);

    /**
     * Returns a Set, while listMacs returns a List.
     */
    Set<String> listMacsBySite(String siteId);

    List<String> listMacsByMvlanNetwork(LanNetworkDO mvlanNetwork);

    List<String> listMacs();
}
