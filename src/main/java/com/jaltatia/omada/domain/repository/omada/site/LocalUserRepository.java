/*
 * Stores LocalUserDO portal users per site. Most queries are derived, while the two portal lookups
 * use explicit Mongo queries on the portals field.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface LocalUserRepository extends LocalUserRepositoryCustom, MongoRepository<LocalUserDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    List<LocalUserDO> findAllBySiteAndRateLimitId(String site, String rateLimitId);

    List<LocalUserDO> findAllBySiteAndTrafficLimitFrequency(String site, Integer trafficLimitFrequency);

    /**
     * Equality on the portals array matches users whose portals list contains portalId.
     */
    @Query("{'site': ?0, 'portals': ?1}")
    List<LocalUserDO> findBySiteAndPortalId(String site, String portalId);

    /**
     * $in matches users who share at least one portal with portalIds. An empty collection matches
     * no users.
     */
    @Query("{'site': ?0, 'portals': {'$in': ?1}}")
    List<LocalUserDO> findBySiteAndPortalIds(String site, Collection<String> portalIds);

    LocalUserDO findBySiteAndUserName(String site, String userName);
}
