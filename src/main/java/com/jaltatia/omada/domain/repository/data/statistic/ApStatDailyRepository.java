/*
 * Spring Data repository for ApStatDailyDO with String ids; derived methods delete by mac, by site
 * or by time at or before a bound, and count a site's records in a range.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApStatDailyRepository extends ApStatDailyRepositoryCustom, CrudRepository<ApStatDailyDO, String>
{
    Long deleteApStatDailyDOByMac(String id);

    Long deleteApStatDailyDOByTimeLessThanEqual(long time);

    Long deleteApStatDailyDOBySite(String siteId);

    long countApStatDailyDOBySiteAndTimeBetween(String siteId, long startTime, long endTime);
}
