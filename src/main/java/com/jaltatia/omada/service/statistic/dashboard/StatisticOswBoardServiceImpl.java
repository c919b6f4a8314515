/*
 * Builds switch dashboard data for a site from stored switch port statistics kept at five-minute,
 * hourly and daily granularity. The window length, classified by
 * StatisticTimeUtils.getTimeRangeType, chooses which repository is read. Each record's per-port rx
 * and tx byte counters are summed in one of three forms: a raw byte total, MiB per device, or one
 * rx/tx point per record. The most-active and traffic-distribution lists come from one pass over
 * every switch MAC. Whichever of the two is asked for first computes both and stores both in
 * SwitchDashboardCache for the same site and window, so the other call can then be served from the
 * cache.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.BaseDeviceStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOswStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;
import com.jaltatia.omada.service.statistic.dashboard.cache.SwitchDashboardCache;
import com.jaltatia.omada.service.statistic.dashboard.cache.SwitchDashboardCacheKey;
import com.jaltatia.omada.service.statistic.dashboard.cache.SwitchDashboardMetric;
import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Switch dashboard ServiceImpl.
 */
@KeepClassNameAndSetter
public class StatisticOswBoardServiceImpl implements StatisticOswBoardService {

    private static final Logger logger = LoggerFactory.getLogger(StatisticOswBoardServiceImpl.class);

    /**
     * There is one repository per stored granularity, and the StatPeriod switches below pick among
     * them. All are queried with the same listStatList shape: id, site, start, end, field set and
     * entity class.
     */
    @Autowired
    private OswStat5MinRepository oswStat5MinRepository;

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Autowired
    private OswStatDailyRepository oswStatDailyRepository;

    /**
     * Unlike the repositories this is not autowired; it is only assigned through
     * setStatCommonService. It must be set before the ranking methods, or a LONG_TERM
     * traffic-activity request, dereference it.
     */
    private StatCommonService statCommonService;

    /**
     * Only assigned through setDeviceRepoService; it supplies the site's switch MACs that drive
     * the per-device pass in both ranking methods.
     */
    private DeviceRepoService deviceRepoService;

    /**
     * On a cache miss this lists the site's switch MACs; none gives an empty list. It sizes the
     * ranking array, fills it, then builds both the traffic distribution and the active list from
     * that same array and caches both. A negative total from fillMac2Traffic also yields an empty
     * list.
     */
    @Override
    public List<ActiveDeviceVO> getActiveDevices(String siteId, StatisticTimeInfo timeInfo, int mostCount,
                                                 int trafficDistCount) {


        long startTime = timeInfo.getStartTimeStamp();
        // The aligned end is used for cache keys and queries, while the period passed to
        // fillMac2Traffic is chosen from the raw end timestamp.
        long endTime = StatUnits.alignToFiveMin(timeInfo.getEndTimeStamp());

        SwitchDashboardCacheKey cacheKey = new SwitchDashboardCacheKey(new StatisticQueryKey(siteId, startTime, endTime),
                SwitchDashboardMetric.MOST_ACTIVE_SWITCH);

        List<ActiveDeviceVO> activeDeviceVOList = (List<ActiveDeviceVO>) SwitchDashboardCache.get(cacheKey);
        if (activeDeviceVOList != null) {
            return activeDeviceVOList;
        }

        Set<String> macSet = deviceRepoService.listMacsBySite(siteId, DeviceTypeEnum.SWITCH);

        if (CollectionUtils.isEmpty(macSet)) {
            return Collections.emptyList();
        }

        // The array holds the larger of the two requested counts, capped by the number of
        // switches. Example: mostCount 5, trafficDistCount 10 and 3 switches give 3 slots; with 20
        // switches it gets 10.
        DeviceMac2Traffic[] mac2Traffics = new DeviceMac2Traffic[Math.min(Math.max(mostCount, trafficDistCount), macSet.size())];

        double total = fillMac2Traffic(mac2Traffics, siteId, macSet,
                StatisticTimeUtils.getTimeRangeType(startTime, timeInfo.getEndTimeStamp().longValue()), startTime, endTime);
        if (total < 0) {
            return Collections.emptyList();
        }

        // The distribution is built here as a by-product of the same pass and cached under
        // TRAFFIC_DISTRIBUTION. A later getDeviceDistribution for the same site and aligned window
        // then finds it in the cache.
        List<DeviceDistributionVO> deviceDistributionVOList = statCommonService.buildDeviceDistribution(mac2Traffics, trafficDistCount, total, siteId);

        SwitchDashboardCache.put(
                new SwitchDashboardCacheKey(new StatisticQueryKey(siteId, startTime, endTime), SwitchDashboardMetric.TRAFFIC_DISTRIBUTION),
                deviceDistributionVOList);

        activeDeviceVOList = statCommonService.buildActiveDeviceList(mac2Traffics, mostCount, siteId);
        // Each entry's traffic is divided by 1024 before the list is cached, so cached and
        // returned values carry the same scale.
        activeDeviceVOList.forEach(ac -> ac.setTraffic(ac.getTraffic() / 1024.0));

        SwitchDashboardCache.put(cacheKey, activeDeviceVOList);

        return activeDeviceVOList;
    }

    /**
     * Does the same work as getActiveDevices with the roles swapped: on a cache miss it ranks the
     * switches once, caches the most-active list as a by-product and returns the distribution.
     */
    @Override
    public List<DeviceDistributionVO> getDeviceDistribution(String siteId, StatisticTimeInfo timeInfo, int mostCount,
                                                            int trafficDistCount) {

        long startTime = timeInfo.getStartTimeStamp();
        long endTime = StatUnits.alignToFiveMin(timeInfo.getEndTimeStamp());

        SwitchDashboardCacheKey cacheKey = new SwitchDashboardCacheKey(new StatisticQueryKey(siteId, startTime, endTime),
                SwitchDashboardMetric.TRAFFIC_DISTRIBUTION);

        List<DeviceDistributionVO> deviceDistributionList = (List<DeviceDistributionVO>) SwitchDashboardCache.get(cacheKey);
        if (deviceDistributionList != null) {
            return deviceDistributionList;
        }

        StatPeriod timeRangeType = StatisticTimeUtils.getTimeRangeType(timeInfo.getStartTimeStamp(), timeInfo.getEndTimeStamp());

        Set<String> macSet = deviceRepoService.listMacsBySite(siteId, DeviceTypeEnum.SWITCH);

        if (CollectionUtils.isEmpty(macSet)) {
            return new ArrayList<>();
        }

        DeviceMac2Traffic[] mac2Traffics = new DeviceMac2Traffic[Math.min(Math.max(mostCount, trafficDistCount), macSet.size())];

        double total = fillMac2Traffic(mac2Traffics, siteId, macSet, timeRangeType, startTime, endTime);
        if (total < 0) {
            return Collections.emptyList();
        }

        List<ActiveDeviceVO> activeDeviceVOS = statCommonService.buildActiveDeviceList(mac2Traffics, mostCount, siteId);
        activeDeviceVOS.forEach(ac -> ac.setTraffic(ac.getTraffic() / 1024.0));

        SwitchDashboardCache.put(
                new SwitchDashboardCacheKey(
                        new StatisticQueryKey(siteId, timeInfo.getStartTimeStamp(), timeInfo.getEndTimeStamp()),
                        SwitchDashboardMetric.MOST_ACTIVE_SWITCH),
                activeDeviceVOS);

        deviceDistributionList = statCommonService.buildDeviceDistribution(mac2Traffics, trafficDistCount, total, siteId);
        SwitchDashboardCache.put(cacheKey, deviceDistributionList);

        return deviceDistributionList;
    }

    /**
     * Returns one rx/tx point per stored site-wide switch record at the caller-chosen granularity,
     * sorted by time. LONG_TERM reads the same daily records as DAILY but has
     * buildTrafficActivities aggregate them through statCommonService. Any other period logs a
     * warning and returns an empty list.
     */
    @Override
    public List<DeviceTrafficActivities> getTrafficActivitiesByType(String siteId, StatisticTimeInfo timeInfo,
                                                                       StatPeriod timeType) {

        List<DeviceTrafficActivities> deviceTrafficActivitiesList;
        List<? extends BaseOswStatDO> baseOswDOList;

        long startTs = timeInfo.getStartTimeStamp();
        long endTs = timeInfo.getEndTimeStamp();

        switch (timeType) {
            case DAILY:
                // The id argument here is "all_switch", where fillMac2Traffic passes a device MAC.
                // The field set is null, where getTrafficActivities passes one.
                baseOswDOList = oswStatDailyRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStatDailyDO.class);
                deviceTrafficActivitiesList = buildTrafficActivities(baseOswDOList, false);
                break;
            case HOURS:
                baseOswDOList = oswStatHourlyRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStatHourlyDO.class);
                deviceTrafficActivitiesList = buildTrafficActivities(baseOswDOList, false);
                break;

            case FIVE_MINUTE:
                baseOswDOList = oswStat5MinRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStat5MinDO.class);
                deviceTrafficActivitiesList = buildTrafficActivities(baseOswDOList, false);
                break;

            case LONG_TERM:
                baseOswDOList = oswStatDailyRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStatDailyDO.class);
                deviceTrafficActivitiesList = buildTrafficActivities(baseOswDOList, true);
                break;

            default:
                deviceTrafficActivitiesList = Collections.emptyList();
                logger.warn("should not reach here, illegal timeRange type for ApTrafficActivities");
        }

        return deviceTrafficActivitiesList;
    }

    @Override
    public List<DeviceTrafficActivities> getTrafficActivities(String siteId, Long endTime) {
        // The start is 86400 + 3600 seconds, 25 hours, before endTime, and unboxing a null endTime
        // throws NullPointerException. Only the port and time fields are requested, which are the
        // fields buildTrafficActivities reads.
        Long startTime = endTime - 86400L - 3600L;
        HashSet<String> fieldSet = Sets.newHashSet("ports", "time");

        List<OswStatHourlyDO> hourlyDOList = oswStatHourlyRepository.listStatList("all_switch",
                siteId, startTime, endTime, fieldSet, OswStatHourlyDO.class);

        if (CollectionUtils.isEmpty(hourlyDOList)) {
            return Collections.emptyList();
        }

        // Sorting by time first makes each pair two consecutive hours. Example: 25 records give 13
        // points, the last being the 25th record on its own.
        hourlyDOList.sort(Comparator.comparing(BaseDeviceStatDO::getTime));
        int listSize = hourlyDOList.size();
        List<OswStatHourlyDO> calculatedHourlyDOList = new LinkedList<>();

        // merge every two consecutive hourly records into one sample
        for (int i = 0; i < listSize; i = i + 2) {
            OswStatHourlyDO sampledHourlyDO;

            if (i + 1 == listSize) {
                sampledHourlyDO = hourlyDOList.get(i);

            } else {
                sampledHourlyDO = mergeHourlyStats(hourlyDOList.get(i), hourlyDOList.get(i + 1));

            }
            calculatedHourlyDOList.add(sampledHourlyDO);
        }

        return buildTrafficActivities(calculatedHourlyDOList, false);
    }

    /**
     * Returns raw bytes, rx plus tx over every port and record, from the repository matched to the
     * window length. DAILY and LONG_TERM both read daily records, and an unmatched period logs a
     * warning and returns 0.
     */
    @Override
    public Long getTrafficTotal(String siteId, StatisticTimeInfo timeInfo) {

        StatPeriod timeType = StatisticTimeUtils
                .getTimeRangeType(timeInfo.getStartTimeStamp(), timeInfo.getEndTimeStamp());

        logger.debug(timeType.toString());

        long startTs = timeInfo.getStartTimeStamp();
        long endTs = timeInfo.getEndTimeStamp();

        switch (timeType) {
            case DAILY:
            case LONG_TERM:
                return sumPortTraffic(oswStatDailyRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStatDailyDO.class));

            case HOURS:
                return sumPortTraffic(oswStatHourlyRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStatHourlyDO.class));

            case FIVE_MINUTE:
                return sumPortTraffic(oswStat5MinRepository.listStatList("all_switch", siteId, startTs, endTs, null,
                        OswStat5MinDO.class));

            default:
                logger.warn("should not reach here, timeRange type error");

        }

        return 0L;
    }

    /**
     * Unlike sumTrafficMb, this keeps raw bytes in a Long and skips null counters; an empty or
     * null list gives 0. Example: a port with rx 1000 and tx 500, plus a record with no ports,
     * gives 1500.
     */
    private <T extends BaseOswStatDO> Long sumPortTraffic(List<T> baseStatList) {
        if (CollectionUtils.isEmpty(baseStatList)) {
            return 0L;
        }

        Long total = 0L;

        for (BaseOswStatDO oswStatDO : baseStatList) {
            if (CollectionUtils.isEmpty(oswStatDO.getPortStats())) {
                continue;
            }

            for (OswPortStatDO portStatDO : oswStatDO.getPortStats()) {
                if (portStatDO.getRx() != null) {
                    total += portStatDO.getRx();
                }
                if (portStatDO.getTx() != null) {
                    total += portStatDO.getTx();
                }
            }
        }
        return total;
    }

    /**
     * Sums each switch's MiB traffic into the returned site total and offers each device to
     * keepTopTrafficDevices, with the array length as its limit. The kept entries sit in a TreeSet
     * ordered by DeviceMac2Traffic's natural ordering. Returns -1 when the period is not one of
     * the four handled or when nothing was kept; callers treat any negative total as no data.
     */
    private double fillMac2Traffic(DeviceMac2Traffic[] mac2Traffics, String siteId, Set<String> macSet,
                                   StatPeriod timeRangeType, long startTime, long endTime) {
        List<? extends BaseOswStatDO> baseOswDOList;

        TreeSet<DeviceMac2Traffic> sortedMac2Traffic = new TreeSet<>();
        double total = 0.0;

        for (String mac : macSet) {
            switch (timeRangeType) {
                case FIVE_MINUTE:
                    baseOswDOList = oswStat5MinRepository.listStatList(mac, siteId, startTime, endTime, null,
                            OswStat5MinDO.class);
                    break;
                case HOURS:
                    baseOswDOList = oswStatHourlyRepository.listStatList(mac, siteId, startTime, endTime, null,
                            OswStatHourlyDO.class);
                    break;
                case DAILY:
                case LONG_TERM:
                    baseOswDOList = oswStatDailyRepository.listStatList(mac, siteId, startTime, endTime, null,
                            OswStatDailyDO.class);
                    break;
                default:
                    logger.warn("Should not reach here, timeRangeType error for DashBoard Osw getMac2TrafficArry.");
                    return -1;
            }

            double totalTraffic = sumTrafficMb(baseOswDOList);
            // The total counts every switch, not only the ones kept in the ranking.
            total = total + totalTraffic;
            statCommonService.keepTopTrafficDevices(sortedMac2Traffic, new DeviceMac2Traffic(mac, totalTraffic), mac2Traffics.length);
        }

        if (CollectionUtils.isEmpty(sortedMac2Traffic)) {
            return -1;
        }

        // toArray copies the entries in set order. If the set has fewer entries than the array,
        // the slot right after the last entry is set to null and later slots keep their earlier
        // value, which is null in a fresh array.
        sortedMac2Traffic.toArray(mac2Traffics);


        return total;
    }

    /**
     * Sums rx and tx bytes over all ports and records and returns MiB. A null rx or tx counts as 0.
     * Example: 3145728 bytes gives 3.0.
     */
    private double sumTrafficMb(List<? extends BaseOswStatDO> baseOswStatDOList) {

        double totalBytes = 0.0;

        if (CollectionUtils.isEmpty(baseOswStatDOList)) {
            logger.debug("empty BaseOswDO list, statisticSwitchDistribution");
            return 0.0;
        }

        for (BaseOswStatDO baseOswStatDO : baseOswStatDOList) {

            List<OswPortStatDO> portStatList = baseOswStatDO.getPortStats();

            if (CollectionUtils.isEmpty(portStatList)) {
                continue;
            }

            for (OswPortStatDO portStat : portStatList) {
                totalBytes += ((portStat.getRx() == null ? 0L : portStat.getRx()) + (portStat.getTx() == null ? 0L : portStat.getTx()));
            }
        }

        return totalBytes / 1048576.0;
    }

    /**
     * Turns each record into one point holding its time and the summed rx and tx of its ports,
     * skipping null ports and null counters. Each sum is converted to MiB and passed through
     * StatUnits.roundTwoDecimals, and rx goes into setDxData. Example: ports with rx 1048576 and
     * 2097152 give 3.0. With roundTwoDays the time-sorted list goes to aggregateTrafficByInterval
     * instead of being returned directly.
     */
    private List<DeviceTrafficActivities> buildTrafficActivities(List<? extends BaseOswStatDO> baseOswStatDOList,
                                                                    boolean roundTwoDays) {


        List<DeviceTrafficActivities> deviceTrafficActivitiesList = new ArrayList<>(baseOswStatDOList.size());

        if (CollectionUtils.isEmpty(baseOswStatDOList)) {
            return new ArrayList<>();
        }

        for (BaseOswStatDO baseOswStatDO : baseOswStatDOList) {
            DeviceTrafficActivities oneTrafficActivities = new DeviceTrafficActivities();
            long totalTxBytes = 0;
            long totalRxBytes = 0;

            if (!CollectionUtils.isEmpty(baseOswStatDO.getPortStats())) {
                List<OswPortStatDO> ps = baseOswStatDO.getPortStats();
                for (OswPortStatDO portStat : ps) {
                    if (portStat != null && portStat.getTx() != null) {
                        totalTxBytes += portStat.getTx();
                    }
                    if (portStat != null && portStat.getRx() != null) {
                        totalRxBytes += portStat.getRx();
                    }
                }
            }

            oneTrafficActivities.setTime(baseOswStatDO.getTime());
            oneTrafficActivities.setDxData(StatUnits.roundTwoDecimals(totalRxBytes / 1048576.0));
            oneTrafficActivities.setTxData(StatUnits.roundTwoDecimals(totalTxBytes / 1048576.0));

            deviceTrafficActivitiesList.add(oneTrafficActivities);

        }

        deviceTrafficActivitiesList.sort(Comparator.comparing(DeviceTrafficActivities::getTime));

        if (!roundTwoDays) {
            return deviceTrafficActivitiesList;
        } else {
            return statCommonService.aggregateTrafficByInterval(deviceTrafficActivitiesList);
        }
    }

    /**
     * The merged record keeps the first record's site and time, and a null record returns the
     * other. An empty port list on either side gives a new record carrying the other side's list.
     * Otherwise each port of the first record is copied, and the copy absorbs the second record's
     * port with the same id, matched by Objects.equals, through statistic. Ports found only in the
     * second record are appended when the first has fewer ports. Example: {1,2} and {2,3,4} give
     * 1, merged 2, 3, 4.
     */
    private OswStatHourlyDO mergeHourlyStats(OswStatHourlyDO first, OswStatHourlyDO second) {
        if (first == null) {
            return second;
        }

        if (second == null) {
            return first;
        }

        OswStatHourlyDO result = new OswStatHourlyDO();
        result.setSite(first.getSite());
        result.setTime(first.getTime());

        List<OswPortStatDO> firstPortStatList = first.getPortStats();
        List<OswPortStatDO> secondPortStatList = second.getPortStats();

        if (CollectionUtils.isEmpty(firstPortStatList)) {
            result.setPortStats(secondPortStatList);
            return result;
        }

        if (CollectionUtils.isEmpty(secondPortStatList)) {
            result.setPortStats(firstPortStatList);
            return result;
        }

        List<OswPortStatDO> portStats = new ArrayList<>(firstPortStatList.size());

        for (OswPortStatDO oswPortStatDO : firstPortStatList) {
            // The merge goes into a new OswPortStatDO built from the first port, so the first
            // record's own port object is never passed to statistic.
            OswPortStatDO mergedPortStatDO = new OswPortStatDO(oswPortStatDO);
            secondPortStatList.stream()
                    .filter(port -> Objects.equals(oswPortStatDO.getPort(), port.getPort()))
                    .findFirst()
                    .ifPresent(mergedPortStatDO::statistic);

            portStats.add(mergedPortStatDO);
        }

        if (firstPortStatList.size() < secondPortStatList.size()) {
            List<Integer> mergedPortIdList = portStats.stream().map(OswPortStatDO::getPort).collect(Collectors.toList());

            List<OswPortStatDO> uniquePortStats = secondPortStatList.stream()
                    .filter(port -> !mergedPortIdList.contains(port.getPort()))
                    .collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(uniquePortStats)) {
                portStats.addAll(uniquePortStats);
            }
        }

        result.setPortStats(portStats);

        return result;
    }

    /**
     * Only assignment of statCommonService; it must run before any method that uses the field.
     */
    public void setStatCommonService(StatCommonService statCommonService) {
        this.statCommonService = statCommonService;
    }

    /**
     * Only assignment of deviceRepoService; it must run before either ranking method.
     */
    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }
}
