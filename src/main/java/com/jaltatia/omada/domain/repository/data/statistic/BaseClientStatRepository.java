/*
 * Generic Spring Data base for client statistics; derived methods find or count a site's records
 * within a time range and delete by site or by time strictly below a bound.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface BaseClientStatRepository<E extends BaseClientStatDO> extends CrudRepository<E, String> {
    List<E> findBySiteAndTimeBetween(String siteId, long startTime, long endTime);

    void deleteByTimeLessThan(long olderThan);

    long countBySiteAndTimeBetween(String siteId, long startTime, long endTime);

    void deleteBySite(String site);
}
