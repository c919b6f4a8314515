/*
 * Builds per-site client count statistics and association-time statistics at four granularities
 * (five minutes, hour, day, week) and stores them through repositories. For client counts, each
 * collect*Stats method calls collectClientStats. That method walks the live clients the monitor
 * service holds for each site and combines them with clients the client repository reports as
 * created or last seen in the window. The caller saves one record per site, then trims the table
 * to its quota. Association times take another path: collectAssociationTimeStats5Min drains raw
 * samples from the monitor service, and each coarser aggregate sums the previous granularity's
 * saved rows by site. So each aggregate depends on the finer rows having been saved first.
 */
package com.jaltatia.omada.service.statistic.client;

import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatDailyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.BaseClientStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.BaseClientStatRepositoryCustom;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description:
 *   5 min, 1 hour, 1 day, 1 week Client statistics metrics.
 */
@KeepClassNameAndSetter
public class ClientStatistic {
    private final static Logger logger = LoggerFactory.getLogger(ClientStatistic.class);

    /**
     * Repositories are field-injected; each of the four client-stat repositories is passed to
     * clearOldStats twice, once as the plain repository for count() and once as the custom
     * repository for clearTop.
     */
    @Autowired
    private ClientRepository                     clientRepository;
    @Autowired
    private ClientStat5MinRepository             clientStat5MinRepository;
    @Autowired
    private ClientStatHourlyRepository           clientStatHourlyRepository;
    @Autowired
    private ClientStatDailyRepository            clientStatDailyRepository;
    @Autowired
    private ClientStatWeeklyRepository           clientStatWeeklyRepository;
    @Autowired
    private AssociationTimeStat5MinRepository    associationTimeStat5MinRepository;
    @Autowired
    private AssociationTimeStatHourlyRepository  associationTimeStatHourlyRepository;
    @Autowired
    private AssociationTimeStatDailyRepository   associationTimeStatDailyRepository;
    @Autowired
    private AssociationTimeStatWeeklyRepository  associationTimeStatWeeklyRepository;
 
    /**
     * Not autowired: it is set through setClientMtrService, and it must be set before
     * collectClientStats or collectAssociationTimeStats5Min runs, since both call it directly.
     */
    private ClientMtrService                     clientMtrService;

    /**
     * Expected numbers of finer rows per coarser period, used only to log warnings in the
     * aggregation methods; rows are saved whatever the count.
     */
    private static final int FIVE_MIN_PER_HOUR = 12;
    private static final int HOURS_PER_DAY = 24;
    private static final int DAYS_PER_WEEK = 7;
    /**
     * collect and save the 5 min client statistics
     */
    public List<ClientStat5MinDO> collectFiveMinStats(long preTime, long curTime) {
        // preTime and curTime are epoch seconds; collectClientStats converts them to milliseconds
        // for the repository queries and stores curTime itself as the record time.
        Collection<ClientStat5MinDO> clientStatDOList;
        clientStatDOList = collectClientStats(preTime, curTime, ClientStat5MinDO.class);
        // An empty result returns before saving and also skips trimming, so the quota is only
        // enforced on runs that produced at least one site row.
        if (CollectionUtils.isEmpty(clientStatDOList)) {
            logger.debug("No Client Stat is collected in 5 min.");
            return Collections.emptyList();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Stat collection of 5 min is: {}, startSec: {}, currentSec: {}",
                    clientStatDOList, preTime, curTime);
        }
        //insert, old records are cleared even if it throws
        try {
            // The finally block runs after saveAll whether it succeeds or throws, so the table is
            // trimmed even when the insert fails; the saved entities are returned as a list.
            return CollectionConverter.toList(clientStat5MinRepository.saveAll(clientStatDOList));

        } finally {
            clearOldStats(clientStat5MinRepository, clientStat5MinRepository,
                    ClientStat5MinDO.class, ClientQuota.getFiveMinStatQuota());
        }
    }

    /**
     * Same flow as collectFiveMinStats, with the hourly entity, repository and quota.
     */
    public List<ClientStatHourlyDO> collectHourlyStats(long preTime, long curTime) {
        Collection<ClientStatHourlyDO> clientStatDOList;
        clientStatDOList = collectClientStats(preTime, curTime, ClientStatHourlyDO.class);

        if (CollectionUtils.isEmpty(clientStatDOList)) {
            logger.debug("No Client Stat is collected in 1 hour.");
            return Collections.emptyList();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Stat collection of 1 hour is: {}", clientStatDOList);
        }

        //insert, old records are cleared even if it throws
        try {
            return CollectionConverter.toList(clientStatHourlyRepository.saveAll(clientStatDOList));

        } finally {
            clearOldStats(clientStatHourlyRepository, clientStatHourlyRepository,
                    ClientStatHourlyDO.class, ClientQuota.getHourlyStatQuota());
        }

    }

    /**
     * Same flow as collectFiveMinStats, with the daily entity, repository and quota.
     */
    public List<ClientStatDailyDO> collectDailyStats(long preTime, long curTime) {
        Collection<ClientStatDailyDO> clientStatDOList;
        clientStatDOList = collectClientStats(preTime, curTime, ClientStatDailyDO.class);

        if (CollectionUtils.isEmpty(clientStatDOList)) {
            logger.debug("No Client Stat is collected in 1 day.");
            return Collections.emptyList();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Stat collection of 1 day is: {}", clientStatDOList);
        }

        //insert, old records are cleared even if it throws
        try {
            return CollectionConverter.toList(clientStatDailyRepository.saveAll(clientStatDOList));

        } finally {
            clearOldStats(clientStatDailyRepository, clientStatDailyRepository,
                    ClientStatDailyDO.class, ClientQuota.getDailyStatQuota());
        }

    }

    /**
     * Same flow as collectFiveMinStats, with the weekly entity, repository and quota.
     */
    public List<ClientStatWeeklyDO> collectWeeklyStats(long preTime, long curTime) {
        Collection<ClientStatWeeklyDO> clientStatDOList;
        clientStatDOList = collectClientStats(preTime, curTime, ClientStatWeeklyDO.class);

        if (CollectionUtils.isEmpty(clientStatDOList)) {
            logger.debug("No Client Stat is collected in 1 day.");
            return Collections.emptyList();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Stat collection of 1 day is: {}", clientStatDOList);
        }

        //insert, old records are cleared even if it throws
        try {
            return CollectionConverter.toList(clientStatWeeklyRepository.saveAll(clientStatDOList));

        } finally {
            clearOldStats(clientStatWeeklyRepository, clientStatWeeklyRepository,
                    ClientStatWeeklyDO.class, ClientQuota.getWeeklyStatQuota());
        }

    }

    /**
     * Calls clearTop with a batch size of 1000 and re-counts until fewer rows than quota remain.
     * Example, if each call removes 1000 rows: with quota 5000 and 6200 rows, the first pass
     * leaves 5200, which is still at or above quota. The second pass leaves 4200 and the loop
     * stops.
     */
    private <T extends BaseClientStatDO> void clearOldStats(BaseClientStatRepository<T> baseClientStatRepository,
                                                            BaseClientStatRepositoryCustom<T> baseClientStatRepositoryCustom,
                                                            Class<T> c, int quota) {
        long totalCnt = baseClientStatRepository.count();
        // The test is quota <= totalCnt, so a count exactly equal to the quota also triggers a
        // batch; the table ends strictly below quota.
        while (quota <= totalCnt) {
            //clear old records
            baseClientStatRepositoryCustom.clearTop(1000, c);
            // The count is re-read from the repository each pass instead of subtracting 1000, so
            // the loop follows whatever clearTop actually removed.
            totalCnt = baseClientStatRepository.count();
        }
    }

    /**
     * Creates one stat object of type clz for each site yielded by
     * clientMtrService.iterateClients. Each object counts new, active and disconnected clients
     * separately for AP-type and switch-type connections. Objects are created reflectively through
     * the class's public no-argument constructor.
     */
    private <T extends BaseClientStatDO>  Collection<T> collectClientStats(long preTime, long curTime, Class<T> clz) {
        T statDO;
        /**
         * create one statistic record per site
         */
        List<T> clientStatDOList = new ArrayList<>();
        for (Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> it = clientMtrService.iterateClients(); it.hasNext(); ) {
            try {
                // Instance creation happens before it.next(). If it fails, the whole collection
                // returns an empty list, discarding rows already built for earlier sites, and the
                // calling method then skips both saving and trimming.
                statDO = clz.getConstructor().newInstance();
            } catch (Exception e) {
                logger.error("Failed to create instance of {}", clz);
                return Collections.emptyList();
            }
            Map.Entry<String, Queryable<String, RealTimeClient>> entry = it.next();
            String site = entry.getKey();
            Queryable<String, RealTimeClient> clients = entry.getValue();

            //the MAC set of clients created for the site in specified time
            Set<String> newClients = this.clientRepository.getMacsBySiteAndCreateTimeBetween(site,
                                                          TimeUnit.SECONDS.toMillis(preTime),
                                                          TimeUnit.SECONDS.toMillis(curTime));
            logger.debug("Query new clients between [{}, {}] is {}",
                            preTime, curTime, newClients);

            // Last-seen window is shifted back 300 seconds (five minutes); clients found here are
            // candidates for disconnect counting. Example: preTime 1000 and curTime 1300 query
            // last seen between 700000 and 1000000 ms.
            List<ClientDO> lastSeenClients = clientRepository.getMacsBySiteAndLastSeenBetween(site,
                    TimeUnit.SECONDS.toMillis(preTime - 300L),
                    TimeUnit.SECONDS.toMillis(curTime - 300L));
            logger.debug("Query lastSeen clients between [{}, {}] is {}",
                    preTime, curTime, lastSeenClients);

            Map<String, ClientDO> lastSeenClientMap = new HashMap<>();
            for (ClientDO clientDO : lastSeenClients) {
                // putIfAbsent keys the map by MAC, so if the query returns the same MAC twice the
                // first record wins and the client is counted at most once.
                lastSeenClientMap.putIfAbsent(clientDO.getMac(), clientDO);
            }
            //the MAC set of new clients for the site in specified time
            logger.debug("New client MAC set after {}(s) is {}", preTime, newClients);

            // All counters restart at zero for each site, since they are declared inside the
            // per-site loop.
            int newEapClientNum = 0;
            int newSwitchClientNum = 0;
            int disconnectEapClientNum = 0;
            int disconnectSwitchClientNum = 0;

            //active clients is used to calculate activeClientNum
            int activeEapClientNum = 0;
            int activeSwitchClientNum = 0;

            for (RealTimeClient client : clients.values()) {
                // Skips clients first seen after the window end; firstSeen is compared in
                // milliseconds, so curTime is converted first. Skipped clients are not removed
                // from lastSeenClientMap.
                if (client.getFirstSeen() > TimeUnit.SECONDS.toMillis(curTime)) {
                    continue;
                }
                // Boolean.TRUE.equals treats a null disconnected flag as connected. A disconnected
                // live client is counted here and removed from the map, so the later leftover pass
                // does not count it again.
                if (Boolean.TRUE.equals(client.getDisconnected())) {
                    // A client matching neither AP nor switch is not counted in any field, but is
                    // still removed from the map.
                    if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
                        disconnectEapClientNum++;
                    } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                        disconnectSwitchClientNum++;
                    }
                    lastSeenClientMap.remove(client.getMac());
                    continue;
                }
                if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
                    // A client counts as new only when it is active and its MAC is in newClients,
                    // so for each device type the new count never exceeds the active count.
                    if (newClients.contains(client.getMac())) {
                        newEapClientNum++;
                    }
                    activeEapClientNum++;
                } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                    if (newClients.contains(client.getMac())) {
                        newSwitchClientNum++;
                    }
                    activeSwitchClientNum++;
                }
                logger.debug("Remove online client:{} from lastSeen clientMap", client.getMac());
                // After this loop, the map holds only clients last seen in the shifted window that
                // the live cache did not report as online or disconnected, plus any skipped for a
                // late firstSeen.
                lastSeenClientMap.remove(client.getMac());
            }

            // The record time is stored in seconds, the same unit as curTime, not in milliseconds
            // like the queries.
            statDO.setTime(curTime);
            statDO.setSite(site);
            statDO.setNewEapClientNum(newEapClientNum);
            statDO.setActiveEapClientNum(activeEapClientNum);
            statDO.setNewSwitchClientNum(newSwitchClientNum);
            statDO.setActiveSwitchClientNum(activeSwitchClientNum);

            logger.debug("After remove, offline client map is: {}", lastSeenClientMap);

            //the remaining clients in lastSeenClientMap are treated as disconnect clients
            for (ClientDO clientDO : lastSeenClientMap.values()) {
                // Example: the live cache holds A online on an AP and B disconnected on a switch,
                // and the last-seen query returns A and C, both on APs. A is removed as online and
                // C remains, giving disconnectEap 1 and disconnectSwitch 1.
                if (DeviceTypeEnum.AP.matchesType(clientDO.getConnectDevType())) {
                    disconnectEapClientNum++;
                } else if (DeviceTypeEnum.SWITCH.matchesType(clientDO.getConnectDevType())) {
                    disconnectSwitchClientNum++;
                }
            }
            // The disconnect fields are set only after the leftover map is counted, because they
            // combine the live disconnected clients with the leftovers.
            statDO.setDisconnectEapClientNum(disconnectEapClientNum);
            statDO.setDisconnectSwitchClientNum(disconnectSwitchClientNum);

            clientStatDOList.add(statDO);
        }

        return clientStatDOList;
    }

    /**
     * Drains the association time samples and failure counts that the monitor service has gathered
     * and saves one row per site found in the time samples. A site with failures but no time
     * samples gets no row.
     */
    public List<AssociationTimeStat5MinPO> collectAssociationTimeStats5Min() {

        Map<String, List<Integer>> atimeStats = clientMtrService.drainAssociationTimeStats();
        Map<String, Integer> associationFailuresCounter = clientMtrService.drainAssociationFailureCounts();

        List<AssociationTimeStat5MinPO> aTimeStats5MinList = new ArrayList<>();
        atimeStats.entrySet().forEach(it -> {
            AssociationTimeStat5MinPO aTime5Min = new AssociationTimeStat5MinPO();
            aTime5Min.setSite(it.getKey());
            aTime5Min.setATimes(it.getValue());
            // A site missing from the failure map gets 0 failures.
            aTime5Min.setAssociationFailures(associationFailuresCounter.get(it.getKey()) == null ?
                                                 0 : associationFailuresCounter.get(it.getKey()));
            // Each row is stamped with the current wall clock in milliseconds rather than with a
            // window time passed in by the caller.
            aTime5Min.setTime(System.currentTimeMillis());
            aTimeStats5MinList.add(aTime5Min);
        });

        return CollectionConverter.toList(this.associationTimeStat5MinRepository.saveAll(aTimeStats5MinList));
    }

    /**
     * Sums the 5-minute rows found by findByTimeBetween(preTime, curTime) into one hourly row per
     * site. Failures are added, and the aTimes lists are added element by element; the saved
     * hourly rows are returned.
     */
    public List<AssociationTimeStatHourlyPO> aggregateAssociationTimeHourly(long preTime, long curTime) {
        List<AssociationTimeStat5MinPO> hourlyList =
                associationTimeStat5MinRepository.findByTimeBetween(preTime, curTime);

        if (CollectionUtils.isEmpty(hourlyList)) {
            return Collections.emptyList();
        }

        Map<String, AssociationTimeStatHourlyPO> groupingAssociationTimeStatBySite =
                new HashMap<>(16);
        Map<String, Integer> groupingSiteCountMap =
                new HashMap<>(16);
        // Rows with null aTimes are dropped before counting, so they add neither to the per-site
        // count nor to the sums.
        hourlyList.stream().filter(dbAssociationTimeStat5MinPO -> null != dbAssociationTimeStat5MinPO.getATimes())
                .forEach(associationTimeStat5MinPO -> {
                    // computeIfPresent returns null when the site has no count yet, and the put
                    // then starts it at 1; otherwise the count was already incremented in place.
                    if (null == groupingSiteCountMap.computeIfPresent(associationTimeStat5MinPO.getSite(), (s, integer) -> integer + 1)) {
                        groupingSiteCountMap.put(associationTimeStat5MinPO.getSite(), 1);
                    }
                    if (groupingAssociationTimeStatBySite.containsKey(associationTimeStat5MinPO.getSite())) {
                        //accumulate failures and atime
                        int original = Optional.ofNullable(groupingAssociationTimeStatBySite.get(associationTimeStat5MinPO.getSite()).getAssociationFailures()).orElse(0);
                        groupingAssociationTimeStatBySite.get(associationTimeStat5MinPO.getSite()).setAssociationFailures(
                                Optional.ofNullable(associationTimeStat5MinPO.getAssociationFailures()).orElse(0) + original);
                        // The loop runs over the length of the accumulated list, which comes from
                        // the first row seen for the site. Example: accumulated [2, 3] plus row
                        // [1, 4] becomes [3, 7].
                        for (int i = 0; i < groupingAssociationTimeStatBySite.get(associationTimeStat5MinPO.getSite()).getATimes().size(); i++) {
                            int original_atime = groupingAssociationTimeStatBySite.get(associationTimeStat5MinPO.getSite()).getATimes().get(i);
                            groupingAssociationTimeStatBySite.get(associationTimeStat5MinPO
                                                .getSite()).getATimes().set(i, associationTimeStat5MinPO.getATimes().get(i) + original_atime);
                        }
                    } else {
                        AssociationTimeStatHourlyPO associationTimeStatPO = new AssociationTimeStatHourlyPO();
                        // Every aggregated row takes curTime as its time, whatever the times of
                        // the rows it sums.
                        associationTimeStatPO.setTime(curTime);
                        associationTimeStatPO.setSite(associationTimeStat5MinPO.getSite());
                        // Copies the first row's aTimes into a new list, so the later in-place
                        // additions change the hourly row and not the fetched 5-minute entity.
                        List<Integer> atimeList = new ArrayList<>();
                        atimeList.addAll(associationTimeStat5MinPO.getATimes());
                        // A null failure count on the first row starts the sum at 0.
                        associationTimeStatPO.setAssociationFailures(
                                Optional.ofNullable(associationTimeStat5MinPO.getAssociationFailures()).orElse(0));
                        associationTimeStatPO.setATimes(atimeList);
                        groupingAssociationTimeStatBySite.put(associationTimeStatPO.getSite(), associationTimeStatPO);
                    }
                });
        groupingSiteCountMap.forEach((site, countOfPeriod) -> {
            // Only logs when a site has more than twelve 5-minute rows; the summed row is still
            // saved.
            if (countOfPeriod > FIVE_MIN_PER_HOUR) {
                logger.warn("mutiple 5min association time stats found {} in site {}", countOfPeriod, site);
            }
        });

        return CollectionConverter.toList(associationTimeStatHourlyRepository.saveAll(groupingAssociationTimeStatBySite.values()));
    }

    /**
     * Same aggregation as the hourly method one level up: reads hourly rows between preTime and
     * curTime, writes one daily row per site, and warns when a site has more than HOURS_PER_DAY
     * rows.
     */
    public List<AssociationTimeStatDailyPO> aggregateAssociationTimeDaily(long preTime, long curTime) {
        List<AssociationTimeStatHourlyPO> dailyList =
                associationTimeStatHourlyRepository.findByTimeBetween(preTime, curTime);

        if (CollectionUtils.isEmpty(dailyList)) {
            return Collections.emptyList();
        }

        Map<String, AssociationTimeStatDailyPO> groupingAssociationTimeStatBySite =
                new HashMap<>(16);
        Map<String, Integer> groupingSiteCountMap =
                new HashMap<>(16);
        dailyList.stream().filter(dbAssociationTimeStatPO -> null != dbAssociationTimeStatPO.getATimes())
                .forEach(associationTimeStatPO -> {
                    if (null == groupingSiteCountMap.computeIfPresent(associationTimeStatPO.getSite(), (s, integer) -> integer + 1)) {
                        groupingSiteCountMap.put(associationTimeStatPO.getSite(), 1);
                    }
                    if (groupingAssociationTimeStatBySite.containsKey(associationTimeStatPO.getSite())) {
                        //accumulate failures and atime
                        int original = Optional.ofNullable(groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).getAssociationFailures()).orElse(0);
                        groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).setAssociationFailures(
                                 Optional.ofNullable(associationTimeStatPO.getAssociationFailures()).orElse(0) + original);
                        for (int i = 0; i < groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).getATimes().size(); i++) {
                            int original_atime = groupingAssociationTimeStatBySite
                                                        .get(associationTimeStatPO.getSite()).getATimes().get(i);
                            groupingAssociationTimeStatBySite.get(associationTimeStatPO
                                                        .getSite()).getATimes().set(i, associationTimeStatPO.getATimes().get(i) + original_atime);
                        }
                    } else {
                        AssociationTimeStatDailyPO associationTimeStatDailyPO = new AssociationTimeStatDailyPO();
                        associationTimeStatDailyPO.setTime(curTime);
                        associationTimeStatDailyPO.setSite(associationTimeStatPO.getSite());
                        List<Integer> atimeList = new ArrayList<>();
                        // Copying into a new list keeps the in-place sums off the fetched hourly
                        // entity.
                        atimeList.addAll(associationTimeStatPO.getATimes());
                        associationTimeStatDailyPO.setAssociationFailures(
                                Optional.ofNullable(associationTimeStatPO.getAssociationFailures()).orElse(0));
                        associationTimeStatDailyPO.setATimes(atimeList);
                        groupingAssociationTimeStatBySite.put(associationTimeStatDailyPO.getSite(), associationTimeStatDailyPO);
                    }
                });
        groupingSiteCountMap.forEach((site, countOfPeriod) -> {
            if (countOfPeriod > HOURS_PER_DAY) {
                logger.warn("mutiple hourly association time stats found {} in site {}", countOfPeriod, site);
            }
        });
        return CollectionConverter.toList(associationTimeStatDailyRepository.saveAll(groupingAssociationTimeStatBySite.values()));
    }

    /**
     * Sums daily rows into one weekly row per site the same way. Unlike the hourly and daily
     * methods, it keeps no per-site row count; the DAYS_PER_WEEK check compares the total number
     * of daily rows across all sites.
     */
    public List<AssociationTimeStatWeeklyPO> aggregateAssociationTimeWeekly(long preTime, long curTime) {
        List<AssociationTimeStatDailyPO> weeklyList =
                associationTimeStatDailyRepository.findByTimeBetween(preTime, curTime);

        if (CollectionUtils.isEmpty(weeklyList)) {
            return Collections.emptyList();
        }

        if (weeklyList.size() > DAYS_PER_WEEK) {
            logger.warn("mutiple daily association time stats found {}", weeklyList.size());
        }

        Map<String, AssociationTimeStatWeeklyPO> groupingAssociationTimeStatBySite =
                new HashMap<>(16);
        weeklyList.stream().filter(dbAssociationTimeStatPO -> null != dbAssociationTimeStatPO.getATimes())
                .forEach(associationTimeStatPO -> {
                    if (groupingAssociationTimeStatBySite.containsKey(associationTimeStatPO.getSite())) {
                        //accumulate failures and atime
                        int original = Optional.ofNullable(groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).getAssociationFailures()).orElse(0);
                        groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).setAssociationFailures(
                                Optional.ofNullable(associationTimeStatPO.getAssociationFailures()).orElse(0) + original);
                        for (int i = 0; i < groupingAssociationTimeStatBySite.get(associationTimeStatPO.getSite()).getATimes().size(); i++) {
                            int original_atime = groupingAssociationTimeStatBySite
                                    .get(associationTimeStatPO.getSite()).getATimes().get(i);
                            groupingAssociationTimeStatBySite.get(associationTimeStatPO
                                    .getSite()).getATimes().set(i, associationTimeStatPO.getATimes().get(i) + original_atime);
                        }
                    } else {
                        AssociationTimeStatWeeklyPO associationTimeStatWeeklyPO = new AssociationTimeStatWeeklyPO();
                        associationTimeStatWeeklyPO.setTime(curTime);
                        associationTimeStatWeeklyPO.setSite(associationTimeStatPO.getSite());
                        List<Integer> atimeList = new ArrayList<>();
                        // Copying into a new list keeps the in-place sums off the fetched daily
                        // entity.
                        atimeList.addAll(associationTimeStatPO.getATimes());
                        associationTimeStatWeeklyPO.setAssociationFailures(
                                Optional.ofNullable(associationTimeStatPO.getAssociationFailures()).orElse(0));
                        associationTimeStatWeeklyPO.setATimes(atimeList);
                        groupingAssociationTimeStatBySite.put(associationTimeStatWeeklyPO.getSite(), associationTimeStatWeeklyPO);
                    }
                });
        return CollectionConverter.toList(associationTimeStatWeeklyRepository.saveAll(groupingAssociationTimeStatBySite.values()));

    }
    /**
     * Supplies the monitor service that provides live clients per site and the association samples
     * and failure counts.
     */
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

}
