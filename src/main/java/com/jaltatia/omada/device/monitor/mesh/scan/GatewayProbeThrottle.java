/*
 * Throttles probes per AP to one fixed gateway address, using a shared static map of each AP's
 * first probe time. Probes to any other IP pass.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayProbeThrottle {
    private GatewayProbeThrottle() {

    }

    private static ConcurrentHashMap<String, Long> probeTimes = new ConcurrentHashMap<>();

    /**
     * Only probes to the default gateway address are throttled.
     */
    public static boolean allowProbe(String apMac, String ip) {
        if (!(Objects.equals("192.168.0.254", ip))) {
            return true;
        }
        // A missing record, or one over 60 s old, is reset to now and the probe is refused. With
        // the record set at 0 s, calls at 10 s are refused, calls at 30 s are allowed, and a call
        // at 70 s starts over.
        if (!probeTimes.containsKey(apMac) || probeTimes.get(apMac) < System.currentTimeMillis() - 60_000) {
            probeTimes.put(apMac, System.currentTimeMillis());
            return false;
        }
        if (probeTimes.get(apMac) > System.currentTimeMillis() - 20_000) {
            return false;
        }
        return true;
    }
}
