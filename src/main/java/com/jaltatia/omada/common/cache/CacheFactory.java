/*
 * Creates cache maps backed by a concurrent hash map, and a queryable variant that can also build
 * queries over stored Record values. The size is passed on as an initial capacity, not a limit.
 */
package com.jaltatia.omada.common.cache;

import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.cache.query.impl.QueryableCacheMap;

public class CacheFactory {

    public static <K, V> CacheMap<K, V> createMap(int size) {
        return new ConcurrentCacheMap<K, V>(size);
    }

    public static <K, V extends Record> Queryable<K, V> createQueryable(int size) {
        return new QueryableCacheMap<K, V>(size);
    }
}
