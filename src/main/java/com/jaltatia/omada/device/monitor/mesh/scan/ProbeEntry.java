/*
 * Holds one probe streak for ProbeCache: the AP mac, a mutable count and the time of the last
 * probe.
 */
package com.jaltatia.omada.device.monitor.mesh.scan;

import java.util.concurrent.atomic.AtomicInteger;

public class ProbeEntry {
    private String mac;
    /**
     * An AtomicInteger lets the count be raised in place without building a new entry.
     */
    private AtomicInteger count;
    /**
     * A System.nanoTime value, meaningful only as a difference against another nanoTime reading.
     */
    private long timestamp;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCount(AtomicInteger count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMac() {
        return mac;
    }

    public AtomicInteger getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ProbeEntry() {
        super();
    }

    public ProbeEntry(String mac, AtomicInteger count, long timestamp) {
        this.mac = mac;
        this.count = count;
        this.timestamp = timestamp;
    }
}
