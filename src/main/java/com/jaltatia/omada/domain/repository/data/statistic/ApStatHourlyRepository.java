/*
 * Spring Data repository for ApStatHourlyDO with String ids; derived methods delete by mac, by
 * site or by time at or before a bound, and count a site's records within a range.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApStatHourlyRepository extends ApStatHourlyRepositoryCustom, CrudRepository<ApStatHourlyDO, String> {
    Long deleteApStatHourlyDOByMac(String id);

    Long deleteApStatHourlyDOByTimeLessThanEqual(long time);

    Long deleteApStatHourlyDOBySite(String siteId);

    long countApStatHourlyDOBySiteAndTimeBetween(String siteId, long startTime, long endTime);
}
