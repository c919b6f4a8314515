/*
 * Keeps a static map from MAC to ReentrantLock so every caller gets the same lock for one device.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One write lock per device MAC. The cached setting body of a device and the listeners waiting
 * on it change only under this lock.
 */
public class DeviceWriteLocks {

    private static final ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<>();

    private DeviceWriteLocks() {
    }

    /**
     * Returns the lock of the device, made on first use. Entries are never removed.
     */
    public static Lock getOrCreateLock(String mac) {
        // computeIfAbsent makes creation atomic, so two threads asking for a new MAC at once still
        // share one lock. A null mac throws.
        return locks.computeIfAbsent(mac, key -> new ReentrantLock());
    }

    /**
     * Same lock as getOrCreateLock.
     */
    public static Lock getLock(String mac) {
        // Even a lookup through this method adds an entry for an unseen MAC.
        return getOrCreateLock(mac);
    }
}
