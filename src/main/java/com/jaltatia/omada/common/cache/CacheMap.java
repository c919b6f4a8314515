/*
 * Marker type for cache maps; it adds nothing to Map, so every Map operation applies unchanged.
 */
package com.jaltatia.omada.common.cache;

import java.util.Map;

public interface CacheMap<K, V> extends Map<K, V> {

}
