/*
 * Static per-MAC store of topology graphs, with a timestamp kept under the same key. remove and
 * clear drop graph and timestamp together, while removeTimestamp drops only the timestamp and
 * leaves the graph cached.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import com.google.common.graph.Network;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.device.monitor.topology.edge.BaseEdge;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;

public class TopologyNetworkCache {
    final public static CacheMap<String, Network<AbstractNode, BaseEdge>> networks = CacheFactory.createMap(16);
    final public static CacheMap<String, Long> timestamps = CacheFactory.createMap(16);

    /**
     * 默认过期时间5分钟
     */
    final public static int expireMillis = 300000;

    public static Network<AbstractNode, BaseEdge> getNetwork(String mac) {
        return networks.get(mac);
    }

    public static Long getTimestamp(String mac) { return timestamps.get(mac); }

    public static void clear() {
        networks.clear();
        timestamps.clear();
    }

    public static void remove(String mac) {
        networks.remove(mac);
        timestamps.remove(mac);
    }

    public static void removeTimestamp(String mac) {
        timestamps.remove(mac);
    }
}
