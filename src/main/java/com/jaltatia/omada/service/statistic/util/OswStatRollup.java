/*
 * Folds per-switch statistic records into one "all_switch" aggregate per site, kept in a
 * caller-supplied map that is changed in place. rollup selects the five-minute, hourly or daily
 * path by period. Each path either seeds a new aggregate with the given time and zero cpu, mem and
 * clients, or merges into the existing one. The port statistics of every record are collapsed
 * through statistic into a single OswPortStatDO, so an aggregate built here holds one port
 * element.
 */
package com.jaltatia.omada.service.statistic.util;

import com.jaltatia.omada.domain.entity.data.statistic.BaseOswStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class OswStatRollup {
    private static final Logger logger = LoggerFactory.getLogger(OswStatRollup.class);

    /**
     * Returns 0 after a handled period and -1 otherwise. period must match the runtime classes of
     * do_ and of the map's values, because the casts are unchecked.
     */
    public static int rollup(final long current,
                             final Map<String, ? extends BaseOswStatDO> stats,
                             final BaseOswStatDO do_,
                             final OswStatPeriod period) {
        switch (period) {
            case FIVE_MIN:
                rollupFiveMin(current, (Map<String, OswStat5MinDO>) stats, (OswStat5MinDO) do_);
                break;
            case HOURLY:
                rollupHourly(current, (Map<String, OswStatHourlyDO>) stats, (OswStatHourlyDO) do_);
                break;
            case DAILY:
                rollupDaily(current, (Map<String, OswStatDailyDO>) stats, (OswStatDailyDO) do_);
                break;
            default:
                logger.warn("should not reach here, illegal osw statistic type");
                return -1;
        }

        return 0;
    }

    private static void rollupFiveMin(final long time, final Map<String, OswStat5MinDO> stats, final OswStat5MinDO do_) {
        if (stats.containsKey(do_.getSite())) {
            OswStat5MinDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            // mergeStats changed stat in place, so this put stores the same reference again.
            stats.put(do_.getSite(), stat);
        } else {
            OswStat5MinDO stat = new OswStat5MinDO();
            stat.setTime(time);
            stat.setSite(do_.getSite());
            stat.setMac("all_switch");
            stat.setCpu(0);
            stat.setMem(0);
            stat.setClients(0);

            List<OswPortStatDO> portStats = new ArrayList<>(1);
            portStats.add(createPortStat(do_));
            stat.setPortStats(portStats);

            stats.put(do_.getSite(), stat);
        }
    }

    private static void rollupHourly(final long time, final Map<String, OswStatHourlyDO> stats, final OswStatHourlyDO do_) {
        if (stats.containsKey(do_.getSite())) {
            OswStatHourlyDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            stats.put(do_.getSite(), stat);
        } else {
            OswStatHourlyDO stat = new OswStatHourlyDO();
            stat.setTime(time);
            stat.setSite(do_.getSite());
            stat.setMac("all_switch");
            stat.setCpu(0);
            stat.setMem(0);
            stat.setClients(0);

            List<OswPortStatDO> portStats = new ArrayList<>(1);
            portStats.add(createPortStat(do_));
            stat.setPortStats(portStats);

            stats.put(do_.getSite(), stat);
        }
    }

    private static void rollupDaily(final long time, final Map<String, OswStatDailyDO> stats, final OswStatDailyDO do_) {
        if (stats.containsKey(do_.getSite())) {
            OswStatDailyDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            stats.put(do_.getSite(), stat);
        } else {
            OswStatDailyDO stat = new OswStatDailyDO();
            stat.setTime(time);
            stat.setSite(do_.getSite());
            stat.setMac("all_switch");
            stat.setCpu(0);
            stat.setMem(0);
            stat.setClients(0);

            List<OswPortStatDO> portStats = new ArrayList<>(1);
            portStats.add(createPortStat(do_));
            stat.setPortStats(portStats);

            stats.put(do_.getSite(), stat);
        }
    }

    /**
     * Starts from an all-zero port stat and folds each of the record's ports into it; a record
     * whose port list is null or empty yields the zero stat. Example: ports p1 and p2 give a new
     * object that has had statistic(p1) and then statistic(p2) applied, while p1 and p2 are only
     * passed as arguments.
     */
    private static OswPortStatDO createPortStat(final BaseOswStatDO do_) {
        OswPortStatDO pdo = new OswPortStatDO(0, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L);

        List<OswPortStatDO> portStats = do_.getPortStats();
        if (CollectionUtils.isEmpty(portStats)) {
            return pdo;
        }

        portStats.forEach(pdo::statistic);

        return pdo;
    }

    /**
     * If the new record has no ports, the aggregate is returned untouched. If the aggregate has
     * none, it gets a fresh combined port stat built from the record. Otherwise every new port is
     * folded into the aggregate's first port stat, and the list is replaced by a new one holding
     * just that element, so any further elements are dropped.
     */
    private static BaseOswStatDO mergeStats(BaseOswStatDO stat5min, final BaseOswStatDO stat5minNew) {
        List<OswPortStatDO> pdos = stat5minNew.getPortStats();
        if (CollectionUtils.isEmpty(pdos)) {
            return stat5min;
        }

        List<OswPortStatDO> currentPdos = stat5min.getPortStats();
        List<OswPortStatDO> fiveMinPdos = new ArrayList<>(1);
        if (CollectionUtils.isEmpty(currentPdos)) {
            fiveMinPdos.add(createPortStat(stat5minNew));
            stat5min.setPortStats(fiveMinPdos);
            return stat5min;
        }

        OswPortStatDO fiveMinPdo = stat5min.getPortStats().get(0);

        pdos.forEach(fiveMinPdo::statistic);

        fiveMinPdos.add(fiveMinPdo);

        stat5min.setPortStats(fiveMinPdos);

        return stat5min;
    }

    private OswStatRollup() {
    }
}
