/*
 * Static per-gateway caches keyed by gateway MAC: the last ARP MAC set and the last topology
 * result. updateArp diffs a new ARP report against the cached set, stores the new set unless
 * nothing changed, and returns true only when some changed MAC belongs to a device found in
 * RealTimeDeviceCache. removeAll evicts both caches for each MAC in a list.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import com.google.common.collect.Sets;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.device.message.manage.inform.osg.InformArp;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class TopologyGatewayCache {
    final static CacheMap<String, OsgArpInfo> arpInfos = CacheFactory.createMap(16);
    final public static CacheMap<String, OsgTopologyResult> topologyResults = CacheFactory.createMap(16);

    public static OsgArpInfo getArpInfo(String mac) {
        return arpInfos.get(mac);
    }

    public static OsgTopologyResult getTopologyResult(String mac) {
        return topologyResults.get(mac);
    }

    public static void putArpInfo(String mac, OsgArpInfo arpInfo) {
        arpInfos.put(mac, arpInfo);
    }

    public static void putTopologyResult(String gatewayMac, OsgTopologyResult result) {
        topologyResults.put(gatewayMac, result);
    }

    public static void removeAll(List<String> macs) {
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }

        for (String mac : macs) {
            arpInfos.remove(mac);
            topologyResults.remove(mac);
        }
    }

    /**
     * 检查arp列表中变化的mac是否包含omada设备，并更新缓存
     */
    public static boolean updateArp(String gatewayMac, InformArp arp) {
        OsgArpInfo arpInfo = TopologyGatewayCache.getArpInfo(gatewayMac);
        // An empty cached set is treated the same as no cached entry, so both become null before
        // the diff.
        Set<String> lastArpMacs = arpInfo != null && !CollectionUtils.isEmpty(arpInfo.getArps()) ?
            arpInfo.getArps() : null;
        Set<String> currentArpMacs = extractArpMacs(arp);

        Set<String> changedMacs = null;
        // With no current MACs every previously seen MAC counts as changed, with no previous MACs
        // every current one does, and otherwise the symmetric difference is taken, e.g. last {a,
        // b} and current {b, c} give {a, c}.
        if (CollectionUtils.isEmpty(currentArpMacs)) {
            changedMacs = lastArpMacs;
        } else if (CollectionUtils.isEmpty(lastArpMacs)) {
            changedMacs = currentArpMacs;
        } else {
            changedMacs = Sets.symmetricDifference(lastArpMacs, currentArpMacs);
        }

        // When nothing changed the cache is not rewritten.
        if (CollectionUtils.isEmpty(changedMacs)) {
            return false;
        }

        boolean isChanged = false;
        // Stops at the first changed MAC that is a known device; the other changed MACs are not
        // checked.
        for (String mac : changedMacs) {
            if (RealTimeDeviceCache.getDevice(mac) != null) {
                isChanged = true;
                break;
            }
        }

        // The new set is stored even when no changed MAC is a known device, so the next diff is
        // against this report; it may be null when the report had no entries.
        TopologyGatewayCache.putArpInfo(gatewayMac, new OsgArpInfo(currentArpMacs));
        return isChanged;
    }

    /**
     * Returns null rather than an empty set for a report without entries; repeated MACs collapse,
     * and the set is unmodifiable.
     */
    private static Set<String> extractArpMacs(InformArp arp) {
        if (CollectionUtils.isEmpty(arp.getArps())) {
            return null;
        }

        Set<String> macs = new HashSet<>(16);
        for (InformArp.ArpEntry arpEntry : arp.getArps()) {
            macs.add(arpEntry.getMac());
        }
        return Collections.unmodifiableSet(macs);
    }
}
