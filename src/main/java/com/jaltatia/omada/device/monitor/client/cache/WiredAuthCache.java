/*
 * Records a wired authentication type per site and client MAC in a Guava cache whose entries
 * expire five minutes after last access. Keys come from PortalUtils.buildIndexedKey, and lookup
 * and invalidation scan every key for the prefix siteId#clientMac, so their cost grows with the
 * cache size.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.device.monitor.client.bo.WiredAuthResInfoDTO;
import com.jaltatia.omada.manager.support.PortalUtils;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WiredAuthCache {

    private static final Cache<String, WiredAuthResInfoDTO> cache = CacheBuilder
            .newBuilder()
            .expireAfterAccess(5, TimeUnit.MINUTES)
            .build();

    public static void put(@Nonnull String siteId, @Nonnull String clientMac,
            @Nonnull Integer wiredAuthType) {

        String key = PortalUtils.buildIndexedKey(siteId, clientMac, wiredAuthType);

        // Storing a new entry first evicts any result WiredAuthResInfoCache holds for the same
        // client.
        if (WiredAuthResInfoCache.findAuthResult(siteId, clientMac) != null) {
            WiredAuthResInfoCache.evictAuthResults(siteId, clientMac);
        }
        cache.put(key, new WiredAuthResInfoDTO(siteId, clientMac, wiredAuthType));
    }

    public static void invalidate(@Nonnull String siteId, @Nonnull String clientMac) {
        Set<String> clientKeys = cache.asMap().keySet();
        for (String clientKey : clientKeys) {
            // Prefix matching removes the entries for every authentication type stored for the
            // client.
            if (clientKey.startsWith(siteId + "#" + clientMac)) {
                cache.invalidate(clientKey);
            }
        }
    }

    @Nullable
    public static WiredAuthResInfoDTO get(@Nonnull String siteId, @Nonnull String clientMac) {
        Set<String> clientKeys = cache.asMap().keySet();
        for (String clientKey : clientKeys) {
            if (clientKey.startsWith(siteId + "#" + clientMac)) {
                // With several types stored for the client, whichever key the iteration reaches
                // first is returned.
                return cache.asMap().get(clientKey);
            }
        }
        return null;
    }
}
