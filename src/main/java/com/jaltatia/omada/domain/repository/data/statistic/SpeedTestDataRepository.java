/*
 * Joins the SpeedTestDataDO custom fragment to a paging and sorting repository with String ids. It
 * adds derived deletes by site or at or before a time, plus a lookup of the latest record.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

/**
 * SpeedTestData Repository
 */
@Repository
public interface SpeedTestDataRepository
        extends SpeedTestDataRepositoryCustom, PagingAndSortingRepository<SpeedTestDataDO, String> {

    Long deleteSpeedTestDataDOByTimeLessThanEqual(long time);

    Long deleteSpeedTestDataDOBySite(String site);

    /**
     * Sorts one site and mac's records by time descending and takes the first, so it yields the
     * newest, or null if none.
     */
    SpeedTestDataDO findFirstBySiteAndMacOrderByTimeDesc(String site, String mac);
}
