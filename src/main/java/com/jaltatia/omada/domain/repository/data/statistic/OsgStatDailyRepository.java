/*
 * Joins the OsgStatDailyDO custom fragment to CrudRepository with String ids. It adds derived
 * deletes by mac, by site, or of records at or before a time, each returning how many records it
 * removed.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * OsgStatDailyDO Repository
 */
@Repository
public interface OsgStatDailyRepository
        extends OsgStatDailyRepositoryCustom, CrudRepository<OsgStatDailyDO, String> {

    Long deleteOsgStatDailyDOByMac(String mac);

    Long deleteOsgStatDailyDOByTimeLessThanEqual(long time);

    Long deleteOsgStatDailyDOBySite(String site);
}
