/*
 * Declares the hand-written speed test queries that SpeedTestDataRepository exposes next to its
 * derived methods. Each method takes the entity class as its last argument. listStatList selects
 * by mac and site between a start and an end time and takes no field set. The count and paged
 * methods are keyed by site alone.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

import java.util.List;

public interface SpeedTestDataRepositoryCustom {

    List<SpeedTestDataDO> listStatList(String mac, String site, long startTime, long endTime, Class<SpeedTestDataDO> resultClass);

    int countSiteDeviceBetweenStartFromEnd(String site, long startTime, long endTime, Class<SpeedTestDataDO> resultClass);

    /**
     * Pages one site's records in the time window using int start and limit values; it takes no
     * mac.
     */
    List<SpeedTestDataDO> listSpeedTestStatListByPage(String site,
                                                      long startTime,
                                                      long endTime,
                                                      int start,
                                                      int limit,
                                                      Class<SpeedTestDataDO> resultClass);

    Long clearTopByKey(int limit, String key, Class<SpeedTestDataDO> resultClass);
}
