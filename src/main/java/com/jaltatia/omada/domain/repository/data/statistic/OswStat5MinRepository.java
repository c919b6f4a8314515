/*
 * Joins the OswStat5MinDO custom fragment to CrudRepository with String ids. It adds derived
 * deletes by mac, by site, or of records at or before a time, each returning how many were
 * removed.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * OswStat5MinDO Repository
 */
@Repository
public interface OswStat5MinRepository
        extends OswStat5MinRepositoryCustom, CrudRepository<OswStat5MinDO, String> {

    Long deleteOswStat5MinDOByMac(String mac);

    Long deleteOswStat5MinDOByTimeLessThanEqual(long time);

    Long deleteOswStat5MinDOBySite(String site);
}
