/*
 * Turns live device snapshots into five-minute statistic records for access points, switches and
 * gateways, and saves them in batches. saveStat5Mins fetches client counts for all devices in one
 * call. For each device it then takes the device lock, builds a record from the snapshot and from
 * that device's traffic cache, and adds AP and switch records into per-site rollups. Reading a
 * cache's window counters swaps in an emptied copy by compare-and-set, retried until it succeeds.
 * Leftover records and rollups are saved after the loop, and each cache then gets the set of MACs
 * handled this round for evicting stale entries.
 */
package com.jaltatia.omada.service.statistic;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.ClientConnectionStatBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OsgPortStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.manager.repository.statistics.device.ApStatRepoService;
import com.jaltatia.omada.manager.repository.statistics.device.OsgStatRepoService;
import com.jaltatia.omada.manager.repository.statistics.device.OswStatRepoService;
import com.jaltatia.omada.service.statistic.cache.AuxStatCache;
import com.jaltatia.omada.service.statistic.cache.EapStatCache;
import com.jaltatia.omada.service.statistic.cache.OsgStatCache;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableWinTraffic;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgLatencyStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgPortTraffic;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgWinTraffic;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswPortTraffic;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswStat;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswWinTraffic;
import com.jaltatia.omada.service.statistic.util.ApStatPeriod;
import com.jaltatia.omada.service.statistic.util.ApStatRollup;
import com.jaltatia.omada.service.statistic.util.OswStatPeriod;
import com.jaltatia.omada.service.statistic.util.OswStatRollup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class Statistic5Mins {
    private static final Logger log = LoggerFactory.getLogger(Statistic5Mins.class);
    /**
     * Each record list is saved and cleared once it reaches this size, so a batch save carries at
     * most 100 records of one type.
     */
    public static final int batchSize = 100;
    /**
     * How long to wait for a device's lock before skipping that device for this round.
     */
    private final static int lockTimeoutMs = 500;

    /**
     * These four collaborators are set through the setters below rather than autowired, and all
     * must be set before saveStat5Mins runs.
     */
    private ClientMtrService clientMtrService;
    private ApStatRepoService apStatRepo;
    private OswStatRepoService oswStatRepo;
    private OsgStatRepoService osgStatRepo;

    /**
     * The three 5-minute repositories are used only by deleteStat5Mins; saving goes through the
     * repo services above.
     */
    @Autowired
    private ApStat5MinRepository apStat5MinRepo;
    @Autowired
    private OswStat5MinRepository oswStat5MinRepo;
    @Autowired
    private OsgStat5MinRepository osgStat5MinRepo;

    /**
     * Deletes every stored 5-minute record for one MAC from the repository that matches the device
     * type; the count is only logged, and other types delete nothing and log an error.
     */
    void deleteStat5Mins(String mac, DeviceTypeEnum dte) {
        long count = 0;
        switch (dte) {
            case AP:
                count = apStat5MinRepo.deleteApStat5MinDOByMac(mac);
                log.debug("{} 5min statistics deleted of ap {}", count, mac);
                break;
            case GATEWAY:
                count = osgStat5MinRepo.deleteOsgStat5MinDOByMac(mac);
                log.debug("{} 5min statistics deleted of gateway {}", count, mac);
                break;
            case SWITCH:
                count = oswStat5MinRepo.deleteOswStat5MinDOByMac(mac);
                log.debug("{} 5min statistics deleted of switch {}", count, mac);
                break;
            default:
                log.error("Un support device type {}", dte);
                break;
        }

    }

    /**
     * With a null or empty device list nothing is saved, but eviction still runs with three empty
     * sets. The set capacities are only sizing hints.
     */
    void saveStat5Mins(List<RealTimeDevice> devices, long timeAligned) throws InterruptedException {
        HashSet<String> validApMacs = new HashSet<>(128);
        HashSet<String> validOswMacs = new HashSet<>(16);
        HashSet<String> validOsgMacs = new HashSet<>(8);

        if (!CollectionUtils.isEmpty(devices)) {
            collectDeviceStats(devices, timeAligned, validApMacs, validOswMacs, validOsgMacs);
        }
        // Runs after collection so each set holds exactly the MACs whose records were built; a
        // device skipped for a lock timeout or an unsupported type is absent from every set.
        EapStatCache.evictStale(validApMacs);
        AuxStatCache.evictStale(validOswMacs);
        OsgStatCache.evictStale(validOsgMacs);
    }


    /**
     *
     * @param devices： devices to persistent
     * @param timeAligned： time start time of current window
     * @param validApMacs： macs of aps persistent
     * @param validOswMacs：macs of osws persistent
     * @param validOsgMacs：macs of osg persistent
     * @throws InterruptedException
     */
    private void collectDeviceStats(List<RealTimeDevice> devices, long timeAligned,
                                    Set<String> validApMacs, Set<String> validOswMacs,
                                    Set<String> validOsgMacs) throws InterruptedException {
        // Reused across the loop: flushed and cleared at batchSize, with any remainder flushed
        // after the loop.
        List<ApStat5MinDO> apStats = new ArrayList<>(batchSize);
        List<OswStat5MinDO> oswStats = new ArrayList<>(batchSize);
        List<OsgStat5MinDO> osgStats = new ArrayList<>(batchSize);

        // Filled by the rollup helpers with one accumulated record per key; gateways have no
        // rollup map.
        Map siteRollup = new HashMap<>(8);
        Map siteRollupOsw = new HashMap<>(8);

        // Gathering the MACs first lets client statistics be fetched in one call; duplicate MACs
        // collapse in the set.
        Set<String> macs = new HashSet<>();
        for( RealTimeDevice device : devices){
            macs.add(device.getMac());
        }
        ClientStatisticsDTO  placeholder = null;
        //stats 客户端的统计信息
        Map<String,ClientStatisticsDTO>  stats =  clientMtrService.getStatisticsByDevices(macs);
        for (RealTimeDevice device : devices) {
            // A device missing from the result gets a new DTO, so the lookup never yields null and
            // the count getters are still callable.
            ClientStatisticsDTO  clientStatistics = stats.getOrDefault(device.getMac(), new ClientStatisticsDTO());
            int totalClients = clientStatistics.getTotal();
            // The lock is held while the record is built from the device and its caches; if it is
            // not acquired within 500 ms the device gets no record this round and is not marked
            // valid.
            Lock lock = DeviceLockManager.tryLock(device.getMac(), lockTimeoutMs, TimeUnit.MILLISECONDS);
            if (lock == null) {
                log.warn("Failed to read lock device {}, ignore it", device.getMac());
                continue;
            }
            try {
                switch (device.getType()) {
                    case AP:
                        validApMacs.add(device.getMac());
                        int clients5g = clientStatistics.getNum5g();
                        // The cast relies on devices of type AP being RealTimeAp instances, and
                        // likewise for the gateway and switch casts below.
                        ApStat5MinDO apStat5Min = buildApStat5Min(timeAligned,(RealTimeAp) device,totalClients,clients5g);
                        // The record joins the site rollup before it is queued, so the rollup
                        // counts every AP record built in this call, including ones already
                        // flushed in earlier batches.
                        ApStatRollup.rollup(timeAligned, siteRollup, apStat5Min, ApStatPeriod.FIVE_MIN);
                        apStats.add(apStat5Min);
                        break;
                    case GATEWAY:
                        validOsgMacs.add(device.getMac());
                        OsgStat5MinDO osgStat5Min = buildOsgStat5Min(timeAligned,(RealTimeGateway) device,totalClients);
                        osgStats.add(osgStat5Min);
                        break;
                    case SWITCH:
                        validOswMacs.add(device.getMac());
                        OswStat5MinDO oswStat5Min = buildOswStat5Min(timeAligned, (RealTimeSwitch)device, totalClients);
                        OswStatRollup.rollup(timeAligned, siteRollupOsw, oswStat5Min, OswStatPeriod.FIVE_MIN);
                        oswStats.add(oswStat5Min);
                        break;
                    default:
                        log.warn("invalid type {} of device {}", device.getType(), device.getMac());
                }
            } finally {
                // Unlocking in finally releases the device even if building or rolling up throws.
                lock.unlock();
            }

            // Batch saves run after the lock is released, so storage writes never hold a device
            // lock. Example: 250 APs are saved as 100, 100, then 50 in the final flush.
            if (apStats.size() >= batchSize) {
                apStatRepo.saveApStatList(StatPeriod.FIVE_MINUTE, apStats);
                apStats.clear();
            }
            if (oswStats.size() >= batchSize) {
                oswStatRepo.saveOswStatList(StatPeriod.FIVE_MINUTE, oswStats);
                oswStats.clear();
            }
            if (osgStats.size() >= batchSize) {
                osgStatRepo.saveOsgStatList(StatPeriod.FIVE_MINUTE, osgStats);
                osgStats.clear();
            }
        }

        // flush to db
        if (!CollectionUtils.isEmpty(apStats)) {
            // Saves whatever is left below batchSize after the last device.
            apStatRepo.saveApStatList(StatPeriod.FIVE_MINUTE, apStats);
        }
        if (!CollectionUtils.isEmpty(oswStats)) {
            oswStatRepo.saveOswStatList(StatPeriod.FIVE_MINUTE, oswStats);
        }
        if (!CollectionUtils.isEmpty(osgStats)) {
            osgStatRepo.saveOsgStatList(StatPeriod.FIVE_MINUTE, osgStats);
        }

        // The sites' 5-minute rollups ("all_ap" and "all_switch") are built up from every AP and
        // switch record in this call and saved once, after all 5-minute records.
        if (!CollectionUtils.isEmpty(siteRollup)) {
            apStatRepo.saveApStatList(StatPeriod.FIVE_MINUTE,siteRollup.values());
        }
        if (!CollectionUtils.isEmpty(siteRollupOsw)) {
            oswStatRepo.saveOswStatList(StatPeriod.FIVE_MINUTE,siteRollupOsw.values());
        }
    }

    /**
     * Builds one AP record from the snapshot, the client counts and the AP traffic cache, filling
     * zeros for anything still unset.
     */
    private ApStat5MinDO buildApStat5Min(Long time, RealTimeAp ap, int totalClients, int clients5g) {
        ApStat5MinDO apStat5Min = new ApStat5MinDO();

        apStat5Min.setName(ap.getName());
        apStat5Min.setMac(ap.getMac());

        apStat5Min.setCpu(ap.getCpuUtil());
        apStat5Min.setMem(ap.getMemUtil());

        apStat5Min.setTime(time);
        apStat5Min.setSite(ap.getSite());

        apStat5Min.setClients(totalClients);
        // The 2.4 GHz client count is derived rather than read: with 12 clients in total and 5 on
        // 5 GHz, clients2g is 7.
        apStat5Min.setClients2g(totalClients - clients5g);
        apStat5Min.setClients5g(clients5g);

        // Zero first, so an AP without a connection stat object still gets 0 for these counters.
        apStat5Min.setBlock(0);
        apStat5Min.setTimeout(0);
        apStat5Min.setWpaFail(0);

        ClientConnectionStatBO clientConnect = ap.getClientConnection();
        if (clientConnect != null) {
            apStat5Min.setBlock(clientConnect.getBlock());
            apStat5Min.setTimeout(clientConnect.getTimeout());
            apStat5Min.setWpaFail(clientConnect.getWpaFail());
            // The live counters are cleared after being copied, under the device lock, so the next
            // five-minute record counts only events since this one.
            resetConnectionStats(clientConnect);
        }

        WirelessParamBO wp2g = ap.getWp2g();
        if (wp2g != null) apStat5Min.setChanUtil2g(wp2g.getChannelBusyUtil());
        WirelessParamBO wp5g = ap.getWp5g();
        if (wp5g != null) apStat5Min.setChanUtil5g(wp5g.getChannelBusyUtil());
        //fill ap traffic
        fillApTraffic(ap.getMac(), apStat5Min);

        // The defaults come after fillApTraffic so that every field of the saved record is
        // non-null.
        if(apStat5Min.getChanUtil2g() == null){
            apStat5Min.setChanUtil2g(0);
        }
        if(apStat5Min.getChanUtil5g() == null){
            apStat5Min.setChanUtil5g(0);
        }

        if(apStat5Min.getClients2g() == null){
            apStat5Min.setClients2g(0);
        }
        if(apStat5Min.getClients5g() == null){
            apStat5Min.setClients5g(0);
        }

        if(apStat5Min.getTraffic2g() == null){
            // An all-zero traffic object with its twelve counters set to 0 replaces missing window
            // data.
            apStat5Min.setTraffic2g(new ApRadioTrafficDO(0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L));

        }

        if(apStat5Min.getTraffic5g() == null){
            apStat5Min.setTraffic5g(new ApRadioTrafficDO(0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L));
        }

        return apStat5Min;
    }

    /**
     * Mutates the object held by the live device, not a copy, which is what makes the reset
     * visible to the next round.
     */
    private void resetConnectionStats(ClientConnectionStatBO connectionStat) {
        connectionStat.setBlock(0);
        connectionStat.setTimeout(0);
        connectionStat.setWpaFail(0);
    }

    /**
     * Builds one switch record; port statistics come from AuxStatCache, and cpu, memory, clients
     * and ports fall back to zeros when absent.
     */
    private OswStat5MinDO buildOswStat5Min(Long timeAligned, RealTimeSwitch realTimeSwitch, int totalClients) {
        OswStat5MinDO oswStat5Min = new OswStat5MinDO();

        oswStat5Min.setMac(realTimeSwitch.getMac());

        oswStat5Min.setCpu(realTimeSwitch.getCpuUtil());
        oswStat5Min.setMem(realTimeSwitch.getMemUtil());

        oswStat5Min.setTime(timeAligned);
        oswStat5Min.setSite(realTimeSwitch.getSite());

        oswStat5Min.setClients(totalClients);
        oswStat5Min.setPortStats(buildOswPortStats(realTimeSwitch.getMac()));

        if(oswStat5Min.getCpu() == null){
            oswStat5Min.setCpu(0);
        }
        if(oswStat5Min.getMem() == null){
            oswStat5Min.setMem(0);
        }
        if(oswStat5Min.getClients() == null){
            oswStat5Min.setClients(0);
        }
        if(oswStat5Min.getPortStats() == null){
            // When port stats are null, the record gets a one-element list whose single entry is
            // all zeros.
            List<OswPortStatDO> portStats = Arrays.asList( new OswPortStatDO(0,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L));
            oswStat5Min.setPortStats(portStats);
        }
        return oswStat5Min;
    }

    /**
     * Builds one gateway record the same way, with port statistics and latency taken from
     * OsgStatCache.
     */
    private OsgStat5MinDO buildOsgStat5Min(Long timeAligned, RealTimeGateway realTimeGateway, int totalClients) {
        OsgStat5MinDO osgStat5Min = new OsgStat5MinDO();
        osgStat5Min.setMac(realTimeGateway.getMac());
        osgStat5Min.setCpu(realTimeGateway.getCpuUtil());
        osgStat5Min.setMem(realTimeGateway.getMemUtil());
        osgStat5Min.setTime(timeAligned);
        osgStat5Min.setSite(realTimeGateway.getSite());
        osgStat5Min.setClients(totalClients);
        osgStat5Min.setPortStats(buildOsgPortStats(realTimeGateway.getMac()));
        if(osgStat5Min.getCpu() == null){
            osgStat5Min.setCpu(0);
        }
        if(osgStat5Min.getMem() == null){
            osgStat5Min.setMem(0);
        }
        if(osgStat5Min.getClients() == null){
            osgStat5Min.setClients(0);
        }
        if(osgStat5Min.getPortStats() == null){
            List<OsgPortStatDO> portStats = Arrays.asList( new OsgPortStatDO(0,0L,0L,0L,0L,0L,0L,0));
            osgStat5Min.setPortStats(portStats);
        }

        return osgStat5Min;
    }


    /**
     * Loops because the cache entry is immutable and may be replaced by another thread: it reads
     * the entry, converts both radio windows, then swaps in a copy with empty windows only if the
     * entry is still the one that was read. If the swap fails the whole read repeats, so the
     * windows written to this record are exactly the ones that were emptied.
     */
    private void fillApTraffic(String mac, ApStat5MinDO apStat5Min) {
        ApRadioTrafficDO traffic2g;
        ApRadioTrafficDO traffic5g;

        // retry until the cached stat is swapped for one with emptied windows
        while (true) {
            ImmutableEapStat stat = EapStatCache.getStat(mac);
            if (stat == null) {
                log.debug("No traffic statistic found for ap {}", mac);
                // With no cache entry both traffic fields stay null and the cache is left
                // untouched.
                return;
            }
            if (stat.getWinTraffic2g() != null) {
                traffic2g = toApRadioTraffic(stat.getWinTraffic2g());
            } else {
                traffic2g = null;
            }
            if (stat.getWinTraffic5g() != null) {
                traffic5g = toApRadioTraffic(stat.getWinTraffic5g());
            } else {
                traffic5g = null;
            }
            if (EapStatCache.compareAndSetStat(mac, stat, stat.withEmptyWindows())) break;
        }

        apStat5Min.setTraffic2g(traffic2g);
        apStat5Min.setTraffic5g(traffic5g);
    }

    /**
     * Copies window counters into a storage object and derives the drop and retry totals as tx
     * plus rx, for example 3 tx drops and 4 rx drops give dropPkts 7.
     */
    private ApRadioTrafficDO toApRadioTraffic(ImmutableWinTraffic traffic) {
        if (traffic == null) {
            return null;
        } else {
            ApRadioTrafficDO rt = new ApRadioTrafficDO();
            rt.setTx(traffic.getTx());
            rt.setRx(traffic.getRx());
            rt.setTxPkts(traffic.getTxPkts());
            rt.setRxPkts(traffic.getRxPkts());
            rt.setTxDropPkts(traffic.getTxDropPkts());
            rt.setRxDropPkts(traffic.getRxDropPkts());
            rt.setDropPkts(rt.getTxDropPkts() + rt.getRxDropPkts());
            rt.setTxErrPkts(traffic.getTxErrPkts());
            rt.setRxErrPkts(traffic.getRxErrPkts());
            rt.setTxRetryPkts(traffic.getTxRetryPkts());
            rt.setRxRetryPkts(traffic.getRxRetryPkts());
            rt.setRetryPkts(rt.getTxRetryPkts() + rt.getRxRetryPkts());
            return rt;
        }
    }

    /**
     * Builds one port stat per entry of the gateway's traffic map, pairing each with that port's
     * window counters, then swaps in a copy without window traffic by compare-and-set and retries
     * on conflict. When there is no entry or no ports, it returns an empty list and leaves the
     * cache unchanged.
     */
    private List<OsgPortStatDO> buildOsgPortStats(String mac) {
        List<OsgPortStatDO> portStats;
        while (true) {
            ImmutableOsgStat stat = OsgStatCache.getStat(mac);
            if (stat == null) {
                log.debug("No statistic cache found for gateway {}", mac);
                return Collections.emptyList();
            }
            // The traffic map lists the gateway's ports; a port may have no entry in the window
            // map, in which case it is built with zeros.
            ImmutableMap<Integer, ImmutableOsgPortTraffic> traffics = stat.getTraffics();
            if (CollectionUtils.isEmpty(traffics)) {
                log.warn("No traffics found for gateway {}", mac);
                return Collections.emptyList();
            }
            portStats = new ArrayList<>(traffics.size());
            ImmutableMap<Integer, ImmutableOsgWinTraffic> winTraffics = stat.getWinTraffics();
            for (ImmutableOsgPortTraffic t : traffics.values()) {
                // The latency summary is looked up per port from the same cache, separately from
                // the stat object read above.
                portStats.add(buildOsgPortStat(t,winTraffics != null?winTraffics.get(t.getPort()):null, OsgStatCache.getSummary(mac)));
            }
            if (OsgStatCache.compareAndSetStat(mac, stat, stat.withoutWinTraffics())) break;
        }
        return portStats;
    }

    /**
     * Window totals and the current rates come from different sources; a port with no window gets
     * zeros for both, rates included.
     */
    private OsgPortStatDO buildOsgPortStat(
            ImmutableOsgPortTraffic traffic,
            @Nullable ImmutableOsgWinTraffic winTraffic,
            ImmutableOsgLatencyStat latencyStat) {
        OsgPortStatDO portStat = new OsgPortStatDO();
        portStat.setPort(traffic.getPort());
        if (winTraffic != null) {
            portStat.setTx(winTraffic.getTx());
            portStat.setRx(winTraffic.getRx());
            // Rates come from the port's traffic object, not from the window.
            portStat.setRxR(traffic.getRxRate());
            portStat.setTxR(traffic.getTxRate());
            portStat.setTxPkts(winTraffic.getTxPkts());
            portStat.setRxPkts(winTraffic.getRxPkts());
        } else {
            portStat.setTx(0L);
            portStat.setRx(0L);
            portStat.setRxR(0L);
            portStat.setTxR(0L);
            portStat.setTxPkts(0L);
            portStat.setRxPkts(0L);
        }
        if (latencyStat != null) {
            // Latency is looked up in the summary's map by port number; with no summary at all it
            // is 0.
            portStat.setLatency(latencyStat.getLatencies().get(traffic.getPort()));
        } else {
            portStat.setLatency(0);
        }
        return portStat;
    }

    /**
     * Same read-build-swap loop as for gateways, but the replacement is the switch stat's
     * totals-only copy from AuxStatCache.
     */
    private List<OswPortStatDO> buildOswPortStats(String mac) {
        List<OswPortStatDO> portStats;
        while (true) {
            OswStat stat = AuxStatCache.getStat(mac);
            if (stat == null) {
                log.debug("No statistic cache found for switch {}", mac);
                return Collections.emptyList();
            }
            ImmutableMap<Integer, OswPortTraffic> traffics = stat.getTraffics();
            if (CollectionUtils.isEmpty(traffics)) {
                log.warn("No port found in statistic cache for switch {}", mac);
                return Collections.emptyList();
            }
            portStats = new ArrayList<>(traffics.size());
            ImmutableMap<Integer, OswWinTraffic> winTraffics = stat.getWinTraffics();
            for (OswPortTraffic t : traffics.values()) {
                // Ports without a window entry are passed a null window and get zero counters.
                portStats.add(buildOswPortStat(t,winTraffics != null? winTraffics.get(t.getPort()):null));
            }
            if (AuxStatCache.compareAndSetStat(mac, stat, stat.toTotalsOnly())) break;
        }
        return portStats;
    }

    /**
     * Unlike the gateway version, rates are always copied from the traffic object even when there
     * is no window; only the counters fall back to zero.
     */
    private OswPortStatDO buildOswPortStat(OswPortTraffic traffic,
                                           @Nullable OswWinTraffic winTraffic) {
        OswPortStatDO portStat = new OswPortStatDO();
        portStat.setPort(traffic.getPort());
        portStat.setTxRate(traffic.getTxRate());
        portStat.setRxRate(traffic.getRxRate());
        if (winTraffic != null) {
            portStat.setTx(winTraffic.getTx());
            portStat.setRx(winTraffic.getRx());
            portStat.setTxPkts(winTraffic.getTxPkts());
            portStat.setRxPkts(winTraffic.getRxPkts());
            portStat.setTxBroadPkts(winTraffic.getTxBroadPkts());
            portStat.setRxBroadPkts(winTraffic.getRxBroadPkts());
            portStat.setTxMultiPkts(winTraffic.getTxMultiPkts());
            portStat.setRxMultiPkts(winTraffic.getRxMultiPkts());
        } else {
            portStat.setTx(0L);
            portStat.setRx(0L);
            portStat.setTxPkts(0L);
            portStat.setRxPkts(0L);
            portStat.setTxBroadPkts(0L);
            portStat.setRxBroadPkts(0L);
            portStat.setTxMultiPkts(0L);
            portStat.setRxMultiPkts(0L);
        }
        return portStat;
    }

    /**
     * collectDeviceStats dereferences this field and the three repo services without null checks,
     * so all four setters must be called before saving.
     */
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setApStatRepoService(ApStatRepoService apStatRepo) {
        this.apStatRepo = apStatRepo;
    }

    public void setOswStatRepoService(OswStatRepoService oswStatRepo) {
        this.oswStatRepo = oswStatRepo;
    }

    public void setOsgStatRepoService(OsgStatRepoService osgStatRepo) {
        this.osgStatRepo = osgStatRepo;
    }
}
