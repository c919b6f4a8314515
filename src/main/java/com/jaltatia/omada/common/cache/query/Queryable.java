/*
 * Cache map that can also start queries over its values; the class argument decides which fields
 * can be sorted, filtered or searched.
 */
package com.jaltatia.omada.common.cache.query;

import com.jaltatia.omada.common.cache.CacheMap;

public interface Queryable<K, V extends Record> extends CacheMap<K, V> {
    Query<V> createQuery(Class<V> clazz);
}
