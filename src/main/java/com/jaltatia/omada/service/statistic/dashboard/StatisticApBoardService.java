package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.service.device.eap.bo.APAssociationFailuresBO;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardRetryDropRateVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;

import java.util.List;

/**
 * Dashboard statistics queries for one site. Each call is scoped by siteId and either a
 * StatisticTimeInfo window or a time length. Granularity-based methods take a StatPeriod to
 * choose bucket size.
 */
public interface StatisticApBoardService {
    double getSummaryValue(String siteId, StatisticTimeInfo timeInfo);

    List<ActiveDeviceVO> getActiveDevices(String siteId, StatisticTimeInfo timeInfo, int mostCount, int trafficDistCount);

    List<DeviceDistributionVO> getDeviceDistribution(String siteId, StatisticTimeInfo timeInfo, int mostCount, int trafficDistCount);

    List<DeviceTrafficActivities> getTrafficActivitiesByType(String siteId, StatisticTimeInfo timeInfo, StatPeriod type);

    List<DeviceTrafficActivities> getTrafficActivities(String siteId, Long endTime);

    DashboardRetryDropRateVO getRetryDropRate(String siteId, StatisticTimeInfo timeInfo, StatPeriod granularity);

    List<APAssociationFailuresBO> getAssociationFailures(String siteId, StatisticTimeInfo timeInfo, StatPeriod type);
}
