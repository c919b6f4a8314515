/*
 * Spring Data MongoDB derived queries over rate limit profiles. Every method filters by site, and
 * the lookups go by name or id.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RateLimitProfileRepository extends MongoRepository<RateLimitPO, String> {

    long countBySite(String site);

    void deleteBySiteAndId(String site, String id);

    boolean existsBySiteAndName(String site, String name);

    /**
     * Single-result finders return null when nothing matches and throw when more than one document
     * matches; this also applies to findBySiteAndName.
     */
    RateLimitPO findByIdAndSite(String id, String site);

    List<RateLimitPO> findBySite(String site);

    RateLimitPO findBySiteAndName(String site, String name);
}
