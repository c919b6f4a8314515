/*
 * Spring Data repository for SwitchDO documents with CRUD, paging and sorting, the
 * SwitchRepositoryCustom fragment, and lookups derived from names by MAC, type, site and
 * mvlanNetwork.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SwitchRepository extends SwitchRepositoryCustom, CrudRepository<SwitchDO, String>, PagingAndSortingRepository<SwitchDO, String> {

    SwitchDO findByMacAndType(String mac, String type);
    List<SwitchDO> findByTypeAndSite(String type, String site);
    Boolean existsByTypeAndSite(String type, String site);
    /**
     * These counts are declared as int, while the other repositories here declare their counts as
     * long.
     */
    int countByTypeAndSite(String type, String site);
    int countByType(String type);
    List<SwitchDO> findBySiteAndMvlanNetwork(String siteId, LanNetworkDO mvlanNetwork);
}
