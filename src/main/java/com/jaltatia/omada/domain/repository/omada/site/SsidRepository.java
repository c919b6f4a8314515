/*
 * Spring Data MongoDB repository for SSIDs. Most finders filter by site, and many also filter by
 * wlanId. Two string queries cover what derivation cannot express: an id list combined with a
 * site, and a nested field path.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SsidRepository extends SsidRepositoryCustom, MongoRepository<SsidDO, String> {

    void deleteBySite(String site);

    void deleteByWlanId(String wlanId);

    /**
     * Takes a collection: returns the SSIDs whose id is in it and that belong to the site.
     */
    @Query("{'_id': {'$in': ?0}, 'site': ?1}")
    List<SsidDO> findByIdAndSite(Collection<String> id, String site);

    List<SsidDO> findByIdIn(Collection<String> ids);

    List<SsidDO> findBySite(String site);

    /**
     * Single result: returns null for no match and throws when several match; the same holds for
     * the other single-entity finders here.
     */
    SsidDO findBySiteAndEntryId(String site, Integer entryId);

    List<SsidDO> findBySiteAndMacFilterId(String site, String macFilterId);

    List<SsidDO> findBySiteAndName(String site, String name);

    List<SsidDO> findBySiteAndPortalEnableAndPortalId(String site, Boolean portalEnable, String portalId);

    /**
     * Matches on the nested field rate_limit.rate_limit_id, written as a stored path in the string
     * query.
     */
    @Query("{'site': ?0, 'rate_limit.rate_limit_id': ?1}")
    List<SsidDO> findBySiteAndRateLimitId(String site, String rateLimitId);

    List<SsidDO> findBySiteAndScheduleId(String site, String scheduleId);

    List<SsidDO> findBySiteAndSecurity(String site, Integer security);

    List<SsidDO> findBySiteAndWlanId(String site, String wlanId);

    List<SsidDO> findBySiteAndWlanIdAndBand(String site, String wlanId, Integer band);

    SsidDO findBySiteAndWlanIdAndId(String site, String wlanId, String id);

    SsidDO findBySiteAndWlanIdAndName(String site, String wlanId, String name);

    List<SsidDO> findBySiteAndWlanIdAndSecurity(String site, String wlanId, Integer security);

    /**
     * Results are sorted by name in ascending order, as in findBySiteOrderByNameAsc.
     */
    List<SsidDO> findBySiteAndWlanIdOrderByNameAsc(String site, String wlanId);

    List<SsidDO> findBySiteOrderByNameAsc(String site);
}
