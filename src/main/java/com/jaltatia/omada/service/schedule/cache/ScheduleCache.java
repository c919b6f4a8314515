/*
 * Two-level static cache: each string key maps to a map from schedule type to RealTimeSchedule,
 * created on first access.
 */
package com.jaltatia.omada.service.schedule.cache;

import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.constant.ScheduleType;

import java.util.Map;

public class ScheduleCache {
    private static final Map<String, CacheMap<ScheduleType, RealTimeSchedule>> caches = CacheFactory.createMap(4);

    public static CacheMap<ScheduleType, RealTimeSchedule> getOrCreateCache(String key) {
        return caches.computeIfAbsent(key, k -> CacheFactory.createMap(4));
    }

    public static RealTimeSchedule getSchedule(String key, ScheduleType scheduleType) {
        // A read for an unknown key also creates and stores an empty inner map.
        return caches.computeIfAbsent(key, k -> CacheFactory.createMap(16)).get(scheduleType);
    }

    public static void putSchedule(String key, ScheduleType scheduleType, RealTimeSchedule value) {
        getOrCreateCache(key).put(scheduleType, value);
    }

    public static void removeSchedule(String key, ScheduleType scheduleType) {
        // Removing from a key that has no entry still creates an empty inner map for it.
        getOrCreateCache(key).remove(scheduleType);
    }

    public static void removeCache(String key) {
        // Drops every schedule type stored under the key at once.
        caches.remove(key);
    }

    private ScheduleCache() {}
}
