/*
 * Declares the profile queries that Spring Data cannot derive. LanProfileRepository extends this
 * interface, so its implementation is reached through that repository.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

import java.util.List;

/**
 * Queries of LanProfileRepository that Spring Data cannot derive, implemented in LanProfileRepositoryCustomImpl.
 */
public interface LanProfileRepositoryCustom {

    /**
     * Takes and returns a Grid of LanProfileDO.
     */
    Grid<LanProfileDO> getGrid(Grid<LanProfileDO> grid);

    /**
     * The site's profiles that carry the network as native, tagged, untagged or voice network.
     */
    List<LanProfileDO> findProfilesByNetworkId(String site, String networkId);

    /**
     * Renames the site's profiles named oldName to newName.
     */
    void updateNameByOldName(String site, String oldName, String newName);
}
