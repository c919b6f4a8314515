/*
 * Declares the hand-written daily queries that OswStatDailyRepository exposes next to its derived
 * deletes. Each method takes the entity class as its last argument. The listing methods select
 * between a start and an end time and filter by mac and site. They can be narrowed to a Set of
 * field names. The count and paged methods work on a site alone, and clearTopByKey takes a limit
 * and a key name.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;

import java.util.List;
import java.util.Set;

public interface OswStatDailyRepositoryCustom {

    List<OswStatDailyDO> listStatList(String mac,
                                      String site,
                                      long startTime,
                                      long endTime,
                                      Set<String> fields,
                                      Class<OswStatDailyDO> oswStatDailyDOClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<OswStatDailyDO> resultClass);

    /**
     * Pages one site's records in the time window using int start and limit values; it takes no
     * mac.
     */
    List<OswStatDailyDO> listStatListByPage(String site,
                                            long startTime,
                                            long endTime,
                                            int start,
                                            int limit,
                                            Class<OswStatDailyDO> resultClass);

    Long clearTopByKey(int limit, String key, Class<OswStatDailyDO> resultClass);
}
