/*
 * Log repository of derived counts and deletes by key, site, time and the archived flag.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.OmadaLogDO;

import java.util.Collection;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OmadaLogRepository extends OmadaLogRepositoryCustom, MongoRepository<OmadaLogDO, String> {

    long countByKeyInAndArchivedIsFalse(Collection<String> keys);

    long countBySiteAndKeyInAndArchivedIsFalse(String site, Collection<String> keys);

    long countByTimeBetween(Long timeStart, Long timeEnd);

    void deleteBySite(String site);

    /**
     * Spring Data ignores the words between delete and By, so this is a delete by time with an
     * inclusive upper bound.
     */
    void deleteOmadaLogDOByTimeLessThanEqual(Long time);
}
