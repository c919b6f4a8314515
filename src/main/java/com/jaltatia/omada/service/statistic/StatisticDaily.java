/*
 * Builds one day's statistics record for each access point, switch and gateway by folding that
 * device's hourly rows, then writes the records in batches through the per-type repo services; it
 * can also delete a device's daily rows. saveDailyStatistics drives the work: for each device it
 * calls the matching fetch method, which queries the hourly repository and reduces the rows to
 * peak CPU, memory and client values plus merged traffic or port counters. Access point and switch
 * records are also fed to the rollup helpers, and the group records those helpers accumulate are
 * saved last. The three repo services arrive through setters and must be set before saving, while
 * the repositories are autowired.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OsgPortStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;
import com.jaltatia.omada.manager.repository.statistics.device.ApStatRepoService;
import com.jaltatia.omada.manager.repository.statistics.device.OsgStatRepoService;
import com.jaltatia.omada.manager.repository.statistics.device.OswStatRepoService;
import com.jaltatia.omada.service.statistic.util.ApStatPeriod;
import com.jaltatia.omada.service.statistic.util.ApStatRollup;
import com.jaltatia.omada.service.statistic.util.OswStatPeriod;
import com.jaltatia.omada.service.statistic.util.OswStatRollup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class StatisticDaily {

    private static final Logger logger = LoggerFactory.getLogger(StatisticDaily.class);

    /**
     * Set through setApStatRepoService rather than autowired; saveDailyStatistics uses it for both
     * per-device and grouped access point records.
     */
    private ApStatRepoService apStatRepoService;

    private OswStatRepoService oswStatRepoService;

    private OsgStatRepoService osgStatRepoService;

    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Autowired
    private OsgStatHourlyRepository osgStatHourlyRepository;

    @Autowired
    private ApStatDailyRepository apStatDailyRepository;

    @Autowired
    private OswStatDailyRepository oswStatDailyRepository;

    @Autowired
    private OsgStatDailyRepository osgStatDailyRepository;

    /**
     * Expected upper bound on hourly rows for one day; a larger count only triggers a warning, and
     * every row is still folded into the summary.
     */
    private static final int HOURS_PER_DAY = 24;

    /**
     * Removes every stored daily record for one MAC from the repository matching the device type;
     * any type other than access point, gateway or switch only logs an error and deletes nothing.
     * The deleted count is used only in the debug log.
     */
    void deleteDailyStatistics(String mac, DeviceTypeEnum deviceType) {
        long deleted = 0;
        switch (deviceType) {
            case AP -> {
                deleted = apStatDailyRepository.deleteApStatDailyDOByMac(mac);
                logger.debug("{} daily statistics deleted of ap {}", deleted, mac);
            }
            case GATEWAY -> {
                deleted = osgStatDailyRepository.deleteOsgStatDailyDOByMac(mac);
                logger.debug("{} daily statistics deleted of gateway {}", deleted, mac);
            }
            case SWITCH -> {
                deleted = oswStatDailyRepository.deleteOswStatDailyDOByMac(mac);
                logger.debug("{} daily statistics deleted of switch {}", deleted, mac);
            }
            default -> logger.error("Un support device type {}", deviceType);
        }
    }

    /**
     * Each device type has its own buffer. After each device, any buffer that has reached 100
     * records is saved and cleared, so at most 100 wait at once, and whatever remains is saved
     * after the loop. Devices with no hourly rows yield null and are skipped. For example, 250
     * access points with data cause saves of 100, 100 and then 50.
     */
    void saveDailyStatistics(List<RealTimeDevice> devices, long ts, long timezoneOffset) throws InterruptedException {
        List<ApStatDailyDO> apList = new ArrayList<>(100);
        List<OswStatDailyDO> oswList = new ArrayList<>(100);
        List<OsgStatDailyDO> osgList = new ArrayList<>(100);
        // groupMap collects access point rollups and groupMap2 collects switch rollups across all
        // devices; ApStatRollup and OswStatRollup fill them, and their values are saved only after
        // every per-device record has been written.
        Map groupMap = new HashMap<>(8);
        Map groupMap2 = new HashMap<>(8);

        for (RealTimeDevice realTimeDevice : devices) {
            switch (realTimeDevice.getType()) {
                case AP -> {
                    ApStatDailyDO daily = fetchApDaily(realTimeDevice.getMac(), realTimeDevice.getSite(), ts, timezoneOffset);
                    if (daily != null) {
                        ApStatRollup.rollup(timezoneOffset, groupMap, daily, ApStatPeriod.DAILY);
                        apList.add(daily);
                    }
                }
                // Gateway records are saved but are not passed to any rollup, so no grouped
                // gateway record is produced here.
                case GATEWAY -> {
                    OsgStatDailyDO daily = fetchGatewayDaily(realTimeDevice.getMac(), realTimeDevice.getSite(), ts, timezoneOffset);
                    if (daily != null) {
                        osgList.add(daily);
                    }
                }
                case SWITCH -> {
                    OswStatDailyDO daily = fetchSwitchDaily(realTimeDevice.getMac(), realTimeDevice.getSite(), ts, timezoneOffset);
                    if (daily != null) {
                        OswStatRollup.rollup(timezoneOffset, groupMap2, daily, OswStatPeriod.DAILY);
                        oswList.add(daily);
                    }
                }
                default -> logger.error("Un support device type {} for device {} in statistic task", realTimeDevice.getType(), realTimeDevice.getMac());
            }

            if (apList.size() >= 100) {
                apStatRepoService.saveApStatList(StatPeriod.DAILY, apList);
                apList.clear();
            }
            if (oswList.size() >= 100) {
                oswStatRepoService.saveOswStatList(StatPeriod.DAILY, oswList);
                oswList.clear();
            }
            if (osgList.size() >= 100) {
                osgStatRepoService.saveOsgStatList(StatPeriod.DAILY, osgList);
                osgList.clear();
            }
        }

        if (!CollectionUtils.isEmpty(apList)) {
            apStatRepoService.saveApStatList(StatPeriod.DAILY, apList);
        }
        if (!CollectionUtils.isEmpty(oswList)) {
            oswStatRepoService.saveOswStatList(StatPeriod.DAILY, oswList);
        }
        if (!CollectionUtils.isEmpty(osgList)) {
            osgStatRepoService.saveOsgStatList(StatPeriod.DAILY, osgList);
        }
        // Grouped records are written in one save per type, without the 100-record batching used
        // above.
        if (!CollectionUtils.isEmpty(groupMap)) {
            apStatRepoService.saveApStatList(StatPeriod.DAILY, groupMap.values());
        }
        if (!CollectionUtils.isEmpty(groupMap2)) {
            oswStatRepoService.saveOswStatList(StatPeriod.DAILY, groupMap2.values());
        }
    }

    /**
     * Fetches the access point's hourly rows for the given ts and timezoneOffset, returning null
     * when there are none so the caller skips the device. More than HOURS_PER_DAY rows logs a
     * warning, plus the full rows at debug level, but the summary still uses them all.
     */
    private ApStatDailyDO fetchApDaily(String mac, String site, long ts, long timezoneOffset) {
        List<ApStatHourlyDO> hourlyDataList = apStatHourlyRepository.listStatList(mac, site, ts, timezoneOffset, null, ApStatHourlyDO.class);
        if (CollectionUtils.isEmpty(hourlyDataList)) {
            logger.debug("No hourly data found for ap {}, no need to statistic hourly data", mac);
            return null;
        }

        if (hourlyDataList.size() > HOURS_PER_DAY) {
            logger.warn("Too many({}) hourly data found for ap {} in time range from {} to {}", hourlyDataList.size(), mac, ts, timezoneOffset);
            if (logger.isDebugEnabled()) {
                logger.debug("total hourly data for ap {} in time range from {} to {}, data: {}", mac, ts, timezoneOffset, JsonUtils.toJson(hourlyDataList));
            }
        }

        return summarizeApHourly(mac, site, hourlyDataList, timezoneOffset);
    }

    /**
     * Starts from an empty record, so the first hourly values seed each maximum. The ts parameter
     * becomes the record time; fetchApDaily passes its timezoneOffset here. The name is looked up
     * from DeviceQueries by MAC.
     */
    private ApStatDailyDO summarizeApHourly(String mac, String site, List<ApStatHourlyDO> hourlyDataList, long ts) {
        ApStatDailyDO daily = new ApStatDailyDO();
        daily.setName(DeviceQueries.getDeviceName(mac));
        daily.setMac(mac);
        daily.setSite(site);
        daily.setTime(ts);

        for (ApStatHourlyDO hourly : hourlyDataList) {
            daily.setCpu(LongMathUtil.max(daily.getCpu(), hourly.getCpu()));
            daily.setMem(LongMathUtil.max(daily.getMem(), hourly.getMem()));
            // Keep the client counts of the hour with the most clients
            if (LongMathUtil.max(daily.getClients(), hourly.getClients()).equals(hourly.getClients())) {
                // Because the test compares the running maximum with this hour's count, a tie also
                // takes this hour's values, so among hours sharing the peak the last one in the
                // list wins; clients2g and clients5g always come from the same hour as the total.
                daily.setClients(hourly.getClients());
                daily.setClients2g(hourly.getClients2g());
                daily.setClients5g(hourly.getClients5g());
            }

            // The shared StatisticHourly helpers merge each hour's 2g traffic, 5g traffic and
            // counters into the daily record.
            StatisticHourly.mergeTraffic2g(hourly, daily);
            StatisticHourly.mergeTraffic5g(hourly, daily);
            StatisticHourly.mergeCounters(hourly, daily);
        }

        return daily;
    }

    /**
     * Uses the same query, null return and size warning as fetchApDaily, and sets the daily
     * record's time from timezoneOffset. CPU, memory and clients each keep their own hourly
     * maximum, so unlike access points the peak client count need not come with any per-band
     * split.
     */
    private OswStatDailyDO fetchSwitchDaily(String mac, String site, long ts, long timezoneOffset) {
        List<OswStatHourlyDO> hourlyDataList = oswStatHourlyRepository.listStatList(mac, site, ts, timezoneOffset, null, OswStatHourlyDO.class);
        if (CollectionUtils.isEmpty(hourlyDataList)) {
            logger.debug("No hourly data found for switch {}, no need to statistic hourly data", mac);
            return null;
        }

        if (hourlyDataList.size() > HOURS_PER_DAY) {
            logger.warn("Too many({}) hourly data found for switch {} in time range from {} to {}", hourlyDataList.size(), mac, ts, timezoneOffset);
            if (logger.isDebugEnabled()) {
                logger.debug("total hourly data for switch {} in time range from {} to {}, data: {}", mac, ts, timezoneOffset, JsonUtils.toJson(hourlyDataList));
            }
        }

        OswStatDailyDO daily = new OswStatDailyDO();
        daily.setMac(mac);
        daily.setSite(site);
        daily.setTime(timezoneOffset);

        // Port statistics from every hour are merged into this map by
        // StatisticHourly.mergeOswPortStat; an hour with no port list is skipped only after its
        // CPU, memory and client values are taken.
        Map portStatMap = new HashMap<>(16);

        for (OswStatHourlyDO hourly : hourlyDataList) {
            daily.setCpu(LongMathUtil.max(daily.getCpu(), hourly.getCpu()));
            daily.setMem(LongMathUtil.max(daily.getMem(), hourly.getMem()));
            daily.setClients(LongMathUtil.max(daily.getClients(), hourly.getClients()));

            if (CollectionUtils.isEmpty(hourly.getPortStats())) {
                continue;
            }
            for (OswPortStatDO portStat : (List<OswPortStatDO>) (List) hourly.getPortStats()) {
                StatisticHourly.mergeOswPortStat(portStat, portStatMap);
            }
        }

        // The port list is set only when at least one port was merged, so a switch with no port
        // data in any hour keeps the record's default port list.
        if (portStatMap.size() >= 1) {
            daily.setPortStats((List) portStatMap.values().stream().collect(Collectors.toList()));
        }

        return daily;
    }

    /**
     * Mirrors fetchSwitchDaily for gateways, using the gateway hourly repository and
     * StatisticHourly.mergeOsgPortStat for port entries.
     */
    private OsgStatDailyDO fetchGatewayDaily(String mac, String site, long ts, long timezoneOffset) {
        List<OsgStatHourlyDO> hourlyDataList = osgStatHourlyRepository.listStatList(mac, site, ts, timezoneOffset, null, OsgStatHourlyDO.class);
        if (CollectionUtils.isEmpty(hourlyDataList)) {
            logger.debug("No hourly data found for gateway {}, no need to statistic hourly data", mac);
            return null;
        }

        if (hourlyDataList.size() > HOURS_PER_DAY) {
            logger.warn("Too many({}) hourly data found for gateway {} in time range from {} to {}", hourlyDataList.size(), mac, ts, timezoneOffset);
            if (logger.isDebugEnabled()) {
                logger.debug("total hourly data for gateway {} in time range from {} to {}, data: {}", mac, ts, timezoneOffset, JsonUtils.toJson(hourlyDataList));
            }
        }

        OsgStatDailyDO daily = new OsgStatDailyDO();
        daily.setMac(mac);
        daily.setSite(site);
        daily.setTime(timezoneOffset);

        Map portStatMap = new HashMap<>(16);

        for (OsgStatHourlyDO hourly : hourlyDataList) {
            daily.setCpu(LongMathUtil.max(daily.getCpu(), hourly.getCpu()));
            daily.setMem(LongMathUtil.max(daily.getMem(), hourly.getMem()));
            daily.setClients(LongMathUtil.max(daily.getClients(), hourly.getClients()));

            if (CollectionUtils.isEmpty(hourly.getPortStats())) {
                continue;
            }
            for (OsgPortStatDO portStat : (List<OsgPortStatDO>) (List) hourly.getPortStats()) {
                StatisticHourly.mergeOsgPortStat(portStat, portStatMap);
            }
        }

        if (portStatMap.size() >= 1) {
            daily.setPortStats((List) portStatMap.values().stream().collect(Collectors.toList()));
        }

        return daily;
    }

    /**
     * The repo services are injected here rather than autowired; if a setter was not called,
     * saveDailyStatistics throws NullPointerException when it reaches a save.
     */
    public void setApStatRepoService(ApStatRepoService apStatRepoService) {
        this.apStatRepoService = apStatRepoService;
    }

    public void setOswStatRepoService(OswStatRepoService oswStatRepoService) {
        this.oswStatRepoService = oswStatRepoService;
    }

    public void setOsgStatRepoService(OsgStatRepoService osgStatRepoService) {
        this.osgStatRepoService = osgStatRepoService;
    }
}
