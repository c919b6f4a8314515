/*
 * Works like PortForwardCacheManager but uses a separate map, so entries in one are invisible to
 * the other. Each list is sorted by name before it is stored.
 */
package com.jaltatia.omada.service.site.transmission.portforwardcache;

import com.jaltatia.omada.service.site.transmission.dto.PortForwardingDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Purpose:虚拟服务列表数据缓存（列表按名字进行排序）
 */
public class SortedPortForwardCacheManager {

    private SortedPortForwardCacheManager() {

    }

    private static final Map<String, PortForwardCache> caches = new ConcurrentHashMap<>();

    public static void putSortedCache(String networkId, List<PortForwardingDTO> data) {
        // 列表按名字进行排序（首字符为中文，将排列在最后）
        if (CollectionUtils.isEmpty(data)) {
            // A null or empty list is neither stored nor used to clear the entry, so getCache
            // keeps returning the previous list for that network.
            return;
        }
        // Sorts the caller's list in place, so the caller sees the new order too. Example: names
        // b, null, A sort to A, b, null, because uppercase letters come before lowercase and null
        // names go last.
        data.sort(Comparator.comparing(PortForwardingDTO::getName, Comparator.nullsLast(Comparator.naturalOrder())));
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
