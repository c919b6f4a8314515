/*
 * Joins the OsgStat5MinDO custom fragment to CrudRepository with String ids. It adds Spring Data
 * derived queries: one finds the newest record by time, and the deletes remove records by mac, by
 * site, or by a time bound. Each delete returns the number of records it removed.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * OsgStat5MinDO Repository
 */
@Repository
public interface OsgStat5MinRepository
        extends OsgStat5MinRepositoryCustom, CrudRepository<OsgStat5MinDO, String> {

    /**
     * Orders by time descending and takes the first record, so it yields the latest one, or null
     * when none are stored.
     */
    OsgStat5MinDO findTopByOrderByTimeDesc();

    /**
     * Removes every record whose time is equal to or later than the given value, the counterpart
     * of the at-or-before delete below.
     */
    Long deleteOsgStat5MinDOByTimeGreaterThanEqual(long time);

    Long deleteOsgStat5MinDOByMac(String mac);

    Long deleteOsgStat5MinDOByTimeLessThanEqual(long time);

    Long deleteOsgStat5MinDOBySite(String site);
}
