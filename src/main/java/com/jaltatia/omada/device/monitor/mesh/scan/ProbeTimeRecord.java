/*
 * Records, per AP mac, the wall-clock millisecond time of the last record call in a shared static
 * map.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import java.util.concurrent.ConcurrentHashMap;

public class ProbeTimeRecord {
    private ProbeTimeRecord() {
    }

    private static ConcurrentHashMap<String, Long> lastTimes = new ConcurrentHashMap<>();

    public static void record(String apMac) {
        lastTimes.put(apMac, System.currentTimeMillis());
    }

    public static long getLastTime(String apMac) {
        if (lastTimes.containsKey(apMac)) {
            return lastTimes.get(apMac);
        }
        // 0 means the AP was never recorded.
        return 0;
    }
}
