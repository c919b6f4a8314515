/*
 * Concurrent hash map cache whose createQuery starts a query over its current values. The query
 * wraps the live values view rather than a snapshot, so entries added or removed before count or
 * list runs are reflected in the results.
 */
package com.jaltatia.omada.common.cache.query.impl;

import com.jaltatia.omada.common.cache.ConcurrentCacheMap;
import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.cache.query.Record;

public class QueryableCacheMap<K, V extends Record> extends ConcurrentCacheMap<K, V> implements Queryable<K, V> {
    public QueryableCacheMap() {

    }

    public QueryableCacheMap(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public Query<V> createQuery(Class<V> clazz) {
        // Each call builds a new query with empty steps; the class argument must describe the
        // stored values for field names to resolve.
        return new QueryImpl<V>(this.values(), clazz);
    }
}
