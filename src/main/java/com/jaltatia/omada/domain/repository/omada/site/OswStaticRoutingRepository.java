/*
 * Stores OswStaticRoutingPO routes keyed by site and MAC. findByMac searches across all sites,
 * findBySiteAndMac searches within one site, and the delete removes all of a site's routes for
 * that MAC.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OswStaticRoutingRepository extends OswStaticRoutingRepositoryCustom, MongoRepository<OswStaticRoutingPO, String> {

    void deleteBySiteAndMac(String site, String mac);

    List<OswStaticRoutingPO> findByMac(String mac);

    List<OswStaticRoutingPO> findBySiteAndMac(String site, String mac);
}
