/*
 * Joins the OswStatDailyDO custom fragment to CrudRepository with String ids. It adds derived
 * deletes by mac, by site, or of records at or before a time, each returning the removed count.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * OswStatDailyDO Repository
 */
@Repository
public interface OswStatDailyRepository extends OswStatDailyRepositoryCustom, CrudRepository<OswStatDailyDO, String> {

    Long deleteOswStatDailyDOByMac(String mac);

    Long deleteOswStatDailyDOByTimeLessThanEqual(long time);

    Long deleteOswStatDailyDOBySite(String site);
}
