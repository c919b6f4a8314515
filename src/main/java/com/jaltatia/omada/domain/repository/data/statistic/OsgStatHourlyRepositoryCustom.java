/*
 * Declares the hand-written hourly queries that OsgStatHourlyRepository exposes next to its
 * derived deletes. Each method takes the entity class as its last argument. The listing methods
 * select between a start and an end time and filter by mac and site. They can be narrowed to a Set
 * of field names. The count and paged methods are keyed by site alone, and clearTopByKey takes a
 * limit and a key name.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;

import java.util.List;
import java.util.Set;

public interface OsgStatHourlyRepositoryCustom {
    List<OsgStatHourlyDO> listStatList(String mac,
                                       String site,
                                       long startTime,
                                       long endTime,
                                       Set<String> fields,
                                       Class<OsgStatHourlyDO> resultClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<OsgStatHourlyDO> resultClass);

    /**
     * Pages one site's records in the time window using int start and limit values; it takes no
     * mac.
     */
    List<OsgStatHourlyDO> listStatListByPage(String site,
                                             long startTime,
                                             long endTime,
                                             int start,
                                             int limit,
                                             Class<OsgStatHourlyDO> resultClass);

    Long clearTopByKey(int limit, String key, Class<OsgStatHourlyDO> resultClass);
}
