/*
 * Declares the hand-written daily queries that OsgStatDailyRepository exposes next to its derived
 * deletes. Each method takes the entity class as its last argument. The listing methods select
 * between a start and an end time, filtering by mac and site. They can be narrowed to a Set of
 * field names. The count and paged methods are keyed by site alone. Unlike the five-minute
 * fragment, it has no listStatList overload without fields.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;

import java.util.List;
import java.util.Set;

public interface OsgStatDailyRepositoryCustom {

    List<OsgStatDailyDO> listStatList(String mac,
                                      String site,
                                      long startTime,
                                      long endTime,
                                      Set<String> fields,
                                      Class<OsgStatDailyDO> resultClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<OsgStatDailyDO> resultClass);

    /**
     * Pages one site's records in the time window using int start and limit values; it takes no
     * mac.
     */
    List<OsgStatDailyDO> listStatListByPage(String site,
                                            long startTime,
                                            long endTime,
                                            int start,
                                            int limit,
                                            Class<OsgStatDailyDO> resultClass);

    Long clearTopByKey(int limit, String key, Class<OsgStatDailyDO> resultClass);
}
