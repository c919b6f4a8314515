/*
 * Stores PoeScheduleDO entries, counted and listed per site and schedule type.
 * findByScheduleProfileId returns every entry pointing at one schedule profile, across all sites.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PoeScheduleRepository extends PoeScheduleRepositoryCustom, MongoRepository<PoeScheduleDO, String> {

    List<PoeScheduleDO> findByScheduleProfileId(String scheduleProfileId);

    long countBySiteAndScheduleType(String site, Integer scheduleType);

    List<PoeScheduleDO> findBySiteAndScheduleType(String site, Integer scheduleType);
}
