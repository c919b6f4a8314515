/*
 * Static per-switch caches keyed by switch MAC: the last FDB report with its per-port map of
 * known-device MACs, and the last topology result. updateFdb reduces a new report to the ports
 * whose learned MACs include devices found in RealTimeDeviceCache, compares that map with the
 * cached one, stores the new report and returns whether the known-device placement changed.
 * Changes among MACs that are not known devices do not make it return true. removeAll evicts both
 * caches for each MAC in a list.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class TopologySwitchCache {
    private static final Logger logger = LoggerFactory.getLogger(TopologySwitchCache.class);

    final public static CacheMap<String, OswFdbInfo> fdbInfos = CacheFactory.createMap(16);
    final public static CacheMap<String, OswTopologyResult> topologyResults = CacheFactory.createMap(16);

    public static OswFdbInfo getFdbInfo(String mac) {
        return fdbInfos.get(mac);
    }

    public static OswTopologyResult getTopologyResult(String mac) {
        return topologyResults.get(mac);
    }

    public static void putTopologyResult(String switchMac, OswTopologyResult result) {
        topologyResults.put(switchMac, result);
    }

    public static void removeFdbInfo(String mac) {
        fdbInfos.remove(mac);
    }

    public static void removeAll(List<String> macs) {
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }

        for (String mac : macs) {
            removeFdbInfo(mac);
            topologyResults.remove(mac);
        }
    }

    /**
     * 检查fdb列表中是否存在omada设备
     */
    public static boolean updateFdb(String switchMac, InformFdb fdb) {
        // Read before anything is stored, so the comparison below sees the previous report.
        OswFdbInfo preFdbInfo = TopologySwitchCache.getFdbInfo(switchMac);

        // On an empty report the cached entry is dropped only if it held entries, and true is
        // returned only if that entry had known devices on some port; with no usable previous
        // entry nothing is stored and false is returned.
        if (CollectionUtils.isEmpty(fdb.getFdbs())) {
            if (preFdbInfo != null && !CollectionUtils.isEmpty(preFdbInfo.getFdbs())) {
                TopologySwitchCache.removeFdbInfo(switchMac);
                if (!CollectionUtils.isEmpty(preFdbInfo.getOmadaMacs())) {
                    return true;
                }
            }
            return false;
        }

        Map<Integer, Set<String>> portMacs = buildPortMacMap(fdb.getFdbs());
        logger.debug("omada devices in {} fdb: {}", switchMac, portMacs);

        logger.debug("preFdbInfo {}", preFdbInfo);
        boolean isChanged = isFdbChanged(preFdbInfo, portMacs);

        // Stored even when unchanged, so the raw entries stay current; the port map may be null.
        OswFdbInfo fdbInfo = new OswFdbInfo(fdb.getFdbs(), portMacs);
        TopologySwitchCache.fdbInfos.put(switchMac, fdbInfo);

        return isChanged;
    }

    /**
     * Unchanged means both maps are empty or null, or they have the same ports and equal MAC sets
     * on each port, e.g. old {1: [a]} against new {1: [a], 2: [b]} differs by size, and against
     * {2: [a]} port 1 is missing.
     */
    private static boolean isFdbChanged(OswFdbInfo oldFdbInfo, Map<Integer, Set<String>> portMacs) {
        Map<Integer, Set<String>> oldOmadaMacs = (oldFdbInfo != null ? oldFdbInfo.getOmadaMacs() : null);
        if (CollectionUtils.isEmpty(oldOmadaMacs)) {
            if (CollectionUtils.isEmpty(portMacs)) {
                return false;
            } else {
                return true;
            }
        } else {
            if (CollectionUtils.isEmpty(portMacs)) {
                return true;
            } else {
                // Equal sizes plus every old port being present in the new map means the port sets
                // match, so new ports need no separate check.
                if (oldOmadaMacs.size() != portMacs.size()) {
                    return true;
                } else {
                    Set<String> macs;
                    for (Map.Entry<Integer, Set<String>> entry : oldFdbInfo.getOmadaMacs().entrySet()) {
                        macs = portMacs.get(entry.getKey());
                        if (macs == null) {
                            return true;
                        }
                        if (!macs.equals(entry.getValue())) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * Ports with no known device are left out; if a report lists a port twice, the later entry
     * replaces the earlier one.
     */
    private static Map<Integer, Set<String>> buildPortMacMap(List<InformFdb.FdbEntry> fdbs) {
        Map<Integer, Set<String>> portMacs = new HashMap<>(16);
        Set<String> macs = null;
        for (InformFdb.FdbEntry fdb : fdbs) {
            if (CollectionUtils.isEmpty(fdb.getMacs())) {
                continue;
            }

            macs = filterOmadaMacs(fdb.getMacs());
            if (macs == null) {
                continue;
            }
            portMacs.put(fdb.getPort(), macs);
        }

        // Null instead of an empty map, which the isEmpty checks in isFdbChanged treat the same
        // way.
        return CollectionUtils.isEmpty(portMacs) ? null : portMacs;
    }

    /**
     * 从fdb列表中识别omada设备
     */
    private static Set<String> filterOmadaMacs(List<InformFdb.FdbMacEntry> fdbMacEntries) {
        // Keeps only MACs with a device entry in RealTimeDeviceCache, and returns null rather than
        // an empty set when none match, so the caller skips the port.
        Set<String> macs = new HashSet<>(16);
        for (InformFdb.FdbMacEntry fdbMacEntry : fdbMacEntries) {
            if (RealTimeDeviceCache.getDevice(fdbMacEntry.getMac()) != null) {
                macs.add(fdbMacEntry.getMac());
            }
        }
        return CollectionUtils.isEmpty(macs) ? null : macs;
    }
}
