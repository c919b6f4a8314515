/*
 * Spring Data MongoDB derived queries over site schedules of every schedule type. Uniqueness
 * checks and lookups filter by site and type.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SiteScheduleRepository extends MongoRepository<BaseSiteScheduleDO, String> {

    /**
     * Returns the deleted documents rather than a count.
     */
    List<BaseSiteScheduleDO> deleteBySite(String site);

    /**
     * True when another schedule of the same type in the site already has this name.
     */
    boolean existsBySiteAndScheduleTypeAndNameAndIdNot(String site, Integer scheduleType, String name, String id);

    /**
     * Not filtered by site; spans all sites.
     */
    List<BaseSiteScheduleDO> findByStatus(Boolean status);

    List<BaseSiteScheduleDO> findBySiteAndScheduleTypeIn(String site, Collection<Integer> scheduleTypes);
}
