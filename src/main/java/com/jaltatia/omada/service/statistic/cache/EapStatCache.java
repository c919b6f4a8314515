/*
 * Keeps one ImmutableEapStat per access-point key in a static map that callers update by
 * compare-and-set, so a write applies only while the entry still matches what the caller read. For
 * keys outside the active set, evictStale keeps the key but swaps its value for the result of
 * withEmptyWindows.
 */
package com.jaltatia.omada.service.statistic.cache;

import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;

import java.util.Set;

public class EapStatCache {

    private static final CacheMap<String, ImmutableEapStat> cache;

    static {
        cache = CacheFactory.createMap(16);
    }

    public static boolean compareAndSetStat(String ap, ImmutableEapStat expect, ImmutableEapStat update) {
        if (expect == null) {
            return cache.putIfAbsent(ap, update) == null;
        }

        return cache.replace(ap, expect, update);
    }

    public static ImmutableEapStat getStat(String ap) {
        return cache.get(ap);
    }

    public static void removeStat(String ap) {
        cache.remove(ap);
    }

    public static void evictStale(Set<String> active) {
        // Sets.difference gives a live view of cached keys not in active; evictKey itself only
        // replaces values and adds or removes no keys.
        SetView<String> deleted = Sets.difference(cache.keySet(), active);

        for (String key : deleted) {
            evictKey(key);
        }
    }

    // retries until the compare-and-set wins or the entry is gone
    private static void evictKey(String ap) {
        ImmutableEapStat stat;
        do {
            if ((stat = getStat(ap)) == null) {
                return;
            }

            if (compareAndSetStat(ap, stat, stat.withEmptyWindows())) {
                return;
            }
        } while (true);
    }

    private EapStatCache() {
    }
}
