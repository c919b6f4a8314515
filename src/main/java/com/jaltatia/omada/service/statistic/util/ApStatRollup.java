/*
 * Folds per-AP statistic records into one aggregate per site, kept in a caller-supplied map that
 * is changed in place. rollup picks the five-minute, hourly or daily path. Each path either merges
 * a record into its site's existing aggregate or seeds a new "all_ap" aggregate stamped with the
 * given time. Only traffic2g and traffic5g are ever merged; clients, cpu, mem and channel
 * utilization keep their seeded values, with -1 for cpu and mem.
 */
package com.jaltatia.omada.service.statistic.util;

import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApStatRollup {
    private static final Logger logger = LoggerFactory.getLogger(ApStatRollup.class);

    /**
     * Returns 0 once a case has run and -1 for a period without a case; a null period throws
     * NullPointerException at the switch. The casts are unchecked, so period must match the
     * runtime class of do_ and of the map's values, or a ClassCastException follows, for the map
     * only when an entry is read.
     */
    public static int rollup(final long current,
                             final Map<String, ? extends BaseApStatDO> stats,
                             final BaseApStatDO do_,
                             final ApStatPeriod period) {
        switch (period) {
            case FIVE_MIN:
                rollupFiveMin(current, (Map<String, ApStat5MinDO>) stats, (ApStat5MinDO) do_);
                break;
            case HOURLY:
                rollupHourly(current, (Map<String, ApStatHourlyDO>) stats, (ApStatHourlyDO) do_);
                break;
            case DAILY:
                rollupDaily(current, (Map<String, ApStatDailyDO>) stats, (ApStatDailyDO) do_);
                break;
            default:
                logger.warn("should not reach here, illegal ap statistic type");
                return -1;
        }

        return 0;
    }

    private static void rollupFiveMin(final long time, final Map<String, ApStat5MinDO> stats, final ApStat5MinDO do_) {
        // Keyed by do_.getSite(), so records from different sites never meet in one aggregate.
        if (stats.containsKey(do_.getSite())) {
            ApStat5MinDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            // mergeStats changes stat in place, so this put stores the same reference again and
            // leaves the map as it was.
            stats.put(do_.getSite(), stat);
        } else {
            // Unlike hourly and daily, this seeds channel utilization. Like them, it stores new
            // ApRadioTrafficDO instances built from do_'s traffic rather than do_'s own objects.
            ApStat5MinDO stat = new ApStat5MinDO();
            stat.setMac("all_ap");
            stat.setTime(time);
            stat.setChanUtil5g(0);
            stat.setChanUtil2g(0);
            stat.setClients(0);
            // No step here updates cpu or mem afterwards, so the aggregate keeps -1 for both.
            stat.setCpu(-1);
            stat.setMem(-1);
            stat.setClients2g(0);
            stat.setClients5g(0);
            stat.setSite(do_.getSite());

            if (do_.getTraffic2g() != null) {
                stat.setTraffic2g(new ApRadioTrafficDO(do_.getTraffic2g()));
            }
            if (do_.getTraffic5g() != null) {
                stat.setTraffic5g(new ApRadioTrafficDO(do_.getTraffic5g()));
            }

            stats.put(do_.getSite(), stat);
        }
    }

    private static void rollupHourly(final long time, final Map<String, ApStatHourlyDO> stats, final ApStatHourlyDO do_) {
        if (stats.containsKey(do_.getSite())) {
            ApStatHourlyDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            stats.put(do_.getSite(), stat);
        } else {
            ApStatHourlyDO stat = new ApStatHourlyDO();
            stat.setMac("all_ap");
            stat.setTime(time);
            stat.setClients(0);
            stat.setCpu(-1);
            stat.setMem(-1);
            stat.setClients2g(0);
            stat.setClients5g(0);
            stat.setSite(do_.getSite());
            // do_'s traffic is copied, so later merges call statistic on the aggregate's own
            // objects rather than the ones do_ holds.
            stat.setTraffic2g(copyOf(do_.getTraffic2g()));
            stat.setTraffic5g(copyOf(do_.getTraffic5g()));

            stats.put(do_.getSite(), stat);
        }
    }

    private static void rollupDaily(final long time, final Map<String, ApStatDailyDO> stats, final ApStatDailyDO do_) {
        if (stats.containsKey(do_.getSite())) {
            ApStatDailyDO stat = stats.get(do_.getSite());
            mergeStats(stat, do_);

            stats.put(do_.getSite(), stat);
        } else {
            // Daily seeding matches hourly: counters start at 0, cpu and mem at -1, and no channel
            // utilization is set.
            ApStatDailyDO stat = new ApStatDailyDO();
            stat.setMac("all_ap");
            stat.setTime(time);
            stat.setClients(0);
            stat.setCpu(-1);
            stat.setMem(-1);
            stat.setClients2g(0);
            stat.setClients5g(0);
            stat.setSite(do_.getSite());
            stat.setTraffic2g(copyOf(do_.getTraffic2g()));
            stat.setTraffic5g(copyOf(do_.getTraffic5g()));

            stats.put(do_.getSite(), stat);
        }
    }

    /**
     * Per band: if the aggregate has no traffic it takes a copy of the new record's, possibly null;
     * if the new record has none, the aggregate is kept unchanged.
     */
    private static BaseApStatDO mergeStats(BaseApStatDO stat5min, final BaseApStatDO stat5minNew) {
        ApRadioTrafficDO traffic2g = stat5min.getTraffic2g();
        ApRadioTrafficDO traffic5g = stat5min.getTraffic5g();

        // Example: the aggregate has 2g traffic A and no 5g traffic, and the record has 2g B and
        // 5g C. Afterwards A has had statistic(B) applied and stays in place, and the 5g slot
        // holds a new copy of C.
        if (traffic2g == null) {
            stat5min.setTraffic2g(copyOf(stat5minNew.getTraffic2g()));
        } else if (stat5minNew.getTraffic2g() != null) {
            stat5min.setTraffic2g(mergeTraffic(traffic2g, stat5minNew.getTraffic2g()));
        }

        if (traffic5g == null) {
            stat5min.setTraffic5g(copyOf(stat5minNew.getTraffic5g()));
        } else if (stat5minNew.getTraffic5g() != null) {
            stat5min.setTraffic5g(mergeTraffic(traffic5g, stat5minNew.getTraffic5g()));
        }

        return stat5min;
    }

    /**
     * A copy of the traffic, so merging into it leaves the record it came from alone; null stays
     * null.
     */
    private static ApRadioTrafficDO copyOf(final ApRadioTrafficDO traffic) {
        return traffic == null ? null : new ApRadioTrafficDO(traffic);
    }

    /**
     * Returns current itself after statistic folds new_ into it, so the aggregate changes in
     * place; a null new_ leaves current as it is.
     */
    private static ApRadioTrafficDO mergeTraffic(final ApRadioTrafficDO current, final ApRadioTrafficDO new_) {
        if (new_ == null) {
            return current;
        }

        current.statistic(new_);
        return current;
    }

    private ApStatRollup() {
    }
}
