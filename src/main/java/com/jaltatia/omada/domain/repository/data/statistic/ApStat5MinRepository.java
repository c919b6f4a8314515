/*
 * Spring Data repository for ApStat5MinDO with String ids; the derived methods delete by mac, by
 * site or by time at or before a bound, and count a site's records within a time range.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApStat5MinRepository extends ApStat5MinRepositoryCustom, CrudRepository<ApStat5MinDO, String> {

    Long deleteApStat5MinDOByMac(String id);

    Long deleteApStat5MinDOByTimeLessThanEqual(long time);

    Long deleteApStat5MinDOBySite(String siteId);

    long countApStat5MinDOBySiteAndTimeBetween(String siteId, long startTime, long endTime);
}
