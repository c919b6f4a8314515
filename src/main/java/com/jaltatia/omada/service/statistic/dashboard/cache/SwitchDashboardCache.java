/*
 * Process-wide Guava cache of switch dashboard results keyed by query type and switch metric;
 * entries expire 30 seconds after last access.
 */
package com.jaltatia.omada.service.statistic.dashboard.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public final class SwitchDashboardCache {

    private static Cache<SwitchDashboardCacheKey, Object> cache;

    static {

        cache = CacheBuilder.newBuilder()
                .initialCapacity(16)
                .expireAfterAccess(30, TimeUnit.SECONDS)
                .concurrencyLevel(3)
                .build();
    }

    public static void put(SwitchDashboardCacheKey key, Object value) {
        cache.put(key, value);
    }

    /**
     * Returns null on a miss or after expiry, so callers recompute and store the value.
     */
    public static Object get(SwitchDashboardCacheKey key) {
        return cache.getIfPresent(key);
    }

    private SwitchDashboardCache() {
    }
}
