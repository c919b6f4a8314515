/*
 * Stores OsgStaticRoutingPO routes per site, with derived count, delete and lookups by interface
 * network or WAN port; getGrid comes from OsgStaticRoutingRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OsgStaticRoutingRepository extends OsgStaticRoutingRepositoryCustom, MongoRepository<OsgStaticRoutingPO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    /**
     * Removes every route of the site whose interfaceType equals the given value, leaving routes
     * of other types in place.
     */
    void deleteBySiteAndInterfaceType(String site, Integer interfaceType);

    List<OsgStaticRoutingPO> findByInterfaceNetId(String interfaceNetId);

    List<OsgStaticRoutingPO> findBySite(String site);

    List<OsgStaticRoutingPO> findBySiteAndInterfaceWanPortIdIn(String site, Collection<Integer> interfaceWanPortIds);
}
