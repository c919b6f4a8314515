/*
 * Joins the OswStatHourlyDO custom fragment to CrudRepository with String ids. It adds derived
 * deletes by mac, by site, or at or before a time, returning counts.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OswStatHourlyRepository
        extends OswStatHourlyRepositoryCustom, CrudRepository<OswStatHourlyDO, String> {

    Long deleteOswStatHourlyDOByMac(String mac);

    Long deleteOswStatHourlyDOByTimeLessThanEqual(long time);

    /**
     * Spring Data reads the criteria after By, so this shorter subject still derives a delete by
     * site.
     */
    Long deleteOswStatHourDOBySite(String site);
}
