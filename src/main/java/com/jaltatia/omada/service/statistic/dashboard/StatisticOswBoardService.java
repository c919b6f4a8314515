/*
 * Declares per-site dashboard queries, each taking a site ID: active-device and distribution lists
 * bounded by two counts, traffic activity series by a StatPeriod type or by an end time, and a
 * traffic total over a StatisticTimeInfo window.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;

import java.util.List;

public interface StatisticOswBoardService {
    List<ActiveDeviceVO> getActiveDevices(String siteId, StatisticTimeInfo timeInfo, int mostCount, int trafficDistCount);

    List<DeviceDistributionVO> getDeviceDistribution(String siteId, StatisticTimeInfo timeInfo, int mostCount, int trafficDistCount);

    List<DeviceTrafficActivities> getTrafficActivitiesByType(String siteId, StatisticTimeInfo timeInfo, StatPeriod timeType);

    /**
     * Takes a boxed Long end time where the other queries take a StatisticTimeInfo window.
     */
    List<DeviceTrafficActivities> getTrafficActivities(String siteId, Long endTime);

    Long getTrafficTotal(String siteId, StatisticTimeInfo timeInfo);
}
