/*
 * Serves the AP panels of the site dashboard from stored AP statistics. Every query first picks a
 * collection by granularity through listApStats. It then reads either the site's "all_ap" rollup
 * records (summary, traffic curves) or each AP mac of the site from deviceRepoService (ranking,
 * retry and drop, association failures). Results are kept in DashboardCache under a key of site,
 * start, end and metric, and rankAps fills two metrics from one pass. statCommonService,
 * deviceRepoService and deviceService come through setters and must be set before any query runs.
 */
package com.jaltatia.omada.service.statistic.dashboard;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseDeviceStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.device.eap.bo.APAssociationFailuresBO;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardRetryDropRateVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;
import com.jaltatia.omada.service.site.dashboard.vo.network.DropEapVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DropVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.RetryEapVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.RetryVO;
import com.jaltatia.omada.service.statistic.dashboard.cache.DashboardCache;
import com.jaltatia.omada.service.statistic.dashboard.cache.DashboardCacheKey;
import com.jaltatia.omada.service.statistic.dashboard.cache.DashboardMetric;
import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * AP dashboard ServiceImpl. Reads the AP statistics the device statistic task stores: one record
 * per AP and window, and one record per site with mac "all_ap" that sums the site's AP traffic
 * (ApStatRollup), in the 5-minute, hourly and daily collections.
 */
@KeepClassNameAndSetter
public class StatisticApBoardServiceImpl implements StatisticApBoardService {

    private static final Logger logger = LoggerFactory.getLogger(StatisticApBoardServiceImpl.class);

    /**
     * Mac value of the per-site rollup record, used in place of an AP mac to read the site totals.
     */
    private static final String ALL_AP = "all_ap";

    /**
     * The three repositories hold the same record shape at 5-minute, hourly and daily granularity;
     * listApStats picks one.
     */
    @Autowired
    private ApStat5MinRepository apStat5MinRepository;

    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;

    @Autowired
    private ApStatDailyRepository apStatDailyRepository;

    /**
     * Not autowired: this and the two fields below stay null until their setters are called.
     */
    private StatCommonService statCommonService;

    private DeviceRepoService deviceRepoService;

    private DeviceService deviceService;

    /**
     * The site's AP traffic in the window, rx plus tx of both radios in bytes, summed from the
     * site's "all_ap" records at the window's granularity. 0 when nothing is stored.
     */
    @Override
    public double getSummaryValue(String siteId, StatisticTimeInfo timeInfo) {
        long startTime = timeInfo.getStartTimeStamp();
        // Only the end is aligned, so calls whose ends align to the same value share one cache
        // entry.
        long endTime = StatUnits.alignToFiveMin(timeInfo.getEndTimeStamp());

        DashboardCacheKey cacheKey = new DashboardCacheKey(new StatisticQueryKey(siteId, startTime, endTime),
                DashboardMetric.TOTAL_TRAFFIC);
        Double total = (Double) DashboardCache.get(cacheKey);
        if (total != null) {
            return total;
        }

        // The granularity is derived from the unaligned end, while the query uses the aligned one.
        List<? extends BaseApStatDO> stats = listApStats(ALL_AP, siteId,
                StatisticTimeUtils.getTimeRangeType(startTime, timeInfo.getEndTimeStamp()), startTime, endTime);
        // No granularity: 0 is returned without caching, so the next call queries again.
        if (stats == null) {
            return 0;
        }
        total = 0.0;
        // Bytes of both radios over all rollup records; a missing radio or direction adds 0
        // through sumTraffic.
        for (BaseApStatDO stat : stats) {
            total += sumTraffic(stat.getTraffic2g()) + sumTraffic(stat.getTraffic5g());
        }
        // Cached only after a successful read.
        DashboardCache.put(cacheKey, total);
        return total;
    }

    /**
     * Like the switch board: one pass over the site's APs ranks them by traffic. Active-AP traffic
     * is in GiB.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ActiveDeviceVO> getActiveDevices(String siteId, StatisticTimeInfo timeInfo, int mostCount,
                                                 int trafficDistCount) {
        return (List<ActiveDeviceVO>) rankAps(siteId, timeInfo, mostCount, trafficDistCount, DashboardMetric.MOST_ACTIVE_AP);
    }

    /**
     * The top APs by traffic in MiB with their share of the site's AP traffic, plus an "other"
     * entry for the rest.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<DeviceDistributionVO> getDeviceDistribution(String siteId, StatisticTimeInfo timeInfo, int mostCount,
                                                            int trafficDistCount) {
        return (List<DeviceDistributionVO>) rankAps(siteId, timeInfo, mostCount, trafficDistCount,
                DashboardMetric.TRAFFIC_DISTRIBUTION);
    }

    /**
     * Ranks the site's APs by their traffic in the window and caches both lists that ranking gives,
     * the most active APs and the traffic distribution, so that the other one of the same window is
     * a cache hit. Returns the list asked for; empty when the site has no AP or its statistics
     * cannot be read.
     */
    private List<?> rankAps(String siteId, StatisticTimeInfo timeInfo, int mostCount, int trafficDistCount,
                            DashboardMetric wanted) {
        long startTime = timeInfo.getStartTimeStamp();
        // Same alignment as getSummaryValue, so the ranking and the summary of one window share
        // the start and end in their keys.
        long endTime = StatUnits.alignToFiveMin(timeInfo.getEndTimeStamp());
        StatisticQueryKey queryKey = new StatisticQueryKey(siteId, startTime, endTime);

        // Either list may already be cached by the other public method for the same window.
        List<?> cached = (List<?>) DashboardCache.get(new DashboardCacheKey(queryKey, wanted));
        if (cached != null) {
            return cached;
        }

        Set<String> macSet = deviceRepoService.listMacsBySite(siteId, DeviceTypeEnum.AP);
        // A site with no AP gets an empty list that is not cached.
        if (CollectionUtils.isEmpty(macSet)) {
            return new ArrayList<>();
        }

        // Slots for the larger requested count, capped by the AP count. For example, mostCount 5,
        // trafficDistCount 10 and 3 APs give 3 slots. Both lists are cut from this one ranking.
        DeviceMac2Traffic[] mac2Traffics = new DeviceMac2Traffic[Math.min(Math.max(mostCount, trafficDistCount), macSet.size())];
        double total = fillMac2Traffic(mac2Traffics, siteId, macSet,
                StatisticTimeUtils.getTimeRangeType(startTime, timeInfo.getEndTimeStamp()), startTime, endTime);
        // Only the -1 from fillMac2Traffic lands here: no granularity or no ranked AP. Nothing is
        // cached then.
        if (total < 0) {
            return new ArrayList<>();
        }

        // Built from the MiB values before the active list is converted. total covers every AP,
        // not only the ranked ones, so shares and the "other" entry are measured against it.
        List<DeviceDistributionVO> distribution = statCommonService.buildDeviceDistribution(mac2Traffics,
                trafficDistCount, total, siteId);
        DashboardCache.put(new DashboardCacheKey(queryKey, DashboardMetric.TRAFFIC_DISTRIBUTION), distribution);

        List<ActiveDeviceVO> activeDevices = statCommonService.buildActiveDeviceList(mac2Traffics, mostCount, siteId);
        // MiB to GiB in place, before caching, so a cache hit also returns GiB. For example, 2048
        // MiB becomes 2.0.
        activeDevices.forEach(ac -> ac.setTraffic(ac.getTraffic() / 1024.0));
        DashboardCache.put(new DashboardCacheKey(queryKey, DashboardMetric.MOST_ACTIVE_AP), activeDevices);

        // Any metric other than MOST_ACTIVE_AP gets the distribution.
        return wanted == DashboardMetric.MOST_ACTIVE_AP ? activeDevices : distribution;
    }

    /**
     * One point per "all_ap" record of the site at the given granularity: tx and rx (dx) of both
     * radios in MiB. Long-term windows read daily records and aggregate them by week.
     */
    @Override
    public List<DeviceTrafficActivities> getTrafficActivitiesByType(String siteId, StatisticTimeInfo timeInfo, StatPeriod type) {
        long startTime = timeInfo.getStartTimeStamp();
        // Unlike the summary and ranking, the end is not aligned to five minutes here.
        long endTime = timeInfo.getEndTimeStamp();

        DashboardCacheKey cacheKey = new DashboardCacheKey(new StatisticQueryKey(siteId, startTime, endTime),
                DashboardMetric.TRAFFIC_ACTIVITIES);
        List<DeviceTrafficActivities> activities = (List<DeviceTrafficActivities>) DashboardCache.get(cacheKey);
        if (activities != null) {
            return activities;
        }

        // The granularity is the caller's type, not derived from the window.
        List<? extends BaseApStatDO> stats = listApStats(ALL_AP, siteId, type, startTime, endTime);
        if (stats == null) {
            return Collections.emptyList();
        }
        // Only LONG_TERM is aggregated by statCommonService; daily and weekly windows keep one
        // point per daily record.
        activities = buildTrafficActivities(stats, StatPeriod.LONG_TERM.equals(type));
        DashboardCache.put(cacheKey, activities);
        return activities;
    }

    /**
     * The 25 hours before endTime (seconds) from the site's hourly "all_ap" records, two
     * consecutive hours merged into one point.
     */
    @Override
    public List<DeviceTrafficActivities> getTrafficActivities(String siteId, Long endTime) {
        // 86400 + 3600 = 90000 seconds before endTime. The result is not cached.
        Long startTime = endTime - 86400L - 3600L;
        List<ApStatHourlyDO> hourlyDOList = apStatHourlyRepository.listStatList(ALL_AP, siteId, startTime, endTime,
                null, ApStatHourlyDO.class);
        if (CollectionUtils.isEmpty(hourlyDOList)) {
            return Collections.emptyList();
        }

        // Oldest first, so each merged pair is two neighbouring records.
        hourlyDOList.sort(Comparator.comparing(BaseDeviceStatDO::getTime));
        List<BaseApStatDO> sampled = new ArrayList<>();
        // Pairs are (0,1), (2,3) and so on. An odd count leaves the last record alone: 25 records
        // give 12 merged points and 1 single, 13 in all.
        for (int i = 0; i < hourlyDOList.size(); i = i + 2) {
            if (i + 1 == hourlyDOList.size()) {
                sampled.add(hourlyDOList.get(i));
            } else {
                // The merged point carries the earlier record's time.
                sampled.add(mergeHourlyStats(hourlyDOList.get(i), hourlyDOList.get(i + 1)));
            }
        }
        return buildTrafficActivities(sampled, false);
    }

    /**
     * Per AP of the site, the retries and drops of each stored record in the window with their
     * share of the AP's packets in percent, and the AP's rate over the whole window as avg. APs
     * with no record in the window are left out; the worst APs come first.
     */
    @Override
    public DashboardRetryDropRateVO getRetryDropRate(String siteId, StatisticTimeInfo timeInfo, StatPeriod granularity) {
        List<RetryEapVO> retryEaps = new ArrayList<>();
        List<DropEapVO> droppedEaps = new ArrayList<>();
        long startTime = timeInfo.getStartTimeStamp();
        long endTime = timeInfo.getEndTimeStamp();

        Set<String> macSet = deviceRepoService.listMacsBySite(siteId, DeviceTypeEnum.AP);
        // A site with no AP yields a value object with two empty lists rather than null.
        for (String mac : CollectionUtils.isEmpty(macSet) ? Collections.<String>emptySet() : macSet) {
            List<? extends BaseApStatDO> stats = listApStats(mac, siteId, granularity, startTime, endTime);
            // APs without records are skipped. So is every AP when listApStats returns null for a
            // null granularity.
            if (CollectionUtils.isEmpty(stats)) {
                continue;
            }
            List<RetryVO> retries = new ArrayList<>(stats.size());
            List<DropVO> drops = new ArrayList<>(stats.size());
            long totalPkts = 0;
            long totalRetries = 0;
            long totalDrops = 0;
            for (BaseApStatDO stat : stats) {
                // Packets are tx plus rx of both radios; null radios or counters add 0.
                long pkts = sumPkts(stat.getTraffic2g()) + sumPkts(stat.getTraffic5g());
                long retryPkts = sumRetries(stat.getTraffic2g()) + sumRetries(stat.getTraffic5g());
                long dropPkts = sumDrops(stat.getTraffic2g()) + sumDrops(stat.getTraffic5g());
                RetryVO retry = new RetryVO();
                retry.setTime(stat.getTime());
                // Counts above Integer.MAX_VALUE are clamped before the int cast so they cannot
                // wrap to a negative number.
                retry.setRetryTimes((int) Math.min(retryPkts, Integer.MAX_VALUE));
                // Share of this record's packets. For example, 30 retries in 1200 packets give
                // 2.5, and a record with no packets gives 0.0.
                retry.setRetryRate(percent(retryPkts, pkts));
                retries.add(retry);
                DropVO drop = new DropVO();
                drop.setTime(stat.getTime());
                drop.setDropTimes((int) Math.min(dropPkts, Integer.MAX_VALUE));
                drop.setDropRate(percent(dropPkts, pkts));
                drops.add(drop);
                // Window totals feed avg below, so avg is weighted by packets. Records 10/100 and
                // 0/900 give 1.0, not the 5.0 mean of their rates.
                totalPkts += pkts;
                totalRetries += retryPkts;
                totalDrops += dropPkts;
            }

            String name = deviceService.resolveDeviceName(siteId, mac);
            String model = null;
            String modelVersion = null;
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            // The database is read only when the real-time cache has no entry for the mac. With
            // neither, model and version stay null.
            DeviceDO deviceDO = realTimeDevice == null ? deviceRepoService.getDeviceByMac(mac) : null;
            if (realTimeDevice != null) {
                model = realTimeDevice.getModel();
                modelVersion = realTimeDevice.getModelVersion();
            } else if (deviceDO != null) {
                model = deviceDO.getModel();
                modelVersion = deviceDO.getModelVersion();
            }

            RetryEapVO retryEap = new RetryEapVO();
            retryEap.setApMac(mac);
            retryEap.setName(name);
            retryEap.setModel(model);
            retryEap.setModelVersion(modelVersion);
            retryEap.setRetries(retries);
            // avg is always set through percent, so the sort below never meets a null.
            retryEap.setAvg(percent(totalRetries, totalPkts));
            retryEaps.add(retryEap);

            DropEapVO dropEap = new DropEapVO();
            dropEap.setApMac(mac);
            dropEap.setName(name);
            dropEap.setModel(model);
            dropEap.setModelVersion(modelVersion);
            dropEap.setDropouts(drops);
            dropEap.setAvg(percent(totalDrops, totalPkts));
            droppedEaps.add(dropEap);
        }

        // Highest window rate first. Each list is sorted on its own avg, so an AP can sit at
        // different positions in the two lists.
        retryEaps.sort(Comparator.comparing(RetryEapVO::getAvg).reversed());
        droppedEaps.sort(Comparator.comparing(DropEapVO::getAvg).reversed());
        DashboardRetryDropRateVO vo = new DashboardRetryDropRateVO();
        vo.setRetryEaps(retryEaps);
        vo.setDroppedEaps(droppedEaps);
        return vo;
    }

    /**
     * Per AP of the site with records in the window, its timeout, WPA failure and block counts
     * summed over those records. The list is modifiable; the caller sorts it.
     */
    @Override
    public List<APAssociationFailuresBO> getAssociationFailures(String siteId, StatisticTimeInfo timeInfo, StatPeriod type) {
        List<APAssociationFailuresBO> failures = new ArrayList<>();
        Set<String> macSet = deviceRepoService.listMacsBySite(siteId, DeviceTypeEnum.AP);
        if (CollectionUtils.isEmpty(macSet)) {
            // An ArrayList rather than an immutable empty list, so the caller can still sort or
            // add.
            return failures;
        }
        for (String mac : macSet) {
            // Unlike the other methods, start and end are passed as given, without alignment.
            List<? extends BaseApStatDO> stats = listApStats(mac, siteId, type, timeInfo.getStartTimeStamp(),
                    timeInfo.getEndTimeStamp());
            if (CollectionUtils.isEmpty(stats)) {
                continue;
            }
            int timeout = 0;
            int wpaFail = 0;
            int block = 0;
            for (BaseApStatDO stat : stats) {
                // Null counters count as 0; the sums are ints.
                timeout += stat.getTimeout() == null ? 0 : stat.getTimeout();
                wpaFail += stat.getWpaFail() == null ? 0 : stat.getWpaFail();
                block += stat.getBlock() == null ? 0 : stat.getBlock();
            }
            failures.add(new APAssociationFailuresBO(mac, deviceService.resolveDeviceName(siteId, mac), timeout, wpaFail, block));
        }
        return failures;
    }

    /**
     * The records of one AP (or "all_ap") of the site in [start, end] oldest first, from the
     * collection of the granularity: 5-minute, hourly, or daily for daily, weekly and long-term
     * windows. Null for no granularity.
     */
    private List<? extends BaseApStatDO> listApStats(String mac, String siteId, StatPeriod period, long start, long end) {
        // Null means the records cannot be read. fillMac2Traffic tells it apart from an empty
        // list, which means no records in the window.
        if (period == null) {
            logger.warn("should not reach here, no timeRange type for ap statistics");
            return null;
        }
        switch (period) {
            case FIVE_MINUTE:
                // The 5-minute repository takes no extra argument; the hourly and daily ones take
                // null in that place.
                return apStat5MinRepository.listStatList(mac, siteId, start, end, ApStat5MinDO.class);
            case HOURS:
                return apStatHourlyRepository.listStatList(mac, siteId, start, end, null, ApStatHourlyDO.class);
            case DAILY:
            case WEEKLY:
            case LONG_TERM:
                // Weekly and long-term windows also read daily records; grouping by week happens
                // only for LONG_TERM, in buildTrafficActivities.
                return apStatDailyRepository.listStatList(mac, siteId, start, end, null, ApStatDailyDO.class);
            default:
                logger.warn("should not reach here, illegal timeRange type {} for ap statistics", period);
                return null;
        }
    }

    /**
     * Fills mac2Traffics with the top APs by traffic and returns the traffic of all the site's APs
     * in MiB; -1 when the granularity is not handled or no AP was ranked.
     */
    private double fillMac2Traffic(DeviceMac2Traffic[] mac2Traffics, String siteId, Set<String> macSet,
                                   StatPeriod timeRangeType, long startTime, long endTime) {
        // Ranked set handed to statCommonService.keepTopTrafficDevices, with the array length as
        // its limit.
        TreeSet<DeviceMac2Traffic> sortedMac2Traffic = new TreeSet<>();
        double total = 0.0;
        for (String mac : macSet) {
            List<? extends BaseApStatDO> stats = listApStats(mac, siteId, timeRangeType, startTime, endTime);
            // With no granularity the whole ranking gives up with -1 at the first AP, before any
            // slot is filled.
            if (stats == null) {
                return -1;
            }
            double traffic = 0.0;
            for (BaseApStatDO stat : stats) {
                traffic += sumTraffic(stat.getTraffic2g()) + sumTraffic(stat.getTraffic5g());
            }
            // Bytes to MiB per AP before summing, so total is in MiB as well.
            traffic = traffic / StatUnits.MEGABYTE;
            // Every AP adds to total, including those that do not make the top entries.
            total = total + traffic;
            statCommonService.keepTopTrafficDevices(sortedMac2Traffic, new DeviceMac2Traffic(mac, traffic), mac2Traffics.length);
        }
        // rankAps turns this -1 into an empty list.
        if (CollectionUtils.isEmpty(sortedMac2Traffic)) {
            return -1;
        }
        // Collection.toArray writes the entries in the TreeSet's order into the given array. When
        // there are fewer entries than slots, the slot after the last entry is set to null.
        sortedMac2Traffic.toArray(mac2Traffics);
        return total;
    }

    /**
     * One point per record, tx and rx of both radios in MiB rounded to two decimals, sorted by
     * time; aggregated by statCommonService when aggregate is set.
     */
    private List<DeviceTrafficActivities> buildTrafficActivities(List<? extends BaseApStatDO> stats, boolean aggregate) {
        List<DeviceTrafficActivities> activities = new ArrayList<>(stats.size());
        for (BaseApStatDO stat : stats) {
            long tx = 0;
            long rx = 0;
            // A null radio or a null direction counter adds nothing.
            for (ApRadioTrafficDO traffic : new ApRadioTrafficDO[] {stat.getTraffic2g(), stat.getTraffic5g()}) {
                if (traffic != null && traffic.getTx() != null) {
                    tx += traffic.getTx();
                }
                if (traffic != null && traffic.getRx() != null) {
                    rx += traffic.getRx();
                }
            }
            DeviceTrafficActivities activity = new DeviceTrafficActivities();
            activity.setTime(stat.getTime());
            // Each direction is converted and rounded on its own; tx goes to txData and rx to
            // dxData.
            activity.setTxData(StatUnits.roundTwoDecimals(tx / StatUnits.MEGABYTE));
            activity.setDxData(StatUnits.roundTwoDecimals(rx / StatUnits.MEGABYTE));
            activities.add(activity);
        }
        // Sorted here so aggregation and callers always get time order, whatever order the input
        // had.
        activities.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        return aggregate ? statCommonService.aggregateTrafficByInterval(activities) : activities;
    }

    /**
     * A new record with the first record's site and time and the traffic of both records summed
     * per radio; the stored records are left as they are.
     */
    private BaseApStatDO mergeHourlyStats(ApStatHourlyDO first, ApStatHourlyDO second) {
        // Only site, time and traffic are set on the merged record; its other counters stay unset,
        // and buildTrafficActivities does not read them.
        ApStatHourlyDO result = new ApStatHourlyDO();
        result.setSite(first.getSite());
        result.setTime(first.getTime());
        result.setTraffic2g(mergeTraffic(first.getTraffic2g(), second.getTraffic2g()));
        result.setTraffic5g(mergeTraffic(first.getTraffic5g(), second.getTraffic5g()));
        return result;
    }

    private ApRadioTrafficDO mergeTraffic(ApRadioTrafficDO first, ApRadioTrafficDO second) {
        // A missing first radio returns second as is, which may also be null; a missing second
        // radio leaves the new copy of first as it is.
        if (first == null) {
            return second;
        }
        ApRadioTrafficDO merged = new ApRadioTrafficDO(first);
        if (second != null) {
            merged.statistic(second);
        }
        return merged;
    }

    /**
     * Bytes tx plus rx of one radio; a null radio or counter counts as 0.
     */
    private long sumTraffic(ApRadioTrafficDO traffic) {
        if (traffic == null) {
            return 0;
        }
        return (traffic.getTx() == null ? 0 : traffic.getTx()) + (traffic.getRx() == null ? 0 : traffic.getRx());
    }

    /**
     * Packets tx plus rx of one radio, with the same null handling as sumTraffic.
     */
    private long sumPkts(ApRadioTrafficDO traffic) {
        if (traffic == null) {
            return 0;
        }
        return (traffic.getTxPkts() == null ? 0 : traffic.getTxPkts()) + (traffic.getRxPkts() == null ? 0 : traffic.getRxPkts());
    }

    private long sumRetries(ApRadioTrafficDO traffic) {
        return traffic == null || traffic.getRetryPkts() == null ? 0 : traffic.getRetryPkts();
    }

    private long sumDrops(ApRadioTrafficDO traffic) {
        return traffic == null || traffic.getDropPkts() == null ? 0 : traffic.getDropPkts();
    }

    /**
     * part of all in percent, two decimals; 0 when there is nothing to divide by.
     */
    private double percent(long part, long all) {
        // For example, part 1 of all 3 gives 33.33.
        return all == 0 ? 0.0 : StatUnits.roundTwoDecimals(part * 100.0 / all);
    }

    /**
     * Setter injection for the collaborators that are not autowired; the next two setters work the
     * same way.
     */
    public void setStatCommonService(StatCommonService statCommonService) {
        this.statCommonService = statCommonService;
    }

    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }
}
