/*
 * Concurrent hash map exposed as a CacheMap; the int constructor passes an initial capacity hint,
 * not a maximum size.
 */
package com.jaltatia.omada.common.cache;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCacheMap<K, V> extends ConcurrentHashMap<K, V> implements CacheMap<K, V> {
    public ConcurrentCacheMap() {

    }

    public ConcurrentCacheMap(int initialCapacity) {
        super(initialCapacity);
    }
}
