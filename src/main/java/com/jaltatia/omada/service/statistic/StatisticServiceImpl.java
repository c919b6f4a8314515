/*
 * Collects per-device traffic from gateway, access point and switch inform messages into in-memory
 * caches. It answers dashboard and device queries from those caches, from two board services and
 * from stored gateway statistics. Each save method reads the cached immutable stat and builds a
 * replacement from the inform and the old value. It retries a compare-and-set until no other
 * thread has changed the entry in between. Read methods return cache entries, sum per-port
 * counters from them, or turn a start and end time into a StatisticTimeInfo and StatPeriod and
 * delegate to the AP or switch board service.
 */
package com.jaltatia.omada.service.statistic;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.TrafficStats;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortStatus;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswPort;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOsgStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.service.device.eap.bo.APAssociationFailuresBO;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardRetryDropRateVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceTrafficActivities;
import com.jaltatia.omada.service.site.dashboard.vo.network.IspLoadStatVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.IspLoadVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.TrafficActivitiesVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.TrafficDistributionVO;
import com.jaltatia.omada.service.statistic.cache.AuxStatCache;
import com.jaltatia.omada.service.statistic.cache.EapStatCache;
import com.jaltatia.omada.service.statistic.cache.OsgStatCache;
import com.jaltatia.omada.service.statistic.cache.UpTimeCache;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswPortTraffic;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgLatencyStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgPortTraffic;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;
import com.jaltatia.omada.service.statistic.dashboard.StatisticApBoardService;
import com.jaltatia.omada.service.statistic.dashboard.StatisticOswBoardService;
import com.jaltatia.omada.service.statistic.dashboard.StatisticTimeInfo;
import com.jaltatia.omada.service.statistic.dashboard.StatisticTimeUtils;
import com.jaltatia.omada.service.statistic.dto.OsgTotalTxAndRxDTO;
import com.jaltatia.omada.service.statistic.dto.OswTotalTxAndRxDTO;
import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class StatisticServiceImpl implements StatisticService {
    private final static Logger logger = LoggerFactory.getLogger(StatisticServiceImpl.class);
    /**
     * Set only through setStatisticApBoardService; every AP dashboard query dereferences it, so it
     * must be wired before those calls.
     */
    private StatisticApBoardService apBoardService;
    private StatisticOswBoardService switchBoardService;
    @Autowired
    private OsgStat5MinRepository osgStat5MinRepository;
    @Autowired
    private OsgStatHourlyRepository osgStatHourlyRepository;
    @Autowired
    private OsgStatDailyRepository osgStatDailyRepository;
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000L;
    /**
     * 网关流量统计
     */
    @Override
    public boolean saveOsgInform(String siteId, String deviceId, OsgInformBody body) {
        // Returns early only when both parts are absent; otherwise the traffic and port-latency
        // parts are handled independently, and every path that completes returns true.
        if (body.getTrafficStat() == null && body.getPortInfo() == null) {
            //无流量统计信息
            logger.debug("no ports found in informed trafficStat of gateway {}", deviceId);
            return true;
        }
        if (null != body.getTrafficStat()) {
            List trafficList = body.getTrafficStat().getPortTrafficList();
            // An empty or null list is only logged; the cache update below still runs with it, so
            // ImmutableOsgStat.update decides how that case is stored.
            if (CollectionUtils.isEmpty(trafficList)) {
                logger.warn("no ports found in informed trafficStat of gateway {}", deviceId);
            }

            // Resolved once, outside the loop, so every retry compares against the same uptime.
            long upTime = UpTimeCache.resolveOsgUpTime(body.getDeviceInfo(), deviceId);
            // Optimistic update: if another thread replaced the entry between getStat and
            // compareAndSetStat, the swap fails and the stat is rebuilt from the fresh value, so
            // concurrent informs for one device are not lost.
            while (true) {
                ImmutableOsgStat current = OsgStatCache.getStat(deviceId);
                boolean ignoreTraffic = false;
                // With nothing cached yet ignoreTraffic stays false; otherwise the cached stat's
                // isBeforeUpTime check against the new uptime decides it.
                if (null != current) {
                    ignoreTraffic = current.isBeforeUpTime(upTime);
                }
                ImmutableOsgStat newStat = ImmutableOsgStat.update(trafficList, current, ignoreTraffic, upTime);
                if (OsgStatCache.compareAndSetStat(deviceId, current, newStat)) {
                    break;
                }
            }
        }

        if(body.getPortInfo() != null){
            List<OsgPortStatus> portLatency = body.getPortInfo().getPortStatusList();
            // A missing or empty list is logged and the method returns, leaving the cached summary
            // in place.
            if(CollectionUtils.isEmpty(portLatency)){
                logger.warn("no ports found in informed trafficStat of gateway {}", deviceId);
                return true;
            }
            Map<Integer, Integer> latencyMap = new HashMap<>(16);
            // Keeps only WAN ports whose internet state is 1 and that report a latency, keyed by
            // port number, and a repeated port keeps its later entry; for example, port 1 (WAN,
            // state 1, latency 12) and port 2 (WAN, state 0) give {1=12}.
            portLatency.forEach(osgPortStatus -> {
                if(osgPortStatus.getMode().equals(PortMode.WAN) && osgPortStatus.getInternetState().equals(1) &&
                        osgPortStatus.getLatency() != null){
                    latencyMap.put(osgPortStatus.getPort(), osgPortStatus.getLatency());
                }
            });
            // With no qualifying WAN port the cached summary is left unchanged.
            if(latencyMap.isEmpty()){
                return true;
            }
            ImmutableOsgLatencyStat latencyStat = new ImmutableOsgLatencyStat(ImmutableMap.copyOf(latencyMap));
            // The new summary does not depend on the old one, so each retry re-reads the current
            // summary and overwrites it; the loop ends once a swap wins.
            while (true){
                if(OsgStatCache.compareAndSetSummary(deviceId, OsgStatCache.getSummary(deviceId), latencyStat)){
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public ImmutableOsgStat getOsgStat(String deviceId) {
        return OsgStatCache.getStat(deviceId);
    }

    @Override
    public boolean saveEapInform(String siteId, String deviceId, EapInformBody body) {
        TrafficStats radio2G = body.getRadioTraffic2G();
        TrafficStats radio5G = body.getRadioTraffic5G();

        // Both radios absent is not an error: nothing is cached and true is returned.
        if (null == radio2G && null == radio5G) {
            //未找到无线流量统计信息
            logger.trace("no radio traffic found in ap {} inform body this time", deviceId);
            return true;
        }
        // An invalid radio returns false before the cache is touched; 2G is checked first, so an
        // invalid 2G record returns without looking at 5G.
        if (null != radio2G && !radio2G.isValid()) {
            logger.warn("Invalid radioTraffic_2G {} from eap {}", radio2G, deviceId);
            return false;
        }
        if (null != radio5G && !radio5G.isValid()) {
            logger.warn("Invalid radioTraffic_5G {} from eap {}", radio5G, deviceId);
            return false;
        }

        long upTime = UpTimeCache.resolveEapUpTime(body.getDeviceInfo(), deviceId);
        while (true) {
            ImmutableEapStat current = EapStatCache.getStat(deviceId);
            ImmutableEapStat newStat;
            // The first inform for a device builds a fresh stat from the radio records; later ones
            // merge into the cached stat, passing whether it predates the new uptime.
            if (current != null) {
                newStat = ImmutableEapStat.update(radio2G, radio5G, current.isBeforeUpTime(upTime), upTime, current);
            } else {
                newStat = ImmutableEapStat.fromStats(radio2G, radio5G, upTime);
            }
            if (EapStatCache.compareAndSetStat(deviceId, current, newStat)) {
                break;
            }
        }

        return true;
    }

    @Override
    public ImmutableEapStat getEapStat(String deviceId) {
        return EapStatCache.getStat(deviceId);
    }

    @Override
    public boolean saveOswInform(String siteId, String deviceId, OswInformBody body) {

        InformOswPort informOswPort = body.getPort();
        // Informs without port data leave the switch cache as it is.
        if (null == informOswPort) {
            logger.trace("no port found in switch {} inform body this time", deviceId);
            return true;
        }

        Long upTime = UpTimeCache.resolveOswUpTime(body.getDeviceInfo(), deviceId);
        // The same compare-and-set retry as the gateway path, keyed by device id in AuxStatCache.
        while (true) {
            OswStat current = AuxStatCache.getStat(deviceId);
            boolean ignoreTraffic = false;
            if (current != null) {
                ignoreTraffic = current.isBeforeUpTime(upTime);
            }
            OswStat newStat = OswStat.fromInform(informOswPort, current, ignoreTraffic, upTime);
            if (AuxStatCache.compareAndSetStat(deviceId, current, newStat)) {
                break;
            }
        }

        return true;
    }

    @Override
    public List<APAssociationFailuresBO> getAssociationFailures(String siteId, Long startTime, Long endTime) {
        // The period type is derived from startTime and endTime and passed on with the time info,
        // so the board service picks its granularity from the requested range.
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime,endTime);
        StatPeriod timeRangeType = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        return apBoardService.getAssociationFailures(siteId,timeInfo,timeRangeType);
    }

    @Override
    public OswStat getOswStat(String deviceId) {
        return AuxStatCache.getStat(deviceId);
    }

    /**
     * 获取无线设备总流量
     */
    @Override
    public double getApTrafficTotal(String siteId, Long startTime, Long endTime) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime,endTime);
        Double summary = apBoardService.getSummaryValue(siteId, timeInfo);
        // The board service's Double is unboxed on return, so it must not be null.
        return summary;
    }

    /**
     * 获取有线设备总流量
     */
    @Override
    public double getSwitchTrafficTotal(String siteId, Long startTime, Long endTime) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime,endTime);
        Long trafficTotal = switchBoardService.getTrafficTotal(siteId, timeInfo);
        // The Long total is unboxed and widened to double on return, which likewise needs a
        // non-null value.
        return trafficTotal;

    }

    /**
     * 获取活跃无线设备前n条数据
     */
    @Override
    public List<ActiveDeviceVO> getTopActiveDevices(String siteId, Long startTime, Long endTime, int limit) {

        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime,endTime);
        return apBoardService.getActiveDevices(siteId, timeInfo, limit, 5);
    }


    /**
     * 获取活跃有线设备排名
     *
     * @param limit     前n条
     */
    @Override
    public List<ActiveDeviceVO> getActiveDevicesRanking(String siteId, Long startTime, Long endTime, int limit) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime, endTime);
        return switchBoardService.getActiveDevices(siteId, timeInfo, limit,5);
    }

    /**
     * 获取网络流量分布前n条
     *
     * @param topN      前n条
     */
    @Override
    public TrafficDistributionVO getTrafficDistribution(String siteId, Long startTime, Long endTime, int topN) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime, endTime);
        List deviceTrafficDistributions_ap = apBoardService.getDeviceDistribution(siteId,timeInfo,15,topN);
        List deviceTrafficDistributions_switch = switchBoardService.getDeviceDistribution(siteId, timeInfo, 15, topN);
        TrafficDistributionVO trafficDistributionVO = new TrafficDistributionVO();
        trafficDistributionVO.setAps(deviceTrafficDistributions_ap);
        trafficDistributionVO.setSwitches(deviceTrafficDistributions_switch);
        return trafficDistributionVO;
    }

    /**
     * 获取无线设备重传丢包率
     */
    @Override
    public DashboardRetryDropRateVO getRetryDropRate(String siteId, Long startTime, Long endTime) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime, endTime);
        StatPeriod timeRangeType = StatisticTimeUtils.getTimeRangeType(startTime, endTime);

        return apBoardService.getRetryDropRate(siteId, timeInfo, timeRangeType);
    }

    /**
     * 获取流量趋势
     */
    @Override
    public TrafficActivitiesVO getTrafficActivities(String siteId, Long startTime, Long endTime) {
        StatisticTimeInfo timeInfo = StatisticTimeUtils.buildStatTimeInfo(startTime, endTime);
        StatPeriod timeRangeType = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        // Both board-service lists are sorted in place by time, so they must be mutable.
        List<DeviceTrafficActivities> trafficActivities_ap = apBoardService.getTrafficActivitiesByType(siteId, timeInfo,timeRangeType);
        List<DeviceTrafficActivities> trafficActivities_switch = switchBoardService.getTrafficActivitiesByType(siteId, timeInfo, timeRangeType);
        TrafficActivitiesVO vo = new TrafficActivitiesVO();
        trafficActivities_ap.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        vo.setApTrafficActivities(trafficActivities_ap);
        trafficActivities_switch.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        vo.setSwitchTrafficActivities(trafficActivities_switch);
        return vo;
    }

    @Override
    public TrafficActivitiesVO getRecentTrafficActivities(String siteId, Long currentTimeMillis) {
        // Each side is padded to 13 two-hour slots by fillTrafficActivities before sorting; a
        // padded list is fixed-size but can still be sorted in place.
        List<DeviceTrafficActivities> trafficActivities_ap =
                fillTrafficActivities(apBoardService.getTrafficActivities(siteId, currentTimeMillis), 13,
                        currentTimeMillis);
        List<DeviceTrafficActivities> trafficActivities_switch =
                fillTrafficActivities(switchBoardService.getTrafficActivities(siteId, currentTimeMillis), 13,
                        currentTimeMillis);
        TrafficActivitiesVO vo = new TrafficActivitiesVO();
        trafficActivities_ap.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        vo.setApTrafficActivities(trafficActivities_ap);
        trafficActivities_switch.sort(Comparator.comparing(DeviceTrafficActivities::getTime));
        vo.setSwitchTrafficActivities(trafficActivities_switch);
        return vo;
    }

    @Override
    public OswTotalTxAndRxDTO getSwitchTotalTxRx(String siteId, String deviceId) {
        RealTimeSwitch  rts= null;
        // The cached device for this id must be a RealTimeSwitch; any other type fails the cast.
        rts= (RealTimeSwitch)RealTimeDeviceCache.getDevice(deviceId);
        if (null == rts) {
            logger.debug("realTimeSwitch is null. get switch total traffic error.");
            // A missing device or a missing cached stat yields a DTO from the no-argument
            // constructor rather than zero totals.
            return new OswTotalTxAndRxDTO();
        }

        Integer portNum=rts.getDeviceMisc().getPortNum();
        Long tx = 0L;
        Long rx = 0L;
        OswStat oswStat= AuxStatCache.getStat(deviceId);
        if (oswStat==null) {
            return new OswTotalTxAndRxDTO();
        }
        // Ports are looked up by index 0 to portNum - 1 in the cached traffics; indexes with no
        // entry are skipped, and tx and rx are summed through LongMathUtil.add.
        for (int i = 0; i < portNum; i++) {
            OswPortTraffic oswPortTraffic = oswStat.getTraffics().get(i);
            if (null != oswPortTraffic) {
                tx = LongMathUtil.add(tx, oswPortTraffic.getTx());
                rx = LongMathUtil.add(rx, oswPortTraffic.getRx());
            }
        }
        return new OswTotalTxAndRxDTO(tx, rx);
    }

    @Override
    public OsgTotalTxAndRxDTO getGatewayTotalTxRx(String siteId, String deviceId) {
        RealTimeGateway rtg= null;
        rtg= (RealTimeGateway)RealTimeDeviceCache.getDevice(deviceId);
        if (null == rtg) {
            logger.debug("realTimeGateway is null. get gateway total traffic error.");
            return new OsgTotalTxAndRxDTO();
        }
        Long tx = 0L;
        Long rx = 0L;
        ImmutableOsgStat osgStat = getOsgStat(deviceId);
        if(osgStat==null){
            return new OsgTotalTxAndRxDTO();
        }
        try {
            if (CollectionUtils.isEmpty(rtg.getPortStatList())) {
                logger.debug("Gateway {} does not inform ports stat.", deviceId);
                // Here, unlike the missing-device case, explicit zero totals are returned.
                return new OsgTotalTxAndRxDTO(tx,rx);
            }
            List<OsgPortStatDTO> portList = rtg.getPortStatList();
            for (OsgPortStatDTO port : portList) {
                // Only WAN ports count; each is looked up in the cached stat's traffics by its
                // port number, and ports with no cached traffic are skipped.
                if (!port.isWan()) {
                    continue;
                }

                ImmutableOsgPortTraffic oswPortTraffic = osgStat.getTraffics().get(port.getPort());
                if (null != oswPortTraffic) {
                    tx = LongMathUtil.add(tx, oswPortTraffic.getTx());
                    rx = LongMathUtil.add(rx, oswPortTraffic.getRx());
                }
            }
            return new OsgTotalTxAndRxDTO(tx,rx);
        } catch (Exception e) {
            // Any exception while summing is logged and turned into the no-argument DTO, so
            // callers never receive it.
            logger.warn("Get gateway total traffic error.", e);
            return new OsgTotalTxAndRxDTO();
        }
    }

    @Override
    public List<IspLoadVO> getIspLoads(String siteId, Long startTime, Long endTime, String deviceId) {
        StatPeriod timeRangeType = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        // FIVE_MINUTE, HOURS and DAILY each read their own repository; WEEKLY reuses the daily
        // rows, and any other period gives an empty list.
        switch (timeRangeType) {
            case FIVE_MINUTE:
                return buildIspLoad(osgStat5MinRepository.listStatList(deviceId, siteId,
                        startTime, endTime, null, OsgStat5MinDO.class), deviceId);
            case HOURS:
                return buildIspLoad(osgStatHourlyRepository.listStatList(deviceId, siteId,
                        startTime, endTime, null, OsgStatHourlyDO.class), deviceId);
            case DAILY:
                return buildIspLoad(osgStatDailyRepository.listStatList(deviceId, siteId,
                        startTime, endTime, null, OsgStatDailyDO.class), deviceId);
            case WEEKLY:
                return buildIspLoad(osgStatDailyRepository.listStatList(deviceId, siteId,
                        startTime, endTime, null, OsgStatDailyDO.class), deviceId);
            default:
                logger.warn("should not reach here, illegal timeRange type for OsgIspLoad");
                return Collections.emptyList();
        }
    }

    private List<IspLoadVO> buildIspLoad(List<? extends BaseOsgStatDO> osgStatList, String deviceId) {
        RealTimeGateway gateway = null;
        gateway=(RealTimeGateway)RealTimeDeviceCache.getDevice(deviceId);
        // Stored rows are ignored unless the gateway is cached, connected and reports port stats;
        // the WAN ports listed there decide which series are built.
        if (gateway == null || gateway.isDisconnected() || CollectionUtils.isEmpty(gateway.getPortStatList())) {
            return Collections.emptyList();
        } else {
            List<OsgPortStatDTO> osgPortStatDTOS = gateway.getPortStatList();
            List<IspLoadVO> vos = new ArrayList<>();
            for (OsgPortStatDTO osgPortStatDTO : osgPortStatDTOS) {
                if (osgPortStatDTO.isWan()) {
                    // A TreeMap keyed by row time keeps each port's points in ascending time
                    // order; a second entry with the same time overwrites the first.
                    TreeMap<Long, IspLoadStatVO> statMap = new TreeMap<>();
                    osgStatList.forEach(
                            bosdo -> bosdo.getPortStats().stream()
                                    .filter(opsdo -> opsdo.getPort().equals(osgPortStatDTO.getPort()))
                                    .forEach(opsdo ->
                                            statMap.put(bosdo.getTime(),
                                                    new IspLoadStatVO(opsdo.getRxR() + opsdo.getTxR(), opsdo.getLatency(),
                                                            bosdo.getTime()))));
                    vos.add(new IspLoadVO(osgPortStatDTO.getPort(), osgPortStatDTO.getName(),
                            new ArrayList<>(statMap.values())));
                }
            }
            return vos;
        }
    }

    private List<DeviceTrafficActivities> fillTrafficActivities(List<DeviceTrafficActivities> list, Integer length,
            Long currentTimeMillis) {
        // Lists already holding at least length entries are returned untouched; shorter ones are
        // rebuilt as exactly length slots. The array is sized 13, so length must not exceed 13.
        if (list.size() < length) {
            DeviceTrafficActivities[] ret = new DeviceTrafficActivities[13];

            int pos = 0;
            // Slots start 86 400 before the value alignToHour returns and step by 7200, so 13
            // slots end exactly on that value: T - 86 400, T - 79 200, and so on up to T.
            long currentTime = StatUnits.alignToHour(currentTimeMillis) - 24 * 3600L;
            long minTime = currentTime + 2 * 3600L;

            for (int i = 0; i < length; ++i) {
                if (pos < list.size()) {
                    DeviceTrafficActivities activities = list.get(pos);
                    // The next unplaced entry takes this slot when it is closer to this slot than
                    // to the next one, and its time is overwritten with the slot time. With slots
                    // 0 and 7200, an entry at 3000 (3000 < 4200) takes slot 0. An entry at 5000
                    // (5000 > 2200) leaves slot 0 empty and takes slot 7200. Entries are consumed
                    // in list order, and any not placed by the last slot are dropped.
                    if (activities.getTime() - currentTime < minTime - activities.getTime()) {
                        activities.setTime(currentTime);
                        ret[i] = activities;
                        ++pos;
                        currentTime = minTime;
                        minTime = currentTime + 2 * 3600L;
                        continue;
                    }
                }

                // Each unfilled slot gets a zero-traffic entry stamped with the slot time.
                DeviceTrafficActivities empty = new DeviceTrafficActivities();
                empty.setTxData(0.0);
                empty.setDxData(0.0);
                empty.setTime(currentTime);
                ret[i] = empty;
                currentTime = minTime;
                minTime = currentTime + 2 * 3600L;
            }

            // Arrays.asList gives a fixed-size list: elements can be set or sorted, but not added
            // or removed.
            list = Arrays.asList(ret);
        }
        return list;
    }

    /**
     * The two board services are wired only through these setters, unlike the autowired
     * repositories.
     */
    public void setStatisticApBoardService(StatisticApBoardService statisticApBoardService) {
        this.apBoardService = statisticApBoardService;
    }

    public void setStatisticOswBoardService(StatisticOswBoardService statisticSwitchBoardService) {
        this.switchBoardService = statisticSwitchBoardService;
    }
}
