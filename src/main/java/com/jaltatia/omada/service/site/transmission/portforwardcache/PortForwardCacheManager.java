/*
 * Keeps a cache of port forwarding lists for the whole process, keyed by network ID. The static
 * ConcurrentHashMap lets threads put, remove and read entries without extra locking. getCache
 * never returns null: an unknown network gets an immutable empty list.
 */
package com.jaltatia.omada.service.site.transmission.portforwardcache;

import com.jaltatia.omada.service.site.transmission.dto.PortForwardingDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Purpose:虚拟服务列表数据缓存
 */
public class PortForwardCacheManager {

    /**
     * The class is a holder of static methods only and is never instantiated.
     */
    private PortForwardCacheManager() {

    }

    private static final Map<String, PortForwardCache> caches = new ConcurrentHashMap<>();

    /**
     * Replaces any earlier entry for the network, with no merging.
     */
    public static void putCache(String networkId, List<PortForwardingDTO> data) {
        PortForwardCache portForwardCache = new PortForwardCache(data);
        caches.put(networkId, portForwardCache);
    }

    public static void removeCache(String networkId) {
        caches.remove(networkId);
    }

    public static List<PortForwardingDTO> getCache(String networkId) {
        PortForwardCache cache = caches.get(networkId);
        if (cache == null) {
            return Collections.emptyList();
        } else {
            return cache.getItems();
        }
    }
}
