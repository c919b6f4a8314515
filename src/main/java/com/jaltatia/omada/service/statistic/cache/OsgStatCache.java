/*
 * Keeps two static maps keyed by gateway, one for the full ImmutableOsgStat and one for the
 * latency summary, each with its own compare-and-set so the two are updated independently.
 * removeAll clears both for a gateway. evictStale looks only at the stat map: for gateways outside
 * the active set it replaces the stat with its withoutWinTraffics form and leaves any summary
 * entry untouched.
 */
package com.jaltatia.omada.service.statistic.cache;

import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgLatencyStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;

import java.util.Set;

public class OsgStatCache {

    private static final CacheMap<String, ImmutableOsgStat> statCache;

    private static final CacheMap<String, ImmutableOsgLatencyStat> summaryCache;

    static {
        statCache = CacheFactory.createMap(16);
        summaryCache = CacheFactory.createMap(16);
    }

    /**
     * A null expect inserts only if the gateway has no stat yet; false means another writer
     * changed the entry first, so the caller rereads with getStat and retries.
     */
    public static boolean compareAndSetStat(String gateway,
                                            ImmutableOsgStat expect,
                                            ImmutableOsgStat update) {
        if (expect == null) {
            return statCache.putIfAbsent(gateway, update) == null;
        }

        return statCache.replace(gateway, expect, update);
    }

    /**
     * Same contract as compareAndSetStat but on the summary map; a win here says nothing about the
     * stat entry.
     */
    public static boolean compareAndSetSummary(String gateway,
                                               ImmutableOsgLatencyStat expect,
                                               ImmutableOsgLatencyStat update) {
        if (expect == null) {
            return summaryCache.putIfAbsent(gateway, update) == null;
        }

        return summaryCache.replace(gateway, expect, update);
    }

    public static ImmutableOsgStat getStat(String gateway) {
        return statCache.get(gateway);
    }

    public static ImmutableOsgLatencyStat getSummary(String gateway) {
        return summaryCache.get(gateway);
    }

    public static void removeAll(String gateway) {
        statCache.remove(gateway);
        summaryCache.remove(gateway);
    }

    public static void evictStale(Set<String> active) {
        SetView<String> deleted = Sets.difference(statCache.keySet(), active);

        for (String key : deleted) {
            evictKey(key);
        }
    }

    // retries until the compare-and-set wins or the entry is gone
    private static void evictKey(String gateway) {
        ImmutableOsgStat stat;
        do {
            if ((stat = getStat(gateway)) == null) {
                return;
            }

            if (compareAndSetStat(gateway, stat, stat.withoutWinTraffics())) {
                return;
            }
        } while (true);
    }

    private OsgStatCache() {
    }
}
