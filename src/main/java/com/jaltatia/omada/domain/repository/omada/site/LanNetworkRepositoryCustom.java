/*
 * Declares the network lookups that Spring Data cannot derive. Their implementation is merged into
 * LanNetworkRepository, which extends this interface, so callers reach these methods together with
 * the derived ones.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

import java.util.List;

/**
 * Queries of LanNetworkRepository that Spring Data cannot derive, implemented in LanNetworkRepositoryCustomImpl.
 */
public interface LanNetworkRepositoryCustom {

    /**
     * Takes and returns a Grid of LanNetworkDO, like the getGrid methods of the other site
     * repositories.
     */
    Grid<LanNetworkDO> getGrid(Grid<LanNetworkDO> grid);

    /**
     * The networks of the site whose ids are in the list.
     */
    List<LanNetworkDO> findNetworksById(String site, List<String> ids);

    /**
     * The VLAN of the network with this id; null when there is no such network.
     */
    Integer getVlanByLanNetwork(String lanNetworkId);

    /**
     * The ids of the site's networks that use the portal.
     */
    List<String> findNetworkIdsBySiteAndPortalId(String site, String portalId);
}
