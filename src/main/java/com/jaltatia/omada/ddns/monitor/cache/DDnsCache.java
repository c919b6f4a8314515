/*
 * Keeps the latest DDNS entries that each site's gateway reported, in a static concurrent map
 * keyed by site key. The inform handler writes through updateCache, API queries read through
 * getEntries, and gateway events drop a site with evict. Each update replaces the site's whole
 * list and carries lastUpdated over for entries that did not change.
 */
package com.jaltatia.omada.ddns.monitor.cache;

import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Cache of DDns
 */
public class DDnsCache {

    private static Map<String, DDnsCacheEntry> caches = new ConcurrentHashMap<>();

    private DDnsCache() {
    }

    public static void updateCache(List<OsgDDnsDTO> ddnsDTOList, String siteKey) {
        // A null or empty report returns early and leaves the previous entries in place rather
        // than clearing them.
        if (CollectionUtils.isEmpty(ddnsDTOList)) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // getEntries never returns null, so a site that is not yet cached takes the first-fill
        // branch, where every entry is stamped with the current time.
        List<OsgDDnsDTO> oldDDnsList = getEntries(siteKey);
        if (CollectionUtils.isEmpty(oldDDnsList)) {
            for (OsgDDnsDTO ddnsDTO : ddnsDTOList) {
                ddnsDTO.setLastUpdated(currentTime);
            }
            caches.put(siteKey, new DDnsCacheEntry(ddnsDTOList));
            return;
        }

        // unchanged entries keep their previous update time
        Map<Integer, OsgDDnsDTO> oldDDnsMap = oldDDnsList.stream().collect(Collectors.toMap(OsgDDnsDTO::getEntryId, Function.identity()));
        for (OsgDDnsDTO ddnsDTO : ddnsDTOList) {
            OsgDDnsDTO oldDDnsDTO = oldDDnsMap.get(ddnsDTO.getEntryId());
            // Example: old entry 3 stamped at 1000 and a new entry 3 with the same ip, status and
            // domain names at time 5000 keeps 1000. If the ip changed, it gets 5000. Entry ids in
            // the old list must be unique, or toMap throws.
            if (oldDDnsDTO != null && oldDDnsDTO.equals(ddnsDTO)) {
                ddnsDTO.setLastUpdated(oldDDnsDTO.getLastUpdated());
            } else {
                ddnsDTO.setLastUpdated(currentTime);
            }
        }
        // The new list replaces the old one outright, so an entry missing from this report
        // disappears from the cache.
        caches.put(siteKey, new DDnsCacheEntry(ddnsDTOList));
    }

    public static List<OsgDDnsDTO> getEntries(String siteKey) {
        DDnsCacheEntry entry = caches.get(siteKey);
        if (entry == null) {
            return Collections.emptyList();
        }
        return entry.getItems();
    }

    public static void evict(String siteKey) {
        caches.remove(siteKey);
    }
}
