/*
 * Declares the hand-written queries that OsgStat5MinRepository exposes next to its derived ones.
 * Each method takes the entity class as its last argument. The listing methods select records
 * between a start and an end time. The listing methods filter by mac and site, while the count and
 * paged methods work on a site alone. A Set of field names can narrow what listStatList reads.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;

import java.util.List;
import java.util.Set;

public interface OsgStat5MinRepositoryCustom {
    List<OsgStat5MinDO> listStatList(String mac,
                                     String site,
                                     long startTime,
                                     long endTime,
                                     Set<String> fields,
                                     Class<OsgStat5MinDO> resultClass);

    /**
     * Overload of the lookup above that takes no field set.
     */
    List<OsgStat5MinDO> listStatList(String mac, String site, long startTime, long endTime, Class<OsgStat5MinDO> resultClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<OsgStat5MinDO> resultClass);

    /**
     * Takes a site and a time window with int start and limit values for paging; unlike
     * listStatList it has no mac parameter.
     */
    List<OsgStat5MinDO> listStatListByPage(String site,
                                           long startTime,
                                           long endTime,
                                           int start,
                                           int limit,
                                           Class<OsgStat5MinDO> resultClass);

    /**
     * Takes a limit and a key name and returns a Long, like the derived delete methods of the
     * repository.
     */
    Long clearTopByKey(int limit, String key, Class<OsgStat5MinDO> resultClass);
}
