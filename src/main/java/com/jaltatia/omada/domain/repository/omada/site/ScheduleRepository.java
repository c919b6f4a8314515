/*
 * Spring Data MongoDB derived queries over schedules, all filtered by site; names are checked and
 * looked up within one site.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ScheduleRepository extends MongoRepository<ScheduleDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySiteAndName(String site, String name);

    List<ScheduleDO> findBySite(String site);

    /**
     * Returns null when nothing matches and throws when several documents share the name in the
     * site.
     */
    ScheduleDO findBySiteAndName(String site, String name);
}
