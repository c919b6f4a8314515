/*
 * Spring Data MongoDB repository for reboot schedules, combining derived lookups with the grid
 * paging inherited from RebootScheduleRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RebootScheduleRepository extends RebootScheduleRepositoryCustom, MongoRepository<RebootScheduleDO, String> {

    /**
     * Not filtered by site. Containing matches one element of a collection field, or a substring
     * of a string field.
     */
    List<RebootScheduleDO> findByDeviceMacsContaining(String deviceMacs);

    long countBySiteAndScheduleType(String site, Integer scheduleType);

    List<RebootScheduleDO> findBySiteAndScheduleType(String site, Integer scheduleType);
}
