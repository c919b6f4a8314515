/*
 * Generic Spring Data base for association-time records; each subtype gets derived queries that
 * find or count by site and time range, delete by site, and delete records with time strictly
 * below a bound.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface BaseAssociationTimeStatRepository<E extends AssociationTimeStatPO> extends CrudRepository<E, String> {
    List<E> findBySiteAndTimeBetween(String siteId, long timeFrom, long timeTo);

    long deleteBySite(String siteId);

    long countByTimeBetween(long minTime, long maxTime);

    long countBySiteAndTimeBetween(String site, long minTime, long maxTime);

    long deleteByTimeLessThan(long olderThanTime);
    List<E> findByTimeBetween(long timeFrom, long timeTo);
}
