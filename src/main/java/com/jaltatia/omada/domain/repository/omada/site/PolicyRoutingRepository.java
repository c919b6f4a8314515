/*
 * Stores PolicyRoutingDO rules per site, with index-based lookups, deletes by site or interface
 * type, and matches on WAN port, source ids and destination ids; getGrid comes from
 * PolicyRoutingRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicyRoutingRepository extends PolicyRoutingRepositoryCustom, MongoRepository<PolicyRoutingDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    void deleteBySiteAndInterfaceType(String site, Integer interfaceType);

    List<PolicyRoutingDO> findByDestinationIdsContaining(String destinationIds);

    List<PolicyRoutingDO> findBySite(String site);

    /**
     * Returns rules whose index is strictly above the given one; for example, 3 returns indexes 4
     * and up.
     */
    List<PolicyRoutingDO> findBySiteAndIndexGreaterThan(String site, Integer index);

    List<PolicyRoutingDO> findBySiteAndIndexInAndIdIn(String site, Collection<Integer> indexs, Collection<String> ids);

    List<PolicyRoutingDO> findBySiteAndWanPortIdIn(String site, Collection<Integer> wanPortIds);

    List<PolicyRoutingDO> findBySourceIdsContaining(String sourceIds);

    /**
     * Returns null when the site has no rules.
     */
    PolicyRoutingDO findFirstBySiteOrderByIndexDesc(String site);
}
