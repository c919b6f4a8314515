/*
 * Client history repository that combines derived queries on site, mac, lastSeen and success with
 * the ClientHistoryRepositoryCustom methods.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClientHistoryRepository extends ClientHistoryRepositoryCustom, MongoRepository<ClientHistoryDO, String> {

    long countBySiteAndLastSeenBetween(String site, Long lastSeenStart, Long lastSeenEnd);

    void deleteByLastSeenLessThan(Long lastSeen);

    void deleteBySite(String site);

    void deleteBySiteAndMac(String site, String mac);

    /**
     * OrderByLastSeenDesc with findFirst gives the latest successful record for the mac in the
     * site, or null if there is none.
     */
    ClientHistoryDO findFirstByMacAndSiteAndSuccessIsTrueOrderByLastSeenDesc(String mac, String site);
}
