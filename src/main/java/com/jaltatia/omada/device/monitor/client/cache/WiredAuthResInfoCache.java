package com.jaltatia.omada.device.monitor.client.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.device.monitor.client.bo.WiredAuthResInfoDTO;
import com.jaltatia.omada.manager.support.PortalUtils;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A cache of wired auth results.
 */
public class WiredAuthResInfoCache {


    /**
     * There is no expiry or size limit, so entries stay until evictAuthResults removes them.
     */
    private static final Cache<String, WiredAuthResInfoDTO> authResultCache = CacheBuilder.newBuilder()
            .build();

    public static void cacheAuthResult(@Nonnull String siteId, @Nonnull String portalId, @Nonnull Integer code) {
        String key = PortalUtils.buildIndexedKey(siteId, portalId, code);

        // A new result removes any WiredAuthCache entry for the same site and portal.
        if (WiredAuthCache.get(siteId, portalId) != null) {
            WiredAuthCache.invalidate(siteId, portalId);
        }

        WiredAuthResInfoDTO authResInfo = new WiredAuthResInfoDTO(siteId, portalId, code);
        authResultCache.put(key, authResInfo);
    }

    /**
     * Removes every cached result whose key starts with the site and portal.
     *
     * @param siteId     site ID
     * @param portalId   portal Id
     */
    public static void evictAuthResults(@Nonnull String siteId, @Nonnull String portalId) {
        Set<String> keys = authResultCache.asMap().keySet();
        for (String key : keys) {
            // Matching relies on PortalUtils.buildIndexedKey putting siteId#portalId at the start of
            // the key. Every code cached for the pair is removed.
            if (key.startsWith(siteId + "#" + portalId)) {
                authResultCache.invalidate(key);
            }
        }
    }

    @Nullable
    public static WiredAuthResInfoDTO findAuthResult(@Nonnull String siteId, @Nonnull String portalId) {
        Set<String> keys = authResultCache.asMap().keySet();
        for (String key : keys) {
            // If several codes are cached for the pair, which one is returned depends on the map's
            // iteration order.
            if (key.startsWith(siteId + "#" + portalId)) {
                return authResultCache.asMap().get(key);
            }
        }
        return null;
    }


}
