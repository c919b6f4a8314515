package com.jaltatia.omada.device.monitor.cache.inform.osg.vpn;

import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A static registry of per-device tunnel lists. It has the same shape as the IPsec manager, but
 * does no DTO conversion.
 */
public class OsgVpnTunnelCacheManager {

    private OsgVpnTunnelCacheManager() {

    }

    /**
     * Keyed by device id. The concurrent map makes single operations thread-safe, and a null
     * device id is rejected.
     */
    private static final Map<String, OsgVpnTunnelCache> caches = new ConcurrentHashMap<>(16);

    /**
     * Puts tunnels given device mac.
     *
     * @param deviceId device mac.
     * @param tunnels  a {@link java.util.List} of OsgVpnTunnelDTO.
     */
    public static void put(String deviceId, List<OsgVpnTunnelDTO> tunnels) {
        // The caller's DTOs are stored as given, with no per-item copy. A later put for the same
        // device replaces the whole list.
        OsgVpnTunnelCache cache = new OsgVpnTunnelCache(tunnels);
        caches.put(deviceId, cache);
    }

    /**
     * Returns tunnels given device mac.
     *
     * @param deviceId device mac.
     * @return a {@link java.util.List} of OsgVpnTunnelDTO.
     */
    public static List<OsgVpnTunnelDTO> get(String deviceId) {
        OsgVpnTunnelCache tunnelCache = caches.get(deviceId);
        if (tunnelCache == null) {
            // An unknown device gets an empty immutable list, never null.
            return Collections.emptyList();
        }
        return tunnelCache.getItems();
    }

    /**
     * Removes tunnels given device mac.
     *
     * @param deviceId device mac.
     */
    public static void remove(String deviceId) {
        caches.remove(deviceId);
    }

    /**
     * Clears inform cache.
     */
    public static void clear() {
        caches.clear();
    }
}
