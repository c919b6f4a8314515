/*
 * Joins the OsgStatHourlyDO custom fragment to CrudRepository with String ids. It adds derived
 * deletes by mac, by site, or at or before a time, each returning the removed count.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * OsgStatHourlyDO Repository
 */
@Repository
public interface OsgStatHourlyRepository
        extends OsgStatHourlyRepositoryCustom, CrudRepository<OsgStatHourlyDO, String> {

    Long deleteOsgStatHourlyDOByMac(String mac);

    Long deleteOsgStatHourlyDOByTimeLessThanEqual(long time);

    /**
     * Spring Data derives the query from the part after By, so this shorter name still yields a
     * delete by site.
     */
    Long deleteStatHourlyDOBySite(String site);
}
