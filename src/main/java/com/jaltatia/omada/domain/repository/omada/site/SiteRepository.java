/*
 * Spring Data MongoDB repository for sites, addressed mostly by key, with grid and projection
 * queries from SiteRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SiteDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SiteRepository extends SiteRepositoryCustom, MongoRepository<SiteDO, String> {

    void deleteByKey(String key);

    boolean existsByKey(String key);

    SiteDO findByKey(String key);

    SiteDO findByName(String name);

    /**
     * Single result: returns null when no site matches and throws when several match the flag.
     */
    SiteDO findByPrimary(Boolean primary);
}
