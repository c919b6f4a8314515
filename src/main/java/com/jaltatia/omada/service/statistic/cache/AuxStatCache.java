/*
 * Keeps one OswStat per switch key in a static map that callers update by compare-and-set, so a
 * write lands only while the entry still matches what the caller read. evictStale shrinks entries
 * whose keys are outside the active set to their totals and leaves the keys in place.
 */
package com.jaltatia.omada.service.statistic.cache;

import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswStat;

import java.util.Set;

public class AuxStatCache {

    private static final CacheMap<String, OswStat> cache;

    static {
        cache = CacheFactory.createMap(16);
    }

    /**
     * A null expect inserts only into an empty slot; a false result means another writer got there
     * first and the caller should reread with getStat.
     */
    public static boolean compareAndSetStat(String osw, OswStat expect, OswStat update) {
        if (expect == null) {
            return cache.putIfAbsent(osw, update) == null;
        }

        return cache.replace(osw, expect, update);
    }

    public static OswStat getStat(String osw) {
        return cache.get(osw);
    }

    public static void removeStat(String osw) {
        cache.remove(osw);
    }

    public static void evictStale(Set<String> active) {
        SetView<String> deleted = Sets.difference(cache.keySet(), active);

        for (String key : deleted) {
            evictKey(key);
        }
    }

    // retries until the compare-and-set wins or the entry is gone
    private static void evictKey(String osw) {
        OswStat stat;
        do {
            if ((stat = getStat(osw)) == null) {
                return;
            }

            if (compareAndSetStat(osw, stat, stat.toTotalsOnly())) {
                return;
            }
        } while (true);
    }

    private AuxStatCache() {
    }
}
