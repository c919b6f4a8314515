/*
 * Static concurrent cache of roaming client records keyed by client MAC. Access is through
 * compare-and-set replace and put-if-absent, and isFull reports a size ceiling.
 */
package com.jaltatia.omada.roaming.cache;

import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.roaming.cache.bo.RoamingClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RoamingClientCache {

    private RoamingClientCache() {}

    /**
     * Read once at class load as 50 times the max.device property; the default of 1500 gives
     * 75000.
     */
    private static final int maxClients = 50 * PropertyConfig.getInteger("max.device", 1500);

    private static final ConcurrentHashMap<String, RoamingClient> clients =
        new ConcurrentHashMap<>();

    public static RoamingClient getClient(String mac) {
        return clients.get(mac);
    }

    public static boolean replaceClient(String mac, RoamingClient old, RoamingClient news) {
        return clients.replace(mac, old, news);
    }

    public static RoamingClient putClientIfAbsent(String mac, RoamingClient roamingClient) {
        return clients.putIfAbsent(mac, roamingClient);
    }

    public static void removeClient(String mac) {
        clients.remove(mac);
    }

    public static Set<String> getClientMacs() {
        return clients.keySet();
    }

    public static void clearClients() {
        clients.clear();
    }

    /**
     * The put methods never check this limit; the cache stays under it only where callers consult
     * isFull.
     */
    public static boolean isFull() {
        return clients.size() >= maxClients;
    }

    public static Object[] getAllClients() {
        return clients.values().toArray();
    }
}
