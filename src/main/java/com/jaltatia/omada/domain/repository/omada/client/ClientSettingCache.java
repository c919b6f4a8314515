/*
 * Keeps two static caches, keyed by site, for client settings: the MACs of blocked clients, and
 * each client's rate-limit setting by MAC. cacheClientSetting fills them from a ClientDO; unblock,
 * removeRateLimit, removeBySite and removeAll remove entries. The inner sets and maps are
 * concurrent, so one site's entry can be changed by several threads.
 */
package com.jaltatia.omada.domain.repository.omada.client;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ClientSettingCache {
    /**
     * Abstract with a private constructor, so no instances exist; every member is static.
     */
    private ClientSettingCache() {
    }

    // Site -> Blocked client mac list
    private static final Map<String, Set<String>> BLOCKED_CLIENT_MAC_MAP = CacheFactory.createMap(64);

    // Site -> (client mac -> rate limit setting)
    private static final Map<String, Map<String, ClientRateLimitSettingDO>> RATE_LIMIT_CLIENT_MAP = CacheFactory.createMap(64);

    /**
     * Get blocked clients
     */
    public static Set<String> getBlockedClients(String site) {
        // Returns null for a site with nothing cached, and otherwise the stored set, so later
        // changes show through it.
        return BLOCKED_CLIENT_MAC_MAP.get(site);
    }

    /**
     * Get rate limit clients
     */
    public static Map<String, ClientRateLimitSettingDO> getRateLimitedClients(String site) {
        return RATE_LIMIT_CLIENT_MAP.get(site);
    }

    public static void cacheBlocked(String site, String clientMac) {
        // computeIfAbsent creates a site's concurrent key set once, and then the MAC is added to
        // it.
        BLOCKED_CLIENT_MAC_MAP.computeIfAbsent(site, s -> ConcurrentHashMap.newKeySet())
                .add(clientMac);
    }

    public static void cacheRateLimit(String site, String clientMac, ClientRateLimitSettingDO rateLimitDO) {
        // compute does the create-if-missing and the put in one call on the outer map, so two
        // first writers for a site end up sharing one inner map.
        RATE_LIMIT_CLIENT_MAP.compute(site, (s, map) -> {
            if (map == null) {
                // Use ConcurrentHashMap instead of ordinary HashMap
                map = new ConcurrentHashMap<>();
            }
            map.put(clientMac, rateLimitDO);
            return map;
        });
    }

    public static void unblock(String site, String clientMac) {
        // Unknown sites are left alone; returning the set keeps the site's key even after its last
        // MAC is removed.
        BLOCKED_CLIENT_MAC_MAP.computeIfPresent(site, (s, set) -> {
            set.remove(clientMac);
            return set;
        });
    }

    public static void removeRateLimit(String site, String clientMac) {
        RATE_LIMIT_CLIENT_MAP.computeIfPresent(site, (s, map) -> {
            map.remove(clientMac);
            return map;
        });
    }

    public static void removeBySite(String site) {
        BLOCKED_CLIENT_MAC_MAP.remove(site);
        RATE_LIMIT_CLIENT_MAP.remove(site);
    }

    public static void removeAll() {
        BLOCKED_CLIENT_MAC_MAP.clear();
        RATE_LIMIT_CLIENT_MAP.clear();
    }

    /**
     * Only adds entries: a client that is not blocked or not rate limited is left as it is in the
     * cache, and removal is done by unblock and removeRateLimit. getRateLimit must be non-null.
     */
    public static void cacheClientSetting(String site, ClientDO client) {
        if (Boolean.TRUE.equals(client.getBlock())) {
            // Cache blocked client
            cacheBlocked(site, client.getMac());
        }
        if (Boolean.TRUE.equals(client.getRateLimit().getEnable())) {
            // Cache rate limited client
            cacheRateLimit(site, client.getMac(), client.getRateLimit());
        }
    }
}
