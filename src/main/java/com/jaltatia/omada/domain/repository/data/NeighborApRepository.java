/*
 * Neighbor AP repository with derived counts and deletes; each delete returns the number of
 * documents it removed.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.NeighborApDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NeighborApRepository extends NeighborApRepositoryCustom, MongoRepository<NeighborApDO, String> {

    long countBySite(String site);

    long deleteByApMac(String apMac);

    /**
     * LessThanEqual is inclusive: a record whose lastSeen equals the argument is deleted too.
     */
    long deleteByLastSeenLessThanEqual(Long lastSeen);

    long deleteBySite(String site);

    List<NeighborApDO> findByBssidAndSite(String bssid, String site);
}
