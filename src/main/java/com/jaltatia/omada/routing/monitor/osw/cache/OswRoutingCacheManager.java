/*
 * Keeps switch routes in two levels: a static map from site to OswSiteRoutingCache, each of which
 * holds one sorted snapshot per switch. Writes create the site entry on demand and replace only
 * that switch's snapshot. Reads merge the routes of every switch in a site. Removal works on a
 * list of switches or drops the whole site.
 */
package com.jaltatia.omada.routing.monitor.osw.cache;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class OswRoutingCacheManager {

    private static final CacheMap<String, OswSiteRoutingCache> CACHE = CacheFactory.createMap(16);

    private OswRoutingCacheManager() {

    }

    public static void putRoutes(List<OswRoutingDTO> routes, String site, String osw) {
        // Empty input returns before any site entry is created, so a site that has reported no
        // routes has no cache.
        if (CollectionUtils.isEmpty(routes)) {
            return;
        }
        OswSiteRoutingCache oswSiteRoutingCache = CACHE.get(site);
        if (oswSiteRoutingCache == null) {
            oswSiteRoutingCache = new OswSiteRoutingCache();
            // If putIfAbsent returns an existing entry, that entry is used instead, so the routes
            // land in the object the map actually holds.
            OswSiteRoutingCache previousCache = CACHE.putIfAbsent(site, oswSiteRoutingCache);
            if (previousCache != null) {
                oswSiteRoutingCache = previousCache;
            }
        }
        oswSiteRoutingCache.putRoutes(osw, routes);
    }

    public static List<OswRoutingDTO> getRoutes(String site) {
        // A null or empty site returns an empty list without a lookup.
        if (StringUtils.isEmpty(site)) {
            return Collections.emptyList();
        }
        OswSiteRoutingCache oswSiteRoutingCache = CACHE.get(site);
        if (oswSiteRoutingCache == null) {
            return Collections.emptyList();
        }
        return oswSiteRoutingCache.getAllRoutes();
    }

    public static void removeRoutes(String site, List<String> osws) {
        OswSiteRoutingCache oswSiteRoutingCache = CACHE.get(site);
        // An unknown site is a no-op.
        if (oswSiteRoutingCache == null) {
            return;
        }
        oswSiteRoutingCache.removeRoutes(osws);
    }


    /**
     * Drops the routes of every switch in the site at once.
     */
    public static void removeSite(String siteId) {
        CACHE.remove(siteId);
    }


}
