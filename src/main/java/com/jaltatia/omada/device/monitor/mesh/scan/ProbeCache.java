/*
 * Counts consecutive probes per SSID key in a bounded, self-expiring Guava cache, remembering
 * which AP mac made them and when. acquireEntry is the entry point. It either restarts the count
 * at 1 or increments it, and it writes the entry back each time.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ProbeCache {

    private ProbeCache (){

    }
    /**
     * The size cap comes from max.device in omada.properties, or 1500 when that is absent. A
     * non-numeric value throws while the class loads.
     */
    private static final int maxDevice = ConfigLoader.getConfig("omada.properties").getProperty("max.device") == null ? 1500 : Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("max.device"));

    /**
     * Entries drop out 5 minutes after their last write, so the re-put in acquireEntry's increment
     * branch also restarts that timer.
     */
    private static final Cache<String, ProbeEntry> entries = CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES).maximumSize(maxDevice).build();
    public static ProbeEntry getEntry(String ssidMac){
        return entries.getIfPresent(ssidMac);
    }

    public static void putEntry(String ssidMac, ProbeEntry entry) {
        entries.put(ssidMac, entry);
    }

    /**
     * Starts a new entry when none exists, the mac differs or the last one is stale; otherwise counts up.
     */
    public static ProbeEntry acquireEntry(ApDO apDevice, String ssid) {
        // If AP A probes three times within PROBE_EXPIRE_NANOS, the count becomes 3. A probe from
        // AP B then replaces the entry with count 1.
        ProbeEntry probeEntry = ProbeCache.getEntry(ssid);
        if ((probeEntry == null)) {
            probeEntry = new ProbeEntry(apDevice.getMac(), new AtomicInteger(1), System.nanoTime());
            ProbeCache.putEntry(ssid, probeEntry);
        } else if (!StringUtil.isEqual(probeEntry.getMac(), apDevice.getMac())) {
            probeEntry = new ProbeEntry(apDevice.getMac(), new AtomicInteger(1), System.nanoTime());
            ProbeCache.putEntry(ssid, probeEntry);
        } else if  (System.nanoTime() - probeEntry.getTimestamp() > CommonConstants.PROBE_EXPIRE_NANOS) {
            probeEntry = new ProbeEntry(apDevice.getMac(), new AtomicInteger(1), System.nanoTime());
            ProbeCache.putEntry(ssid, probeEntry);
        } else {
            probeEntry.getCount().incrementAndGet();
            probeEntry.setTimestamp(System.nanoTime());
            ProbeCache.putEntry(ssid, probeEntry);
        }
        return probeEntry;
    }
}
