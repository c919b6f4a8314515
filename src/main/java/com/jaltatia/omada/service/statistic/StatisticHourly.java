/*
 * Turns each device's 5-minute statistics for a time window into one hourly record and saves the
 * records in batches. It also deletes a device's hourly records by MAC. aggregateHourly drives the
 * work: for each device it picks the AP, switch or gateway path, reads that device's 5-minute rows
 * from the matching repository and merges them into a new hourly object. AP and switch hourly
 * records also feed per-site rollup maps that are saved at the end. The repo services come from
 * the public setters and the repositories are autowired, and every save in aggregateHourly uses
 * the repo services.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OsgPortStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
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

/**
 * Between calls the class keeps only its injected collaborators. Each aggregateHourly call builds
 * its own batch lists and rollup maps, so nothing carries over from one run to the next.
 */
@KeepClassNameAndSetter
public class StatisticHourly {

    private static final Logger logger = LoggerFactory.getLogger(StatisticHourly.class);

    private ApStatRepoService apStatRepoService;
    private OswStatRepoService oswStatRepoService;
    private OsgStatRepoService osgStatRepoService;

    /**
     * The hourly repositories are used here only for deleting by MAC. Hourly records are written
     * through the repo services instead.
     */
    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;
    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;
    @Autowired
    private OsgStatHourlyRepository osgStatHourlyRepository;

    /**
     * Read-only sources for aggregation: each aggregate method queries one of these for the
     * device's 5-minute rows in the window.
     */
    @Autowired
    private ApStat5MinRepository apStat5MinRepository;
    @Autowired
    private OswStat5MinRepository oswStat5MinRepository;
    @Autowired
    private OsgStat5MinRepository osgStat5MinRepository;

    /**
     * One hour at 5-minute intervals gives 60 / 5 = 12 records. A larger result only triggers a
     * warning (plus a JSON dump at debug level), and all records are still merged.
     */
    private static final int MAX_5MIN_RECORDS = 12;

    /**
     * Removes only hourly rows; 5-minute rows are left alone. The deleted count is only logged.
     * Any type other than AP, SWITCH or GATEWAY logs an error and deletes nothing.
     */
    void deleteHourlyStatByMac(String mac, DeviceTypeEnum deviceType) {
        long deleted = 0;
        switch (deviceType) {
            case AP:
                deleted = apStatHourlyRepository.deleteApStatHourlyDOByMac(mac);
                logger.debug("{} hourly statistics deleted of ap {}", deleted, mac);
                break;
            case SWITCH:
                deleted = oswStatHourlyRepository.deleteOswStatHourlyDOByMac(mac);
                logger.debug("{} hourly statistics deleted of switch {}", deleted, mac);
                break;
            case GATEWAY:
                deleted = osgStatHourlyRepository.deleteOsgStatHourlyDOByMac(mac);
                logger.debug("{} hourly statistics deleted of gateway {}", deleted, mac);
                break;
            default:
                logger.error("Un support device type {}", deviceType);
        }
    }

    /**
     * Builds one hourly record per device from the 5-minute records in [startTime, endTime] and
     * stamps it with endTime. A device with no 5-minute data gets no hourly record and no part in
     * its site's hourly rollup.
     */
    void aggregateHourly(List<RealTimeDevice> deviceList, long startTime, long endTime) throws InterruptedException {
        // The initial capacity matches the flush threshold of 100 used in the loop below.
        List<ApStatHourlyDO> apStatHourlyList = new ArrayList<>(100);
        List<OswStatHourlyDO> oswStatHourlyList = new ArrayList<>(100);
        List<OsgStatHourlyDO> osgStatHourlyList = new ArrayList<>(100);

        // These caches collect the sites' hourly rollups across every device in this run and are
        // saved once after the loop. Gateways have no rollup here.
        Map apStatSiteRollup = new HashMap<>(8);
        Map oswStatSiteRollup = new HashMap<>(8);

        for (RealTimeDevice device : deviceList) {
            switch (device.getType()) {
                case AP:
                    ApStatHourlyDO apStatHourly = aggregateApHourly(device.getMac(), device.getSite(), startTime, endTime);
                    if (apStatHourly != null) {
                        // Rollup happens before the hourly record is queued, so the site's totals
                        // include this AP even if a later batch save fails.
                        ApStatRollup.rollup(endTime, apStatSiteRollup, apStatHourly, ApStatPeriod.HOURLY);
                        apStatHourlyList.add(apStatHourly);
                    }
                    break;
                case SWITCH:
                    OswStatHourlyDO oswStatHourly = aggregateOswHourly(device.getMac(), device.getSite(), startTime, endTime);
                    if (oswStatHourly != null) {
                        OswStatRollup.rollup(endTime, oswStatSiteRollup, oswStatHourly, OswStatPeriod.HOURLY);
                        oswStatHourlyList.add(oswStatHourly);
                    }
                    break;
                case GATEWAY:
                    OsgStatHourlyDO osgStatHourly = aggregateOsgHourly(device.getMac(), device.getSite(), startTime, endTime);
                    if (osgStatHourly != null) {
                        osgStatHourlyList.add(osgStatHourly);
                    }
                    break;
                // An unsupported type adds nothing, but the batch-size checks after the switch
                // still run for that iteration.
                default:
                    logger.error("Un support device type {} for device {} in statistic task", device.getType(), device.getMac());
            }

            // insert in batch when list size reach to 100
            if (apStatHourlyList.size() >= 100) {
                apStatRepoService.saveApStatList(StatPeriod.HOURS, apStatHourlyList);
                apStatHourlyList.clear();
            }
            if (oswStatHourlyList.size() >= 100) {
                oswStatRepoService.saveOswStatList(StatPeriod.HOURS, oswStatHourlyList);
                oswStatHourlyList.clear();
            }
            if (osgStatHourlyList.size() >= 100) {
                osgStatRepoService.saveOsgStatList(StatPeriod.HOURS, osgStatHourlyList);
                osgStatHourlyList.clear();
            }
        }

        // insert list left even if size did not reach 100
        if (!CollectionUtils.isEmpty(apStatHourlyList)) {
            apStatRepoService.saveApStatList(StatPeriod.HOURS, apStatHourlyList);
        }
        if (!CollectionUtils.isEmpty(oswStatHourlyList)) {
            oswStatRepoService.saveOswStatList(StatPeriod.HOURS, oswStatHourlyList);
        }
        if (!CollectionUtils.isEmpty(osgStatHourlyList)) {
            osgStatRepoService.saveOsgStatList(StatPeriod.HOURS, osgStatHourlyList);
        }
        // The site rollups are saved last, after every hourly list has been flushed.
        if (!CollectionUtils.isEmpty(apStatSiteRollup)) {
            // values() yields whatever entries the rollup helpers built across the whole run. They
            // are saved under the same HOURS period as the per-device records, in a separate call.
            apStatRepoService.saveApStatList(StatPeriod.HOURS, apStatSiteRollup.values());
        }
        if (!CollectionUtils.isEmpty(oswStatSiteRollup)) {
            oswStatRepoService.saveOswStatList(StatPeriod.HOURS, oswStatSiteRollup.values());
        }
    }

    /**
     * Returns null when the window has no 5-minute rows, which is how aggregateHourly knows to
     * skip the device. Otherwise the list is passed whole to mergeApStats, stamped with endTime.
     */
    private ApStatHourlyDO aggregateApHourly(String mac, String site, long startTime, long endTime) {
        List<ApStat5MinDO> apStat5MinDOList = apStat5MinRepository.listStatList(mac, site, startTime, endTime,
                                                                                ApStat5MinDO.class);

        if (CollectionUtils.isEmpty(apStat5MinDOList)) {
            logger.debug("No 5 mins data found for ap {}, no need to statistic hourly data", mac);
            return null;
        }
        // Exceeding the expected count does not trim the list, so extra rows still add into the
        // hourly sums.
        if (apStat5MinDOList.size() > MAX_5MIN_RECORDS) {
            logger.warn("Too many({}) 5 mins data found for ap {} in time range from {} to {}",
                        apStat5MinDOList.size(), mac, startTime, endTime);
            if (logger.isDebugEnabled()) {
                logger.debug("total 5 mins data for ap {} in time range from {} to {}, data: {}",
                             mac, startTime, endTime, JsonUtils.toJson(apStat5MinDOList));
            }
        }

        return mergeApStats(mac, site, apStat5MinDOList, endTime);
    }

    /**
     * Starts from an empty hourly record and folds each 5-minute record into it in list order. The
     * order of the repository result therefore decides which record's values win wherever a field
     * is overwritten rather than summed.
     */
    private ApStatHourlyDO mergeApStats(String mac, String site, List<ApStat5MinDO> stats, long time) {
        ApStatHourlyDO apStatHourlyDO = new ApStatHourlyDO();
        // Only the AP path sets a device name. Switch and gateway hourly records are built without
        // one.
        apStatHourlyDO.setName(DeviceQueries.getDeviceName(mac));
        apStatHourlyDO.setMac(mac);
        apStatHourlyDO.setSite(site);
        apStatHourlyDO.setTime(time);

        for (ApStat5MinDO apStat5MinDO : stats) {
            // cpu and mem are accumulated through LongMathUtil.sum across all records in the
            // window. No division by the record count happens here.
            apStatHourlyDO.setCpu(LongMathUtil.sum(apStatHourlyDO.getCpu(), apStat5MinDO.getCpu()));
            apStatHourlyDO.setMem(LongMathUtil.sum(apStatHourlyDO.getMem(), apStat5MinDO.getMem()));
            // Client counts are not summed. The three client fields are overwritten from this
            // 5-minute record only when summing the running hourly count with this record's count
            // gives back this record's count. Otherwise the earlier values stay.
            if (LongMathUtil.sum(apStatHourlyDO.getClients(), apStat5MinDO.getClients()).equals(apStat5MinDO.getClients())) {
                apStatHourlyDO.setClients(apStat5MinDO.getClients());
                apStatHourlyDO.setClients2g(apStat5MinDO.getClients2g());
                apStatHourlyDO.setClients5g(apStat5MinDO.getClients5g());
            }

            // Each radio's traffic is folded in separately, and the timeout, block and wpaFail
            // counters are added for every record, whatever happened to the client fields.
            mergeTraffic2g(apStat5MinDO, apStatHourlyDO);
            mergeTraffic5g(apStat5MinDO, apStatHourlyDO);
            mergeCounters(apStat5MinDO, apStatHourlyDO);
        }
        return apStatHourlyDO;
    }

    /**
     * Follows the AP path for the empty and oversized checks but merges inline. cpu, mem and
     * clients are all summed, unlike the AP client handling, and per-port stats are merged by port
     * number.
     */
    private OswStatHourlyDO aggregateOswHourly(String mac, String site, long startTime, long endTime) {
        List<OswStat5MinDO> oswStat5MinDOList = oswStat5MinRepository.listStatList(mac, site, startTime, endTime,
                                                                                   OswStat5MinDO.class);
        if (CollectionUtils.isEmpty(oswStat5MinDOList)) {
            logger.debug("No 5 mins data found for switch {}, no need to statistic hourly data", mac);
            return null;
        }
        if (oswStat5MinDOList.size() > MAX_5MIN_RECORDS) {
            logger.warn("Too many({}) 5 mins data found for switch {} in time range from {} to {}",
                        oswStat5MinDOList.size(), mac, startTime, endTime);
            if (logger.isDebugEnabled()) {
                logger.debug("total 5 mins data for switch {} in time range from {} to {}, data: {}",
                             mac, startTime, endTime, JsonUtils.toJson(oswStat5MinDOList));
            }
        }

        OswStatHourlyDO oswStatHourlyDO = new OswStatHourlyDO();
        oswStatHourlyDO.setMac(mac);
        oswStatHourlyDO.setSite(site);
        oswStatHourlyDO.setTime(endTime);

        // Keyed by port number, so the same port reported in several 5-minute records becomes one
        // hourly port entry.
        Map<Integer, OswPortStatDO> hourPortStats = new HashMap<>(16);
        for (OswStat5MinDO oswStat5MinDO : oswStat5MinDOList) {
            oswStatHourlyDO.setCpu(LongMathUtil.sum(oswStatHourlyDO.getCpu(), oswStat5MinDO.getCpu()));
            oswStatHourlyDO.setMem(LongMathUtil.sum(oswStatHourlyDO.getMem(), oswStat5MinDO.getMem()));
            oswStatHourlyDO.setClients(LongMathUtil.sum(oswStatHourlyDO.getClients(), oswStat5MinDO.getClients()));
            // A record without port stats has already contributed its cpu, mem and clients before
            // being skipped.
            if (CollectionUtils.isEmpty(oswStat5MinDO.getPortStats())) {
                continue;
            }
            for (OswPortStatDO oswPortStatDO : oswStat5MinDO.getPortStats()) {
                mergeOswPortStat(oswPortStatDO, hourPortStats);
            }
        }
        // portStats is set only when at least one port was seen. A switch with no port data at all
        // keeps whatever default the hourly object has.
        if (hourPortStats.size() >= 1) {
            oswStatHourlyDO.setPortStats(hourPortStats.values().stream().collect(Collectors.toList()));
        }
        return oswStatHourlyDO;
    }

    /**
     * Same flow as the switch path, using gateway types and mergeOsgPortStat for the ports.
     */
    private OsgStatHourlyDO aggregateOsgHourly(String mac, String site, long startTime, long endTime) {
        List<OsgStat5MinDO> osgStat5MinDOList = osgStat5MinRepository.listStatList(mac, site, startTime, endTime,
                                                                                   OsgStat5MinDO.class);
        if (CollectionUtils.isEmpty(osgStat5MinDOList)) {
            logger.debug("No 5 mins data found for gateway {}, no need to statistic hourly data", mac);
            return null;
        }
        if (osgStat5MinDOList.size() > MAX_5MIN_RECORDS) {
            logger.warn("Too many({}) 5 mins data found for gateway {} in time range from {} to {}",
                        osgStat5MinDOList.size(), mac, startTime, endTime);
            if (logger.isDebugEnabled()) {
                logger.debug("total 5 mins data for gateway {} in time range from {} to {}, data: {}",
                             mac, startTime, endTime, JsonUtils.toJson(osgStat5MinDOList));
            }
        }

        OsgStatHourlyDO oswStatHourlyDO = new OsgStatHourlyDO();
        oswStatHourlyDO.setMac(mac);
        oswStatHourlyDO.setSite(site);
        oswStatHourlyDO.setTime(endTime);

        Map<Integer, OsgPortStatDO> hourPortStats = new HashMap<>(16);
        for (OsgStat5MinDO oswStat5MinDO : osgStat5MinDOList) {
            oswStatHourlyDO.setCpu(LongMathUtil.sum(oswStatHourlyDO.getCpu(), oswStat5MinDO.getCpu()));
            oswStatHourlyDO.setMem(LongMathUtil.sum(oswStatHourlyDO.getMem(), oswStat5MinDO.getMem()));
            oswStatHourlyDO.setClients(LongMathUtil.sum(oswStatHourlyDO.getClients(), oswStat5MinDO.getClients()));
            if (CollectionUtils.isEmpty(oswStat5MinDO.getPortStats())) {
                continue;
            }
            for (OsgPortStatDO oswPortStatDO : oswStat5MinDO.getPortStats()) {
                mergeOsgPortStat(oswPortStatDO, hourPortStats);
            }
        }
        if (hourPortStats.size() >= 1) {
            oswStatHourlyDO.setPortStats(hourPortStats.values().stream().collect(Collectors.toList()));
        }
        return oswStatHourlyDO;
    }

    /**
     * The first non-null 2.4 GHz traffic builds a new ApRadioTrafficDO for the hourly record.
     * Later records are folded in via statistic. A record with null traffic changes nothing.
     */
    static void mergeTraffic2g(BaseApStatDO apStat5MinDO, BaseApStatDO apStatHourlyDO) {
        if (apStat5MinDO.getTraffic2g() == null) {
            return;
        }
        if (apStatHourlyDO.getTraffic2g() == null) {
            apStatHourlyDO.setTraffic2g(new ApRadioTrafficDO(apStat5MinDO.getTraffic2g()));
            return;
        }
        apStatHourlyDO.getTraffic2g().statistic(apStat5MinDO.getTraffic2g());
        // The sanity check runs only after a fold, never on the first record that creates the
        // accumulator.
        checkTrafficSum(apStatHourlyDO.getTraffic2g(), apStat5MinDO.getTraffic2g());
    }

    /**
     * Mirrors mergeTraffic2g for the 5 GHz radio, including the check running only after a fold.
     */
    static void mergeTraffic5g(BaseApStatDO apStat5MinDO, BaseApStatDO apStatHourlyDO) {
        if (apStat5MinDO.getTraffic5g() == null) {
            return;
        }
        if (apStatHourlyDO.getTraffic5g() == null) {
            apStatHourlyDO.setTraffic5g(new ApRadioTrafficDO(apStat5MinDO.getTraffic5g()));
            return;
        }
        apStatHourlyDO.getTraffic5g().statistic(apStat5MinDO.getTraffic5g());
        checkTrafficSum(apStatHourlyDO.getTraffic5g(), apStat5MinDO.getTraffic5g());
    }

    /**
     * Plain addition on the getters, with no overflow check. Twelve records with a timeout of 3
     * each give an hourly timeout of 36.
     */
    static void mergeCounters(BaseApStatDO apStat5MinDO, BaseApStatDO apStatHourlyDO) {
        apStatHourlyDO.setTimeout(apStatHourlyDO.getTimeout() + apStat5MinDO.getTimeout());
        apStatHourlyDO.setBlock(apStatHourlyDO.getBlock() + apStat5MinDO.getBlock());
        apStatHourlyDO.setWpaFail(apStatHourlyDO.getWpaFail() + apStat5MinDO.getWpaFail());
    }

    /**
     * Only logs; it never corrects or rejects the sum. A negative total in any of the twelve
     * counters is reported along with the 5-minute traffic that was just added.
     */
    static void checkTrafficSum(ApRadioTrafficDO trafficSum, ApRadioTrafficDO apRadioTrafficDO) {
        try {
            if (trafficSum.getTx() < 0 || trafficSum.getRx() < 0 || trafficSum.getTxPkts() < 0 || trafficSum.getRxPkts() < 0
                    || trafficSum.getTxDropPkts() < 0 || trafficSum.getRxDropPkts() < 0 || trafficSum.getDropPkts() < 0
                    || trafficSum.getRetryPkts() < 0 || trafficSum.getTxRetryPkts() < 0 || trafficSum.getRxRetryPkts() < 0
                    || trafficSum.getTxErrPkts() < 0 || trafficSum.getRxErrPkts() < 0) {
                logger.warn("incorrect sum of tx in hourly statistic, hourly traffic: {} , 5min traffic: {}", trafficSum,
                            apRadioTrafficDO);
            }
        } catch (NullPointerException e) {
            logger.warn("empty value in this hourly traffic : {}, 5min traffic: {}", trafficSum, apRadioTrafficDO);
        }
    }

    /**
     * The first record for a port becomes a new OswPortStatDO built from it. Later records for
     * that port are folded in with statistic.
     */
    static void mergeOswPortStat(OswPortStatDO portStatDO, Map<Integer, OswPortStatDO> hourPortStats) {
        OswPortStatDO hourPortStatDO = hourPortStats.get(portStatDO.getPort());
        if (hourPortStatDO == null) {
            hourPortStats.put(portStatDO.getPort(), new OswPortStatDO(portStatDO));
            return;
        }
        hourPortStatDO.statistic(portStatDO);
    }

    /**
     * Same port-keyed merge as the switch version, plus latency handling for gateway ports.
     */
    static void mergeOsgPortStat(OsgPortStatDO portStatDO, Map<Integer, OsgPortStatDO> hourPortStats) {
        OsgPortStatDO hourPortStatDO = hourPortStats.get(portStatDO.getPort());
        if (hourPortStatDO == null) {
            hourPortStats.put(portStatDO.getPort(), new OsgPortStatDO(portStatDO));
            return;
        }
        hourPortStatDO.statistic(portStatDO);
        // Latency is overwritten, not combined, so the hourly entry ends with the latency of the
        // last record for that port in list order.
        hourPortStatDO.setLatency(portStatDO.getLatency());
    }

    /**
     * These setters are the only way the repo services are provided. They must be called before
     * aggregateHourly saves anything.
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
