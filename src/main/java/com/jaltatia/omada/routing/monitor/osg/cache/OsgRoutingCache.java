/*
 * Keeps the latest gateway route list for each site in a shared static map keyed by site id. Each
 * put replaces the site's whole snapshot, and each read returns a fresh copy of it. Removal drops
 * the site until the next inform fills it again.
 */
package com.jaltatia.omada.routing.monitor.osg.cache;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.routing.monitor.osg.dto.OsgRoutingDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class OsgRoutingCache {

    // siteId --> OsgRoutingSnapshot
    private static final CacheMap<String, OsgRoutingSnapshot> cache = CacheFactory.createMap(16);

    private OsgRoutingCache() {
    }

    public static void putRoutes(List<OsgRoutingDTO> routingList, String siteId) {
        // A null or empty list leaves any earlier snapshot in place rather than clearing it.
        if (CollectionUtils.isEmpty(routingList)) {
            return;
        }

        // Sorts the caller's list in place by id, with null ids last. The inform handler numbers
        // routes 1, 2, 3 in arrival order, so its lists keep the same order.
        routingList.sort(Comparator.comparing(OsgRoutingDTO::getId, Comparator.nullsLast(Comparator.naturalOrder())));

        OsgRoutingSnapshot snapshot = new OsgRoutingSnapshot(routingList);
        cache.put(siteId, snapshot);
    }

    public static List<OsgRoutingDTO> getRoutes(String siteId) {
        OsgRoutingSnapshot snapshot = cache.get(siteId);
        if (snapshot == null) {
            // A site with no snapshot reads as an empty, immutable list.
            return Collections.emptyList();
        }
        return snapshot.getRoutingList();
    }

    public static void removeRoutes(String siteId) {
        cache.remove(siteId);
    }
}
