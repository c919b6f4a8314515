/*
 * Declares the hand-written five-minute queries that OswStat5MinRepository exposes next to its
 * derived deletes. Each method takes the entity class as its last argument. The listing methods
 * select between a start and an end time and filter by mac and site. The count and paged methods
 * are keyed by site alone. Callers can pass a Set of field names or use the overload without one.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;

import java.util.List;
import java.util.Set;

public interface OswStat5MinRepositoryCustom {
    List<OswStat5MinDO> listStatList(String mac,
                                     String site,
                                     long startTime,
                                     long endTime,
                                     Set<String> fields, Class<OswStat5MinDO> resultClass);

    /**
     * Overload of the lookup above that takes no field set.
     */
    List<OswStat5MinDO> listStatList(String mac, String site, long startTime, long endTime, Class<OswStat5MinDO> resultClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<OswStat5MinDO> resultClass);

    /**
     * Pages one site's records in the time window using int start and limit values; it takes no
     * mac.
     */
    List<OswStat5MinDO> listStatListByPage(String site,
                                           long startTime,
                                           long endTime,
                                           int start,
                                           int limit,
                                           Class<OswStat5MinDO> resultClass);

    Long clearTopByKey(int limit, String key, Class<OswStat5MinDO> resultClass);
}
