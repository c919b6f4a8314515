/*
 * Stores MapDO maps per site. Lookups pair an id or name with the site, findBySiteAndLastVisit
 * picks the map with the given lastVisit value, and findFirstBySite returns one map of the site,
 * in no set order, or null.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.MapDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MapRepository extends MongoRepository<MapDO, String> {

    long countBySite(String site);

    void deleteMapDOBySite(String site);

    boolean existsByIdAndSite(String id, String site);

    boolean existsByNameAndSite(String name, String site);

    MapDO findByIdAndSite(String id, String site);

    List<MapDO> findBySite(String site);

    MapDO findBySiteAndLastVisit(String site, Boolean lastVisit);

    MapDO findFirstBySite(String site);
}
