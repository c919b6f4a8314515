/*
 * Holds one site's switch routes as a map from the key given as putRoutes' first argument
 * (OswRoutingCacheManager passes the switch) to an immutable snapshot. putRoutes sorts and
 * replaces one entry, and removeRoutes drops the listed entries. getAllRoutes concatenates all
 * snapshots into one immutable list. copyOf builds a new cache that shares the same snapshot
 * objects.
 */
package com.jaltatia.omada.routing.monitor.osw.cache;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class OswSiteRoutingCache {

    private CacheMap<String, OswRoutingSnapshot> caches = CacheFactory.createMap(16);

    public void putRoutes(String site, List<OswRoutingDTO> routes) {
        if (CollectionUtils.isEmpty(routes)) {
            return;
        }
        // Sorts the caller's list in place by destination, with nulls last, before the snapshot
        // copies it; empty input keeps the old snapshot.
        routes.sort(Comparator.comparing(OswRoutingDTO::getDestinationIp, Comparator.nullsLast(Comparator.naturalOrder())));
        OswRoutingSnapshot oswRoutingSnapshot = new OswRoutingSnapshot(routes);
        caches.put(site, oswRoutingSnapshot);
    }

    /**
     * Each listed key is removed, and keys that are not present are ignored. A null or empty list
     * does nothing.
     */
    public void removeRoutes(List<String> sites) {
        if (CollectionUtils.isEmpty(sites)) {
            return;
        }
        for (String site : sites) {
            caches.remove(site);
        }
    }

    public Map<String, OswRoutingSnapshot> getCaches() {
        return caches;
    }

    public OswRoutingSnapshot getCache(String siteId) {
        return caches.get(siteId);
    }

    public List<OswRoutingDTO> getAllRoutes() {
        Collection<OswRoutingSnapshot> snapshots = this.caches.values();
        if (CollectionUtils.isEmpty(snapshots)) {
            return Collections.emptyList();
        }
        List<OswRoutingDTO> allRoutes = new ArrayList<>(16);
        // Each snapshot's routes stay together and in sorted order; the order between snapshots
        // follows the map's value iteration.
        for (OswRoutingSnapshot snapshot : snapshots) {
            if (CollectionUtils.isEmpty(snapshot.getRoutes())) {
                continue;
            }
            allRoutes.addAll(snapshot.getRoutes());
        }
        // The result is immutable, so callers must copy it before sorting or editing.
        return ImmutableList.copyOf(allRoutes);
    }

    public static OswSiteRoutingCache copyOf(OswSiteRoutingCache oswSiteRoutingCache) {
        OswSiteRoutingCache newInstance = new OswSiteRoutingCache();
        if (oswSiteRoutingCache == null) {
            return newInstance;
        }
        // Only the map entries are copied: both caches share the same snapshot objects, and later
        // puts or removes on one do not affect the other.
        Map<String, OswRoutingSnapshot> cacheSnapShot = new HashMap<>(oswSiteRoutingCache.getCaches());
        newInstance.getCaches().putAll(cacheSnapShot);
        return newInstance;
    }

}
